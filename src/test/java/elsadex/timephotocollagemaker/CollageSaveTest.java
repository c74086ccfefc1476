/*
 * Robolectric tests of saving a collage. Setup writes red, green and blue JPEGs, selects the
 * three_1 layout and clears the saved-collage statics. The tests then open the collage, click Save
 * and check the file, the bitmap, the share Intent and My Creation, or the failure path when the
 * folder can't be made.
 */
package elsadex.timephotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.cinemo.treecollagephotomaker.R;
import com.cinemo.treecollagephotomaker.SplashExit.Utility.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import elsadex.timephotocollagemaker.multiselect.ImagePickerActivity;

/** Save draws the collage into a new JPEG under the app's folder and opens the share screen. */
@RunWith(RobolectricTestRunner.class)
public class CollageSaveTest {

    private File folder;

    @Before
    public void pickARedAGreenAndABluePhoto() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.parse(writePhoto(new File(pictures, "save_red.jpg"), Color.RED).getPath()));
        photos.add(Uri.parse(writePhoto(new File(pictures, "save_green.jpg"), Color.GREEN).getPath()));
        photos.add(Uri.parse(writePhoto(new File(pictures, "save_blue.jpg"), Color.BLUE).getPath()));
        SelectCollageActivity.CollageNumber = "three_1";
        ImagePickerActivity.mSelectedImages = photos;
        // Nulling both statics lets the failure test show that a failed save sets neither.
        CollageEditingActivity._url = null;
        CollageEditingActivity.finalEditedBitmapImage = null;
        folder = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);
    }

    @Test
    public void eachSaveWritesANewJpegOfTheCollageAndOpensShare() {
        CollageEditingActivity collage = TestPhotos.openThreeSlotCollage();
        View container = collage.findViewById(R.id.collage_container);
        // The folder doesn't exist yet, so the first save must create it.
        assertFalse(folder.exists());

        collage.findViewById(R.id.btn_save).performClick();
        File first = new File(CollageEditingActivity._url);
        assertEquals(folder, first.getParentFile());
        // A file over 1 KB rules out an empty or truncated JPEG.
        assertTrue(first.length() > 1024);
        Bitmap saved = BitmapFactory.decodeFile(first.getPath());
        // The saved picture has the container's laid-out size, because saveCollage sizes its
        // bitmap from the container.
        assertEquals(container.getWidth(), saved.getWidth());
        assertEquals(container.getHeight(), saved.getHeight());
        assertEquals(container.getWidth(), CollageEditingActivity.finalEditedBitmapImage.getWidth());
        // The centre of each slot in the saved picture carries that slot's photo colour, in slot
        // order.
        assertEquals(Color.RED, dominant(pixelAtCentreOf(collage, R.id.iv_Image1, saved)));
        assertEquals(Color.GREEN, dominant(pixelAtCentreOf(collage, R.id.iv_Image2, saved)));
        assertEquals(Color.BLUE, dominant(pixelAtCentreOf(collage, R.id.iv_Image3, saved)));
        assertEquals(ShareActivity.class.getName(),
                shadowOf(collage).getNextStartedActivity().getComponent().getClassName());

        collage.findViewById(R.id.btn_save).performClick();
        File second = new File(CollageEditingActivity._url);
        // createTempFile gives each save a new name, so the first file survives the second save.
        assertNotEquals(first, second);
        assertTrue(first.exists() && second.exists());
        assertEquals(ShareActivity.class.getName(),
                shadowOf(collage).getNextStartedActivity().getComponent().getClassName());

        // Both saved collages then show in My Creation.
        MyCreation myCreation = Robolectric.setupActivity(MyCreation.class);
        GridView grid = myCreation.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), second.getPath())),
                new HashSet<>(Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1))));
    }

    @Test
    public void aSaveThatCannotWriteShowsAToastAndOpensNothing() throws IOException {
        CollageEditingActivity collage = TestPhotos.openThreeSlotCollage();
        // A plain file where the folder should be: the folder cannot be made and nothing written.
        assertTrue(folder.createNewFile());

        collage.findViewById(R.id.btn_save).performClick();
        // The exception's message reaches the user as a toast. _url stays null and no activity
        // starts, because the statics are set only after a successful write.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(CollageEditingActivity._url);
        assertNull(shadowOf(collage).getNextStartedActivity());
    }

    private static int pixelAtCentreOf(CollageEditingActivity collage, int slotId, Bitmap saved) {
        // Both locations are window coordinates. Subtracting the container's gives the slot's
        // offset inside the saved bitmap, which starts at the container's corner. E.g. a 200x100
        // slot at (40, 300) in a container at (0, 200) gives pixel (140, 150).
        int[] slot = new int[2];
        int[] container = new int[2];
        View view = collage.findViewById(slotId);
        view.getLocationInWindow(slot);
        collage.findViewById(R.id.collage_container).getLocationInWindow(container);
        return saved.getPixel(slot[0] - container[0] + view.getWidth() / 2,
                slot[1] - container[1] + view.getHeight() / 2);
    }

    private static int dominant(int pixel) {
        // Comparing channels instead of exact values absorbs the JPEG shift, e.g. (250, 4, 6)
        // gives RED; ties fall through to GREEN or BLUE.
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        return r > g && r > b ? Color.RED : g > b ? Color.GREEN : Color.BLUE;
    }

    private static File writePhoto(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return TestPhotos.write(file, bitmap, Bitmap.CompressFormat.JPEG);
    }
}
