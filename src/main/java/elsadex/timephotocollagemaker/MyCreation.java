/*
 * Scans a fixed folder on external storage for saved images and shows them in a grid. onCreate
 * empties the shared static list IMAGEALLARY, fills it through listAllImages, then attaches the
 * adapter to the grid. The back arrow and the back key both finish this screen and then start
 * MainsplshActivity.
 */
package elsadex.timephotocollagemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import elsadex.timephotocollagemaker.Adpter.Galleryadapter;

import com.cinemo.treecollagephotomaker.R;
import com.cinemo.treecollagephotomaker.SplashExit.Activity.MainsplshActivity;
import com.cinemo.treecollagephotomaker.SplashExit.Utility.Glob;

import java.io.File;
import java.util.ArrayList;

public class MyCreation extends Activity {
    /**
     * Static, so the list outlives this activity and other classes can read it. onCreate clears it
     * before each scan so that entries are not added twice.
     */
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    private Galleryadapter galleryAdapter;
    private GridView gridView;
    private ImageView fback;
    public static int pos = 0;


    private void listAllImages(final File parentDir)
    {
        // listFiles returns null when the path is not a directory or cannot be read; the else
        // branch below reports that case.
        File[] file = parentDir.listFiles();
        if (file != null) {
            // Walks the array from the last entry to the first, so paths are added in the reverse
            // of the order listFiles returned.
            for (int i = file.length - 1; i >= 0; i--) {

                String Tempstr = file[i].toString();
                File f = new File(Tempstr);
                Log.d(""+f.length(),""+f.length());
                // Files of 1024 bytes or less, including zero-length ones, are only logged and are
                // left out of the list.
                if(f.length() <= 1024)
                {
                    Log.e("Invalid Image", "Delete Image");
                }else {
                    // A case-sensitive substring test on the whole path; the extension can appear
                    // anywhere in it and the path is still kept.
                    if(f.toString().contains(".jpg")||f.toString().contains(".png") || f.toString().contains(".jpeg")){
                        IMAGEALLARY.add(Tempstr);
                    } }

                System.out.println(Tempstr);

            }
        } else {
            System.out.println("Empty Folder");
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent(MyCreation.this, MainsplshActivity.class);
        startActivity(returnIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        gridView = findViewById(R.id.gridview);
        fback=findViewById(R.id.fback);
        galleryAdapter = new Galleryadapter(MyCreation.this,IMAGEALLARY );

        IMAGEALLARY.clear();
        File file = new File( Environment.getExternalStorageDirectory().getPath() + "/"+ Glob.Edit_Folder_name+"/");
        listAllImages(file);
        gridView.setAdapter(galleryAdapter);
        fback.setOnClickListener(new BackClickListener(this));
    }

    class BackClickListener implements View.OnClickListener {
        final MyCreation activity;

        BackClickListener(final MyCreation activ) {
            activity = activ;
        }

        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
