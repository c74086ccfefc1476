/*
 * Tests the multi-select picker. It lists image files in DCIM, including its subfolders, and in
 * Pictures; taps toggle picks, and Done returns the picks only when their count equals
 * SelectCollageActivity.Selectcollage. Results arrive both in the static mSelectedImages and in
 * the image_uris extra of the result intent, and the start intent can pre-pick photos through that
 * same extra. Comparisons go through texts, so neither order nor the Uri type matters.
 */
package elsadex.timephotocollagemaker.multiselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.cinemo.treecollagephotomaker.R;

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
import java.util.List;
import java.util.Set;

import elsadex.timephotocollagemaker.SelectCollageActivity;
import elsadex.timephotocollagemaker.TestPhotos;

/** The picker lists the photos and returns exactly Selectcollage of them. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    @Test
    public void picksPhotosFromDcimAndPicturesAndReturnsThem() throws IOException {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // a.jpg, Camera/b.png and c.jpeg cover the formats and folders the picker must all find.
        Set<String> photos = new HashSet<>(Arrays.asList(
                photo(new File(dcim, "a.jpg"), Bitmap.CompressFormat.JPEG),
                photo(new File(dcim, "Camera/b.png"), Bitmap.CompressFormat.PNG),
                photo(new File(pictures, "c.jpeg"), Bitmap.CompressFormat.JPEG)));
        // A non-image name is written but must not be listed, so the grid shows 3 items.
        photo(new File(pictures, "notes.txt"), Bitmap.CompressFormat.JPEG);

        // The picker as the layout screen starts it: a tap on a 3-photo layout.
        SelectCollageActivity select = Robolectric.setupActivity(SelectCollageActivity.class);
        GridView layouts = select.findViewById(R.id.grid_collage_3);
        // Position 0 of the three-photo grid sets Selectcollage to 3.
        tap(layouts, 0);
        Intent start = shadowOf(select).getNextStartedActivityForResult().intent;
        // Started with the layout screen's own intent, so it gets exactly what a real start would
        // pass.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, start).setup().get();

        GridView grid = picker.findViewById(R.id.picker_grid);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            tap(grid, i);
        }
        picker.findViewById(R.id.picker_done).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Compared as sets of strings, so the pick order does not matter.
        assertEquals(photos, texts(ImagePickerActivity.mSelectedImages));
        assertEquals(photos, texts(shadowOf(picker).getResultIntent().getParcelableArrayListExtra("image_uris")));
    }

    /** Done refuses too few and too many picks; a second tap unpicks; a refusal keeps the old picks. */
    @Test
    public void doneRefusesWrongCountUntilTapsMakeItRight() throws IOException {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Set<String> photos = new HashSet<>(Arrays.asList(
                photo(new File(dcim, "a.jpg"), Bitmap.CompressFormat.JPEG),
                photo(new File(dcim, "b.jpg"), Bitmap.CompressFormat.JPEG)));
        // Only one photo may be picked.
        SelectCollageActivity.Selectcollage = 1;
        ImagePickerActivity.mSelectedImages.clear();
        // A stale pick that must survive the refused Done taps.
        ImagePickerActivity.mSelectedImages.add(Uri.parse("/old.jpg"));
        ImagePickerActivity picker = Robolectric.setupActivity(ImagePickerActivity.class);
        GridView grid = picker.findViewById(R.id.picker_grid);

        picker.findViewById(R.id.picker_done).performClick();
        // Done with zero picks shows a toast.
        assertEquals(1, ShadowToast.shownToastCount());
        tap(grid, 0);
        tap(grid, 1);
        picker.findViewById(R.id.picker_done).performClick();
        // Two picks for a one-photo layout are refused too.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(picker.isFinishing());
        // Refusals leave the static list unchanged.
        assertEquals("[/old.jpg]", ImagePickerActivity.mSelectedImages.toString());

        // A second tap on position 1 unpicks it and leaves one pick, so Done now succeeds and
        // replaces the old list.
        tap(grid, 1);
        picker.findViewById(R.id.picker_done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1, ImagePickerActivity.mSelectedImages.size());
        // Which photo sits at position 0 depends on listing order, so only membership is checked.
        assertTrue(photos.containsAll(texts(ImagePickerActivity.mSelectedImages)));
    }

    @Test
    public void photosGivenInTheIntentStartPicked() throws IOException {
        String path = photo(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "a.png"), Bitmap.CompressFormat.PNG);
        SelectCollageActivity.Selectcollage = 1;
        // A photo given in the start intent counts as already picked, so Done succeeds without any
        // tap.
        Intent start = new Intent().putParcelableArrayListExtra("image_uris",
                new ArrayList<>(Arrays.asList(Uri.parse(path))));
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, start).setup().get();

        picker.findViewById(R.id.picker_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("[" + path + "]", ImagePickerActivity.mSelectedImages.toString());
    }

    private static String photo(File file, Bitmap.CompressFormat format) throws IOException {
        // An 8x8 blank bitmap, since only the file and its extension matter.
        return TestPhotos.write(file, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), format).getPath();
    }

    private static Set<String> texts(List<?> uris) {
        Set<String> texts = new HashSet<>();
        for (Object uri : uris) {
            // toString of a path-only Uri gives the path, matching the strings in the expected
            // sets.
            texts.add(uri.toString());
        }
        return texts;
    }

    private static void tap(GridView grid, int position) {
        // Runs pending layout first so that the grid's child views exist when looked up.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                grid.getAdapter().getItemId(position));
    }
}
