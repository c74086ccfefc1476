/*
 * Checks the My Creation screen under Robolectric. Tests write files into the external-storage
 * folder named by Glob.Edit_Folder_name, open the screen, and read back through shownPaths the
 * path strings its Galleryadapter holds. The expected list is the folder's own listFiles order
 * reversed, keeping only .jpg, .jpeg and .png names larger than 1024 bytes. The screen is opened
 * twice to show that a second load neither duplicates nor reorders the entries.
 */
package elsadex.timephotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.cinemo.treecollagephotomaker.R;
import com.cinemo.treecollagephotomaker.SplashExit.Activity.MainsplshActivity;
import com.cinemo.treecollagephotomaker.SplashExit.Utility.Glob;

import elsadex.timephotocollagemaker.Adpter.Galleryadapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** My Creation lists the saved collages; back returns home. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /**
     * Each test gets fresh external storage, so the folder starts out absent unless write creates
     * it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);

    @Test
    public void listsTheImageFilesOver1KbLastListedFirstAndOnlyOnce() throws IOException {
        byte[] jpeg = noise(Bitmap.CompressFormat.JPEG);
        write("collage.jpg", jpeg);
        write("collage.jpeg", jpeg);
        write("collage.png", noise(Bitmap.CompressFormat.PNG));
        // The 1025-byte cut is listed and the 1024-byte one is not, so the size bound is strictly
        // greater than 1024, and a truncated JPEG still counts.
        write("cut_1025.jpg", Arrays.copyOf(jpeg, 1025));
        write("cut_1024.jpg", Arrays.copyOf(jpeg, 1024));
        // The upper-case extension is left out, so the extension match is case-sensitive.
        write("upper.JPG", jpeg);
        // Image bytes under a .txt name are skipped, so the name decides, not the content.
        write("notes.txt", jpeg);
        List<String> expected = new ArrayList<>();
        File[] listed = folder.listFiles();
        // The list is walked backwards, so the screen must show the last-listed file first.
        for (int i = listed.length - 1; i >= 0; i--) {
            if (Arrays.asList("collage.jpg", "collage.jpeg", "collage.png", "cut_1025.jpg")
                    .contains(listed[i].getName())) {
                expected.add(listed[i].getPath());
            }
        }

        assertEquals(expected, shownPaths(Robolectric.setupActivity(MyCreation.class)));
        // A second screen shows the same list, so loading again does not append to an earlier
        // list.
        assertEquals(expected, shownPaths(Robolectric.setupActivity(MyCreation.class)));
    }

    @Test
    public void withoutTheFolderTheGridIsEmpty() {
        assertEquals(new ArrayList<String>(), shownPaths(Robolectric.setupActivity(MyCreation.class)));
    }

    @Test
    public void backButtonAndBackKeyCloseTheScreenAndOpenHome() {
        MyCreation byButton = Robolectric.setupActivity(MyCreation.class);
        byButton.findViewById(R.id.fback).performClick();
        assertTrue(byButton.isFinishing());
        assertEquals(MainsplshActivity.class.getName(),
                shadowOf(byButton).getNextStartedActivity().getComponent().getClassName());

        MyCreation byKey = Robolectric.setupActivity(MyCreation.class);
        byKey.onBackPressed();
        assertTrue(byKey.isFinishing());
        assertEquals(MainsplshActivity.class.getName(),
                shadowOf(byKey).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<String> shownPaths(MyCreation screen) {
        ListAdapter adapter = ((GridView) screen.findViewById(R.id.gridview)).getAdapter();
        // The grid must use Galleryadapter, whose items are path strings.
        assertTrue(adapter instanceof Galleryadapter);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            paths.add((String) adapter.getItem(i));
        }
        return paths;
    }

    private void write(String name, byte[] bytes) throws IOException {
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(bytes);
        }
    }

    /** A 64x64 picture of random pixels, which compresses to well over 1 KB. */
    private static byte[] noise(Bitmap.CompressFormat format) {
        // A fixed seed makes the bytes the same on every run.
        Random random = new Random(7);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Each pixel is opaque with random RGB; such pixels barely compress, so the 1024-
                // and 1025-byte cuts are both prefixes of a larger file.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 95, out);
        return out.toByteArray();
    }
}
