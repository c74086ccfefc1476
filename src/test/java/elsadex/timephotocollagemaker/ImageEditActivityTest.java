/*
 * Drives the collage-edit round trip under Robolectric. Setup writes three 60x40 JPEGs, each half
 * red and half blue, into DCIM, then seeds the static state of the layout, picker and editing
 * screens. Each test taps a slot, starts the edit screen from the captured intent, and feeds its
 * result back to the collage screen. CollageEditingActivity and ImagePickerActivity keep their
 * selection in static fields, so the @Before must reset SelectedImg, selectedUri and isChanged
 * before every test, or one test's edit would leak into the next. Colour checks go through
 * redOrBlue so that JPEG noise cannot break pixel comparisons.
 */
package elsadex.timephotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.cinemo.treecollagephotomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elsadex.timephotocollagemaker.multiselect.ImagePickerActivity;

/** A tap on a slot opens the editor; rotate + done puts the rotated photo in that slot. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    /**
     * Uris of the three written files, in slot order; index 1 is the slot the tests tap.
     */
    private final List<Uri> photos = new ArrayList<>();

    @Before
    public void pickThreePhotosForALayoutOfThree() throws IOException {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        for (String name : new String[] {"edit_a.jpg", "edit_b.jpg", "edit_c.jpg"}) {
            // Uri.parse of a plain file path gives a Uri with no scheme, so its toString is the
            // path again, which the tests later pass straight to BitmapFactory.decodeFile.
            photos.add(Uri.parse(writeRedLeftBlueRight(new File(dcim, name)).getPath()));
        }
        // three_1 is the first three-photo layout, whose slots iv_Image1 to iv_Image3 are the ones
        // openThreeSlotCollage waits on.
        SelectCollageActivity.CollageNumber = "three_1";
        // A copy, so that changes the collage screen makes to the static list can be compared with
        // the untouched photos list.
        ImagePickerActivity.mSelectedImages = new ArrayList<>(photos);
        CollageEditingActivity.SelectedImg = "";
        CollageEditingActivity.selectedUri = null;
        CollageEditingActivity.isChanged = false;
    }

    @Test
    public void rotateAndDoneReplacesTheTappedSlotWithTheRotatedPhoto() {
        CollageEditingActivity collage = TestPhotos.openThreeSlotCollage();
        ImageView slot2 = collage.findViewById(R.id.iv_Image2);
        // The tap records the slot name and its uri in static fields and then starts the editor
        // for a result with request code 20.
        slot2.performClick();
        assertEquals("img2", CollageEditingActivity.SelectedImg);
        assertEquals(photos.get(1), CollageEditingActivity.selectedUri);
        IntentForResult request = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(20, request.requestCode);

        // Building from the captured intent starts the editor the same way the tap would.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, request.intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_image)).getDrawable()).getBitmap();
        // The editor shows the photo at its own 60x40 size, unscaled.
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());
        editor.findViewById(R.id.btn_rotate).performClick();
        editor.findViewById(R.id.btn_done).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(CollageEditingActivity.isChanged);
        Uri edited = CollageEditingActivity.selectedUri;
        // selectedUri now names the file the editor wrote, and its toString is a plain path.
        Bitmap saved = BitmapFactory.decodeFile(edited.toString());
        // A 90-degree turn swaps the sides, so 60x40 becomes 40x60.
        assertEquals(40, saved.getWidth());
        assertEquals(60, saved.getHeight());
        // Turned clockwise: the red left half is now the top half.
        assertEquals(Color.RED, redOrBlue(saved.getPixel(20, 10)));
        // The point (20, 50) lies in the lower half, where the blue right half now sits.
        assertEquals(Color.BLUE, redOrBlue(saved.getPixel(20, 50)));

        // Hands the editor's result intent to the collage screen as the result of the original
        // request.
        shadowOf(collage).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(edited, slot2.getTag());
        // Like the picked photos, the edited one is decoded at 700x700 off the main thread.
        Bitmap inSlot = TestPhotos.waitFor700(slot2);
        // Decoded at 700x700, the turned photo is red for y below 350 and blue above it, so y=100
        // and y=600 sample one colour each.
        assertEquals(700, inSlot.getHeight());
        assertEquals(Color.RED, redOrBlue(inSlot.getPixel(350, 100)));
        assertEquals(Color.BLUE, redOrBlue(inSlot.getPixel(350, 600)));
        // Only the tapped slot's entry in the shared picked list changes; the other two slots keep
        // their photos and tags.
        assertEquals(Arrays.asList(photos.get(0), edited, photos.get(2)), ImagePickerActivity.mSelectedImages);
        assertEquals(photos.get(0), collage.findViewById(R.id.iv_Image1).getTag());
        assertEquals(photos.get(2), collage.findViewById(R.id.iv_Image3).getTag());
    }

    @Test
    public void backAfterRotatingChangesNothing() {
        CollageEditingActivity collage = TestPhotos.openThreeSlotCollage();
        ImageView slot2 = collage.findViewById(R.id.iv_Image2);
        slot2.performClick();
        IntentForResult request = shadowOf(collage).getNextStartedActivityForResult();
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, request.intent).setup().get();
        editor.findViewById(R.id.btn_rotate).performClick();
        // Back throws the rotation away: the result is cancelled, and the static uri and flag stay
        // as the tap left them.
        editor.onBackPressed();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(photos.get(1), CollageEditingActivity.selectedUri);
        assertFalse(CollageEditingActivity.isChanged);
        shadowOf(collage).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(photos.get(1), slot2.getTag());
        // The slot still holds the original 700-wide decode.
        assertEquals(700, slot2.getDrawable().getIntrinsicWidth());
        assertEquals(photos, ImagePickerActivity.mSelectedImages);
    }

    @Test
    public void anOkResultWithoutAnEditLeavesTheSlot() {
        CollageEditingActivity collage = TestPhotos.openThreeSlotCollage();
        ImageView slot2 = collage.findViewById(R.id.iv_Image2);
        slot2.performClick();
        IntentForResult request = shadowOf(collage).getNextStartedActivityForResult();

        // An OK result with null data, and no edit recorded in isChanged, leaves the slot's tag,
        // its picture and the picked list unchanged.
        shadowOf(collage).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(photos.get(1), slot2.getTag());
        assertEquals(700, slot2.getDrawable().getIntrinsicWidth());
        assertEquals(photos, ImagePickerActivity.mSelectedImages);
    }

    @Test
    public void eachRotateTapTurnsAFurther90Degrees() {
        // Without an intent, the editor takes its photo from the static selectedUri alone.
        CollageEditingActivity.selectedUri = photos.get(0);
        ImageEditActivity editor = Robolectric.setupActivity(ImageEditActivity.class);
        editor.findViewById(R.id.btn_rotate).performClick();
        editor.findViewById(R.id.btn_rotate).performClick();
        editor.findViewById(R.id.btn_done).performClick();

        Bitmap saved = BitmapFactory.decodeFile(CollageEditingActivity.selectedUri.toString());
        // Two quarter turns bring the size back to 60x40 but turn the picture upside down, so blue
        // is now on the left (x=10) and red on the right (x=50).
        assertEquals(60, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertEquals(Color.BLUE, redOrBlue(saved.getPixel(10, 20)));
        assertEquals(Color.RED, redOrBlue(saved.getPixel(50, 20)));
    }

    /** A 60x40 JPEG whose left half is red and right half blue. */
    private static File writeRedLeftBlueRight(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // The bitmap is filled blue, then clipped to the left 30 columns and painted red, so x<30
        // is red and x>=30 is blue.
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 30, 40);
        canvas.drawColor(Color.RED);
        return TestPhotos.write(file, bitmap, Bitmap.CompressFormat.JPEG);
    }

    private static int redOrBlue(int pixel) {
        // Classifies a pixel by whichever of its red or blue channel is larger, so JPEG colour
        // noise near the edge cannot fail a comparison.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
