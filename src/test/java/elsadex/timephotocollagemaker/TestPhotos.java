/*
 * Shared helpers for the tests. write compresses a Bitmap to a file. openThreeSlotCollage starts
 * the collage editing screen and blocks until every slot shows its photo, decoded by Picasso at
 * 700 wide. Callers must set the static layout name and picked photos first, as
 * ImageEditActivityTest's @Before does.
 */
package elsadex.timephotocollagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cinemo.treecollagephotomaker.R;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The photo files the tests write, and the three-photo collage that several tests open. */
public final class TestPhotos {

    /** Writes the picture as a file of that format, making its folder. */
    public static File write(File file, Bitmap picture, Bitmap.CompressFormat format) throws IOException {
        // The file must have a parent folder; mkdirs leaves an existing folder as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 affects only JPEG; PNG is lossless and ignores it.
            picture.compress(format, 95, out);
        }
        return file;
    }

    /** The editing screen on a three-photo layout, once Picasso has put the 700x700 photos in place. */
    static CollageEditingActivity openThreeSlotCollage() {
        CollageEditingActivity collage = Robolectric.setupActivity(CollageEditingActivity.class);
        for (int id : new int[] {R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3}) {
            waitFor700(collage.findViewById(id));
        }
        // Picasso fades a photo in over 200 ms of the looper's clock: let it end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return collage;
    }

    /** The slot's picture once Picasso has put a 700-wide one there. */
    static Bitmap waitFor700(ImageView slot) {
        // At most 100 rounds of 250 ms of looper time plus a 50 ms real sleep. The sleep lets
        // Picasso's background decode run, since idling the main looper does not run other
        // threads.
        for (int tries = 0; tries < 100; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (slot.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) slot.getDrawable()).getBitmap().getWidth() == 700) {
                return ((BitmapDrawable) slot.getDrawable()).getBitmap();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the slot shows no 700-wide picture");
    }
}
