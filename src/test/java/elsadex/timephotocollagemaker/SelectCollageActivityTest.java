/*
 * Exercises the layout chooser. Each of seven grids holds the icons for one photo count. A tap on
 * an icon sets the static Selectcollage to that count and CollageNumber to the count word joined
 * to the 1-based icon position, then starts the picker for a result with request code 2. Tests
 * then feed the picker's result back and check which screen starts next.
 */
package elsadex.timephotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.cinemo.treecollagephotomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import elsadex.timephotocollagemaker.multiselect.ImagePickerActivity;

/** Choosing a layout opens the photo picker, and its OK result opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class SelectCollageActivityTest {

    /**
     * Index g of GRIDS, WORDS and ICONS describes the same grid, which is for g+1 photos.
     */
    private static final int[] GRIDS = {R.id.grid_collage_1, R.id.grid_collage_2, R.id.grid_collage_3,
            R.id.grid_collage_4, R.id.grid_collage_5, R.id.grid_collage_6, R.id.grid_collage_7};
    private static final String[] WORDS = {"one", "two", "three", "four", "five", "six", "seven"};
    /**
     * How many layout icons each grid holds; for example, the four-photo grid has 6.
     */
    private static final int[] ICONS = {2, 3, 4, 6, 5, 6, 4};

    @Test
    public void tapOnLayoutOpensPickerAndOkResultOpensEditor() {
        SelectCollageActivity screen = Robolectric.setupActivity(SelectCollageActivity.class);
        // Position 1 in the third grid gives count 3 and the name three_2.
        tap(screen.findViewById(R.id.grid_collage_3), 1);

        assertEquals(3, SelectCollageActivity.Selectcollage);
        assertEquals("three_2", SelectCollageActivity.CollageNumber);
        IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, picker.requestCode);
        assertNotNull(picker.intent.getParcelableArrayListExtra("image_uris"));
        // Cleared so that the next started activity read below is the one the result started.
        shadowOf(screen).clearNextStartedActivities();

        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals(CollageEditingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickerOpensNothing() {
        SelectCollageActivity screen = Robolectric.setupActivity(SelectCollageActivity.class);
        tap(screen.findViewById(R.id.grid_collage_2), 0);
        IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).clearNextStartedActivities();

        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // A cancelled picker result starts nothing at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Each grid has its own icons and its own listener: every icon must name its own layout. */
    @Test
    public void everyIconRecordsItsGridWordPositionAndPhotoCount() {
        SelectCollageActivity screen = Robolectric.setupActivity(SelectCollageActivity.class);
        for (int g = 0; g < GRIDS.length; g++) {
            GridView grid = screen.findViewById(GRIDS[g]);
            assertEquals(WORDS[g], ICONS[g], grid.getAdapter().getCount());
            for (int i = 0; i < ICONS[g]; i++) {
                // Reset so that each tap must set the count itself, rather than leave the previous
                // value in place.
                SelectCollageActivity.Selectcollage = 0;
                tap(grid, i);
                assertEquals(g + 1, SelectCollageActivity.Selectcollage);
                assertEquals(WORDS[g] + "_" + (i + 1), SelectCollageActivity.CollageNumber);
                assertEquals(2, shadowOf(screen).getNextStartedActivityForResult().requestCode);
            }
        }
    }

    private static void tap(GridView grid, int position) {
        // Runs pending layout so that the grid has child views before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the visible children, hence the offset by the first
        // visible position.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                grid.getAdapter().getItemId(position));
    }
}
