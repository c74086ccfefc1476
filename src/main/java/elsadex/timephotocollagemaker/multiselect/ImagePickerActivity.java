/*
 * Builds a multi-select photo grid. onCreate preselects any Uris passed in the image_uris extra
 * and walks DCIM and Pictures for image files; tapping a cell toggles that photo in the picked
 * list and marks the cell through its activated state. Done succeeds only with the exact count the
 * collage needs. It then refills the shared static list and returns a copy of the picks in the
 * same extra.
 */
package elsadex.timephotocollagemaker.multiselect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.cinemo.treecollagephotomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import elsadex.timephotocollagemaker.Adpter.Galleryadapter;
import elsadex.timephotocollagemaker.SelectCollageActivity;

/**
 * Lists the photos under the DCIM and Pictures folders and lets the user pick exactly
 * SelectCollageActivity.Selectcollage of them. The picks are Uris whose text is the file path.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * The picked photos, shared with the collage fragments, which replace edited entries in it.
     */
    public static ArrayList mSelectedImages = new ArrayList();
    private static Config config;

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<Uri> picked = new ArrayList<>();

    public static void setConfig(Config config) {
        ImagePickerActivity.config = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        // Uri equality compares the string form, so a passed-in Uri marks a listed photo only when
        // its text is the same path.
        ArrayList<Uri> given = getIntent().getParcelableArrayListExtra("image_uris");
        if (given != null) {
            picked.addAll(given);
        }
        // DCIM photos come first, then Pictures.
        listPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        listPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        final GridView grid = findViewById(R.id.picker_grid);
        grid.setAdapter(new Galleryadapter(this, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Background, padding and activated state are set on every bind, because a
                // recycled view may still carry another photo's state.
                View view = super.getView(position, convertView, parent);
                view.setBackgroundResource(R.drawable.picker_item_bg);
                int pad = (int) (4 * getResources().getDisplayMetrics().density);
                view.setPadding(pad, pad, pad, pad);
                view.setActivated(picked.contains(Uri.parse(photos.get(position))));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(photos.get(position));
                // remove returns false when the Uri wasn't picked, so one tap adds and the next
                // removes; a tap never adds a Uri that is already picked.
                if (!picked.remove(uri)) {
                    picked.add(uri);
                }
                view.setActivated(picked.contains(uri));
            }
        });
        findViewById(R.id.picker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void listPhotos(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null for a folder that is missing or unreadable, and that branch then
        // adds nothing.
        if (files == null) {
            return;
        }
        // Sorting by path keeps the grid order the same between launches, and each subfolder is
        // walked at its place in that order.
        Arrays.sort(files);
        for (File file : files) {
            // Lowercasing with Locale.ROOT lets .JPG or .Png match regardless of the device
            // language.
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                listPhotos(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                photos.add(file.getPath());
            }
        }
    }

    private void done() {
        // E.g. with Selectcollage 3 and two picks, the toast asks for 3 and the picker stays open.
        if (picked.size() != SelectCollageActivity.Selectcollage) {
            Toast.makeText(this, getString(R.string.select_count, SelectCollageActivity.Selectcollage),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing and refilling keeps the same list object, so code holding a reference to
        // mSelectedImages sees the new picks.
        mSelectedImages.clear();
        mSelectedImages.addAll(picked);
        Intent result = new Intent();
        // The extra gets its own list, separate from picked.
        result.putParcelableArrayListExtra("image_uris", new ArrayList<>(picked));
        setResult(RESULT_OK, result);
        finish();
    }
}
