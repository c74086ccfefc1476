/*
 * Robolectric tests of CollageEditingActivity. Each test writes solid-colour JPEGs to DCIM, sets
 * the statics the activity reads and starts it. It then waits for Picasso to fill the slots before
 * checking each slot's tag and centre colour. Because each photo index has its own colour, a swap
 * or an edit shows up as a colour change.
 */
package elsadex.timephotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.ImageView;

import com.cinemo.treecollagephotomaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elsadex.timephotocollagemaker.multiselect.ImagePickerActivity;

/** The chosen layout filled with the picked photos, and swapping two by drag. */
@RunWith(RobolectricTestRunner.class)
public class CollageEditingActivityTest {

    /**
     * Colour i belongs to photo i. Any two of the seven differ in some channel by far more than
     * the tolerance in shows.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.CYAN, Color.MAGENTA, Color.DKGRAY};
    /**
     * Slot ids of the multi-photo layouts in slot order; the single-photo layout uses
     * R.id.iv_Image, handled in slots.
     */
    private static final int[] SLOT_IDS = {R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3,
            R.id.iv_Image4, R.id.iv_Image5, R.id.iv_Image6, R.id.iv_Image7};

    @After
    public void drawTraversalsBackToDefault() {
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void eachSizeShowsItsLayoutFilledWithThePickedPhotos() throws Exception {
        // Entry k of each array pairs one key for k+1 photos with the fragment class it must
        // produce, e.g. four_6 with Collage_4_6.
        String[] names = {"one_2", "two_3", "three_4", "four_6", "five_5", "six_4", "seven_2"};
        String[] layouts = {"1_4", "2_5", "3_6", "4_6", "5_5", "6_4", "7_2"};
        List<Uri> photos = writePhotos(7);
        for (int n = 1; n <= 7; n++) {
            // A layout with n slots gets exactly the first n photos, so slot i must show
            // COLORS[i].
            Activity activity = openCollage(names[n - 1], photos.subList(0, n));
            assertEquals(names[n - 1], "elsadex.timephotocollagemaker.fragment.Collage_" + layouts[n - 1],
                    activity.getFragmentManager().findFragmentById(R.id.collage_container).getClass().getName());
            ImageView[] slots = slots(activity, n);
            waitForPhotos(slots);
            for (int i = 0; i < n; i++) {
                assertEquals(names[n - 1] + " slot " + (i + 1), photos.get(i), slots[i].getTag());
                assertShows(names[n - 1] + " slot " + (i + 1), COLORS[i], slots[i]);
            }
        }
    }

    @Test
    public void everyCollageNumberNamesItsLayout() {
        String[] words = {"one", "two", "three", "four", "five", "six", "seven"};
        // Each row lists the layouts of one size in grid order, so key suffix k+1 maps to entry k;
        // two_4 lies past the end of the two-photo row.
        String[][] layouts = {{"1_1", "1_4"}, {"2_1", "2_3", "2_5"}, {"3_1", "3_3", "3_5", "3_6"},
                {"4_1", "4_2", "4_3", "4_4", "4_5", "4_6"}, {"5_1", "5_2", "5_3", "5_4", "5_5"},
                {"6_1", "6_2", "6_3", "6_4", "6_5", "6_6"}, {"7_1", "7_2", "7_3", "7_4"}};
        for (int size = 0; size < 7; size++) {
            for (int k = 0; k < layouts[size].length; k++) {
                String name = words[size] + "_" + (k + 1);
                assertEquals(name, "elsadex.timephotocollagemaker.fragment.Collage_" + layouts[size][k],
                        CollageEditingActivity.collageFragment(name).getClass().getName());
            }
        }
        assertThrows(IllegalArgumentException.class, () -> CollageEditingActivity.collageFragment("two_4"));
    }

    @Test
    public void longPressOnSlotOneAndDropOnSlotTwoSwapsTheirPhotosAndAnEditKeepsBoth() throws Exception {
        List<Uri> photos = writePhotos(4);
        // Real draw traversals give the window a valid surface, without which View.startDrag
        // logs "invalid surface" and starts nothing.
        ShadowView.setUseRealDrawTraversals(true);
        Activity activity = openCollage("three_2", photos.subList(0, 3));
        ImageView[] slots = slots(activity, 3);
        waitForPhotos(slots);

        // performLongClick returns true only when a listener handled the long press, which here
        // starts the drag from slot 1.
        assertTrue(slots[0].performLongClick());
        // The framework sends DRAG_STARTED to every view, then DROP to the accepting view under
        // the finger; the view root adds the local state the long-press left there.
        dragEvent(slots[1], DragEvent.ACTION_DRAG_STARTED);
        dragEvent(slots[1], DragEvent.ACTION_DROP);

        // After the drop, slots 1 and 2 show each other's colours, slot 3 is unchanged, and the
        // shared list is reordered the same way.
        assertShows("slot 1", COLORS[1], slots[0]);
        assertShows("slot 2", COLORS[0], slots[1]);
        assertShows("slot 3", COLORS[2], slots[2]);
        assertEquals(photos.get(1), slots[0].getTag());
        assertEquals(photos.get(0), slots[1].getTag());
        assertEquals(photos.get(2), slots[2].getTag());
        assertEquals(Arrays.asList(photos.get(1), photos.get(0), photos.get(2)), ImagePickerActivity.mSelectedImages);

        // An edit of slot 1, which now shows photo 2, replaces photo 2 and keeps photo 1.
        slots[0].performClick();
        assertEquals(photos.get(1), CollageEditingActivity.selectedUri);
        // Instead of running ImageEditActivity, the test sets the two statics as its done() would
        // and delivers RESULT_OK for the pending request.
        CollageEditingActivity.selectedUri = photos.get(3);
        CollageEditingActivity.isChanged = true;
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(photos.get(3), photos.get(0), photos.get(2)), ImagePickerActivity.mSelectedImages);
        assertEquals(photos.get(3), slots[0].getTag());
    }

