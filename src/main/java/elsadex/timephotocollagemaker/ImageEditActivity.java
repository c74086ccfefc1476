/*
 * Lets the user rotate one photo and hands the result back. onCreate decodes the file named by
 * CollageEditingActivity.selectedUri, each rotate replaces the held bitmap, and Done writes the
 * bitmap and finishes with RESULT_OK.
 */
package elsadex.timephotocollagemaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cinemo.treecollagephotomaker.R;

import java.io.File;
import java.io.IOException;

/**
 * Edits the photo at CollageEditingActivity.selectedUri: each tap on rotate turns it 90 degrees.
 * Done writes it to a new file and hands that file's Uri back through selectedUri.
 */
public class ImageEditActivity extends AppCompatActivity {

    private Bitmap bitmap;
    private ImageView editImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        editImage = findViewById(R.id.edit_image);
        // The picker builds these Uris with Uri.parse(path), and done below does the same, so
        // toString yields a path that decodeFile can read.
        bitmap = BitmapFactory.decodeFile(CollageEditingActivity.selectedUri.toString());
        editImage.setImageBitmap(bitmap);
        findViewById(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Rotation builds on the current bitmap and swaps width and height, e.g. 40x30
                // becomes 30x40; four taps return to the starting orientation.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                editImage.setImageBitmap(bitmap);
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        try {
            // The copy goes to the cache dir under a fresh Edited_ name, so the picked photo's
            // file is left untouched.
            File file = CollageEditingActivity.writeJpeg(bitmap, "Edited_", getCacheDir());
            CollageEditingActivity.selectedUri = Uri.parse(file.getPath());
            // The Uri and the flag are set before RESULT_OK is delivered, so the caller sees the
            // edited file. On failure neither changes and the screen stays open.
            CollageEditingActivity.isChanged = true;
            setResult(RESULT_OK);
            finish();
        } catch (IOException e) {
            Log.e("ImageEdit", "Writing the edited photo failed", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
