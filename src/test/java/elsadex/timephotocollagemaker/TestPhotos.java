package elsadex.timephotocollagemaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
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
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(format, 95, out);
        }
        return file;
    }

    /** The editing screen on a three-photo layout, once Picasso has put the 700x700 photos in place. */
    static CollageEditingActivity openThreeSlotCollage() {
        CollageEditingActivity collage = Robolectric.setupActivity(CollageEditingActivity.class);
        int[] slots = {R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3};
        for (int tries = 0; tries < 100; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            int loaded = 0;
            for (int id : slots) {
                ImageView slot = collage.findViewById(id);
                if (slot.getDrawable() != null && slot.getDrawable().getIntrinsicWidth() == 700) loaded++;
            }
            if (loaded == slots.length) {
                // Picasso fades a photo in over 200 ms of the looper's clock: let it end.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return collage;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Picasso did not load the three photos");
        return null;
    }
}