    private static void dragEvent(View over, int action) {
        int[] at = new int[2];
        // The event is placed at the view's centre in window coordinates, the space ViewRootImpl
        // hit-tests in, so it lands on that view.
        over.getLocationInWindow(at);
        ((ViewRootImpl) over.getRootView().getParent()).dispatchDragEvent(DragEventBuilder.newBuilder()
                .setAction(action).setX(at[0] + over.getWidth() / 2f).setY(at[1] + over.getHeight() / 2f).build());
        // Idling the main looper runs whatever the drag handlers posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Solid-colour JPEGs in DCIM, picked as the picker does: Uri.parse(path). */
    private static List<Uri> writePhotos(int count) throws IOException {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        List<Uri> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File file = TestPhotos.write(new File(dcim, "photo" + i + ".jpg"), bitmap, Bitmap.CompressFormat.JPEG);
            photos.add(Uri.parse(file.getPath()));
        }
        return photos;
    }

    private static Activity openCollage(String collageNumber, List<Uri> picked) {
        // Both statics must be set before setupActivity, since onCreate picks the fragment from
        // CollageNumber and the fragment fills its slots from the list. A fresh list keeps one
        // collage's reorderings out of the next.
        SelectCollageActivity.CollageNumber = collageNumber;
        ImagePickerActivity.mSelectedImages = new ArrayList<>(picked);
        return Robolectric.setupActivity(CollageEditingActivity.class);
    }

    private static ImageView[] slots(Activity activity, int count) {
        ImageView[] slots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            slots[i] = activity.findViewById(count == 1 ? R.id.iv_Image : SLOT_IDS[i]);
        }
        return slots;
    }

    /** Until slot i shows photo i: Picasso decodes on its own thread and delivers in 200 ms batches. */
    private static void waitForPhotos(ImageView[] slots) throws InterruptedException {
        // At most 100 rounds, each advancing the looper clock 250 ms and sleeping 50 ms of real
        // time, about 5 s in all. On timeout it returns, and the asserts that follow report the
        // failing slot.
        for (int round = 0; round < 100; round++) {
            boolean all = true;
            for (int i = 0; i < slots.length; i++) {
                all &= shows(COLORS[i], slots[i]);
            }
            if (all) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    private static void assertShows(String what, int color, ImageView slot) {
        assertTrue(what + " shows #" + Integer.toHexString(shownColor(slot)), shows(color, slot));
    }

    /** The slot holds a decoded photo of that colour (the no_image placeholder is mid grey). */
    private static boolean shows(int color, ImageView slot) {
        int shown = shownColor(slot);
        // A tolerance below 16 per channel absorbs the small JPEG shift in a solid colour.
        // Requiring alpha 255 rules out the TRANSPARENT returned when no bitmap is shown.
        return Math.abs(Color.red(shown) - Color.red(color)) < 16
                && Math.abs(Color.green(shown) - Color.green(color)) < 16
                && Math.abs(Color.blue(shown) - Color.blue(color)) < 16
                && Color.alpha(shown) == 255;
    }

    private static int shownColor(ImageView slot) {
        Drawable drawable = slot.getDrawable();
        // Anything but a BitmapDrawable, including no drawable at all, reads as TRANSPARENT.
        if (!(drawable instanceof BitmapDrawable)) {
            return Color.TRANSPARENT;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is sampled, a point a solid photo covers however the slot scales
        // it.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
