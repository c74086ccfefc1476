/*
 * Builds the collage screen: onCreate puts the layout fragment chosen by a key into the container,
 * and Save draws that container into a bitmap, writes it as a new JPEG in the collage folder and
 * opens the share screen. Static fields carry state between activities: the editor reads and
 * writes selectedUri and isChanged, ShareActivity reads the saved bitmap and path, and
 * ImageEditActivity reuses writeJpeg. SelectCollageActivity.CollageNumber and the picked-photo
 * list must be set before this activity starts, since onCreate and its fragment read them at once.
 */
package elsadex.timephotocollagemaker;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cinemo.treecollagephotomaker.R;
import com.cinemo.treecollagephotomaker.SplashExit.Utility.Glob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import elsadex.timephotocollagemaker.fragment.*;

/**
 * Shows the layout that SelectCollageActivity.CollageNumber names, filled with the picked photos,
 * and saves it as a JPEG for ShareActivity.
 */
public class CollageEditingActivity extends AppCompatActivity {

    /**
     * The slot ("img1" ...) and the Uri that a fragment hands to ImageEditActivity; the editor
     * sets isChanged and the new Uri when it returns an edited photo.
     */
    public static String SelectedImg = "";
    public static Uri selectedUri;
    public static boolean isChanged;
    /**
     * The last saved collage, its picture and its path, read by ShareActivity.
     */
    public static Bitmap finalEditedBitmapImage;
    public static String _url;

    private View collageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);
        collageContainer = findViewById(R.id.collage_container);
        // On a recreated activity the fragment manager restores the fragment already in the
        // container, so only a first start builds one; replacing it again would discard the
        // restored fragment and its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.collage_container, collageFragment(SelectCollageActivity.CollageNumber))
                    .commit();
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCollage();
            }
        });
    }

    /**
     * The grids list their icons in this order, so the n-th icon of a grid names the n-th layout
     * of that size.
     */
    static Fragment collageFragment(String collageNumber) {
        // Each size has keys numbered from _1 without gaps; an unknown key, such as two_4, throws
        // instead of leaving the container empty.
        switch (collageNumber) {
            case "one_1": return new Collage_1_1();
            case "one_2": return new Collage_1_4();
            case "two_1": return new Collage_2_1();
            case "two_2": return new Collage_2_3();
            case "two_3": return new Collage_2_5();
            case "three_1": return new Collage_3_1();
            case "three_2": return new Collage_3_3();
            case "three_3": return new Collage_3_5();
            case "three_4": return new Collage_3_6();
            case "four_1": return new Collage_4_1();
            case "four_2": return new Collage_4_2();
            case "four_3": return new Collage_4_3();
            case "four_4": return new Collage_4_4();
            case "four_5": return new Collage_4_5();
            case "four_6": return new Collage_4_6();
            case "five_1": return new Collage_5_1();
            case "five_2": return new Collage_5_2();
            case "five_3": return new Collage_5_3();
            case "five_4": return new Collage_5_4();
            case "five_5": return new Collage_5_5();
            case "six_1": return new Collage_6_1();
            case "six_2": return new Collage_6_2();
            case "six_3": return new Collage_6_3();
            case "six_4": return new Collage_6_4();
            case "six_5": return new Collage_6_5();
            case "six_6": return new Collage_6_6();
            case "seven_1": return new Collage_7_1();
            case "seven_2": return new Collage_7_2();
            case "seven_3": return new Collage_7_3();
            case "seven_4": return new Collage_7_4();
            default: throw new IllegalArgumentException("No collage layout " + collageNumber);
        }
    }

    private void saveCollage() {
        // The bitmap has the container's laid-out pixel size, so the JPEG matches what the screen
        // shows. The container must already be measured, since createBitmap rejects a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(collageContainer.getWidth(), collageContainer.getHeight(),
                Bitmap.Config.ARGB_8888);
        collageContainer.draw(new Canvas(bitmap));
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);
        // If mkdirs can't make the folder, createTempFile below throws IOException and the catch
        // reports it.
        folder.mkdirs();
        try {
            File file = writeJpeg(bitmap, "Collage_", folder);
            // These statics are set only after the file is written, so a failed save leaves the
            // previous bitmap and path as they were and starts nothing.
            finalEditedBitmapImage = bitmap;
            _url = file.getPath();
            startActivity(new Intent(this, ShareActivity.class));
        } catch (IOException e) {
            Log.e("CollageEditing", "Saving the collage failed", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the picture as a JPEG under a new name in the folder.
     */
    static File writeJpeg(Bitmap bitmap, String prefix, File folder) throws IOException {
        // createTempFile puts a generated number between prefix and suffix and creates an empty
        // file under a name not yet in the folder, so repeated saves don't overwrite each other.
        // The prefix must be at least three characters long.
        File file = File.createTempFile(prefix, ".jpg", folder);
        FileOutputStream out = new FileOutputStream(file);
        // The finally block closes the stream even if compress throws, and an IOException from
        // opening or closing reaches the caller.
        try {
            // Quality 95 of 100 keeps JPEG artefacts small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
        return file;
    }
}
