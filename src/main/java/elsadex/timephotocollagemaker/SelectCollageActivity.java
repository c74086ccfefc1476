/*
 * Presents seven grids of collage layout icons and turns a tap into a chosen layout plus a request
 * for photos. onCreate calls collageList, which builds each grid with a Tree_Collage_N method that
 * pairs a CollageListIcon_N icon list with a click listener. A tap stores the grid number in
 * Selectcollage and a name such as "two_3" in CollageNumber, both static, then getImages opens
 * ImagePickerActivity for a result. Only a successful reply to that request moves on to
 * CollageEditingActivity, and the static choice stays set while that screen runs.
 */
package elsadex.timephotocollagemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import elsadex.timephotocollagemaker.Adpter.CollageAdpter;
import elsadex.timephotocollagemaker.View.ExpandableGridView;
import elsadex.timephotocollagemaker.multiselect.Config;
import elsadex.timephotocollagemaker.multiselect.ImagePickerActivity;

import com.cinemo.treecollagephotomaker.R;

import java.util.ArrayList;

public class SelectCollageActivity extends AppCompatActivity {

    private ExpandableGridView E_GV1;
    /**
     * Built by the listeners from a grid word and a one-based position; for example, the fourth
     * icon of grid 5 gives "five_4". It stays null until the first tap.
     */
    public static String CollageNumber;
    /**
     * Grid number, 1 to 7, of the last tap; it is 0 before any tap.
     */
    public static int Selectcollage;

    /**
     * Raw static list sent to the picker as the "image_uris" extra. Nothing here clears it, so its
     * contents persist across visits to this screen.
     */
    public static ArrayList image_uris = new ArrayList<>();									// select image url list


    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    private static final int INTENT_REQUEST_GET_IMAGES = 2;                                 //select image intent

    private CollageAdpter callogeadpter;
    /**
     * Each CollageListIcon_N call replaces it with a fresh list, so it holds only the icons of the
     * grid being built at that moment.
     */
    private ArrayList collageArraylist;

    private void CollageListIcon_1() {
        // set Icon Collage and number in arraylist
        collageArraylist = new ArrayList();
        // Two icons, so grid 1 yields only "one_1" or "one_2".
        collageArraylist.add(R.drawable.tone1);
        collageArraylist.add(R.drawable.tone4);

    }

    private void CollageListIcon_2()
    {
           // set Icon Collage and number in arraylist
        collageArraylist = new ArrayList();
        // Three icons, so grid 2 yields "two_1" to "two_3".
        collageArraylist.add(R.drawable.ttwo2_1);
        collageArraylist.add(R.drawable.ttwo2_3);
        collageArraylist.add(R.drawable.ttwo2_5);

     }

    private void CollageListIcon_3()
    {
        // set Icon Collage and number in arraylist
        collageArraylist = new ArrayList();

        // Four icons, so grid 3 yields "three_1" to "three_4".
        collageArraylist.add(R.drawable.tthree_1);
        collageArraylist.add(R.drawable.tthree_3);
        collageArraylist.add(R.drawable.tthree_5);
        collageArraylist.add(R.drawable.tthree_6);

    }
    private void CollageListIcon_4()
    {
        // set Icon Collage and number in arraylist
        collageArraylist = new ArrayList();

        // Six icons, so grid 4 yields "four_1" to "four_6".
        collageArraylist.add(R.drawable.tfour1);
        collageArraylist.add(R.drawable.tfour2);
        collageArraylist.add(R.drawable.tfour3);
        collageArraylist.add(R.drawable.tfour4);
        collageArraylist.add(R.drawable.tfour5);
        collageArraylist.add(R.drawable.tfour6);
    }
    private void CollageListIcon_5()
    {
        // set Icon Collage and number in arraylist
        collageArraylist = new ArrayList();

        // Five icons, so grid 5 yields "five_1" to "five_5".
        collageArraylist.add(R.drawable.tfive1);
        collageArraylist.add(R.drawable.tfive2);
        collageArraylist.add(R.drawable.tfive3);
        collageArraylist.add(R.drawable.tfive4);
        collageArraylist.add(R.drawable.tfive5);
    }
    private void CollageListIcon_6()
    {
        // set Icon Collage and number in arraylist
        collageArraylist = new ArrayList();

        // Six icons, so grid 6 yields "six_1" to "six_6".
        collageArraylist.add(R.drawable.tsix1);
        collageArraylist.add(R.drawable.tsix2);
        collageArraylist.add(R.drawable.tsix3);
        collageArraylist.add(R.drawable.tsix4);
        collageArraylist.add(R.drawable.tsix5);
        collageArraylist.add(R.drawable.tsix6);
    }
    private void CollageListIcon_7()
    {
        // set Icon Collage and number in arraylist
        collageArraylist = new ArrayList();

        // Four icons, so grid 7 yields "seven_1" to "seven_4".
        collageArraylist.add(R.drawable.tseven1);
        collageArraylist.add(R.drawable.tseven2);
        collageArraylist.add(R.drawable.tseven3);
        collageArraylist.add(R.drawable.tseven4);
    }

    private void Tree_Collage_1() {
        // E_GV1 and callogeadpter are overwritten by every Tree_Collage_N call. Each grid keeps
        // the adapter and listener it was given, and after collageList the fields point at grid
        // 7's objects.
        E_GV1 = findViewById(R.id.grid_collage_1); // get xml id
        E_GV1.setExpanded(true);
        // The icon list must be built before the adapter below, which takes collageArraylist as
        // this call leaves it.
        CollageListIcon_1();
       // call adapter set and arraylist
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new CollageOneClickListener(this));// set click listener
    }
    private void Tree_Collage_2() {
        E_GV1 = findViewById(R.id.grid_collage_2); // get xml id
        E_GV1.setExpanded(true);
        CollageListIcon_2();
        // call adapter set and arraylist
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new CollageTwoClickListener(this)); // set click listener
    }
    private void Tree_Collage_3() {
        E_GV1 = findViewById(R.id.grid_collage_3);// get xml id
        E_GV1.setExpanded(true);
        CollageListIcon_3();
        // call adapter set and arraylist
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new CollageThreeClickListener(this));// set click listener
    }
    private void Tree_Collage_4() {
        E_GV1 = findViewById(R.id.grid_collage_4); // get xml id
        E_GV1.setExpanded(true);
        CollageListIcon_4();
        // call adapter set and arraylist
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new CollageFourClickListener(this));// set click listener
    }
    private void Tree_Collage_5() {
        E_GV1 = findViewById(R.id.grid_collage_5); // get xml id
        E_GV1.setExpanded(true);
        CollageListIcon_5();
        // call adapter set and arraylist
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new CollageFiveClickListener(this));// set click listener
    }
    private void Tree_Collage_6() {
        E_GV1 = findViewById(R.id.grid_collage_6);// get xml id
        E_GV1.setExpanded(true);
        CollageListIcon_6();
        // call adapter set and arraylist
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new CollageSixClickListener(this));// set click listener
    }
    private void Tree_Collage_7() {
        E_GV1 = findViewById(R.id.grid_collage_7);// get xml id
        E_GV1.setExpanded(true);
        CollageListIcon_7();
        // call adapter set and arraylist
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new CollageSevenClickListener(this));// set click listener
    }

    /**
     * The call order only decides which grid's objects the shared fields hold last; each grid
     * still gets its own list, adapter and listener.
     */
    private void collageList() {
        // Call Layout set function
        Tree_Collage_1();
        Tree_Collage_2();
        Tree_Collage_3();
        Tree_Collage_4();
        Tree_Collage_5();
        Tree_Collage_6();
        Tree_Collage_7();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_collage);
        // The grids are filled right after setContentView, because each Tree_Collage_N looks up
        // its grid in this layout.
        collageList();
    }

    // Layout 1 listener
    class CollageOneClickListener implements AdapterView.OnItemClickListener {
        /**
         * Holds the activity this listener was created for, so a tap can call getImages on it.
         */
        final SelectCollageActivity activity;

        CollageOneClickListener(final SelectCollageActivity activ) {
            activity = activ;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            // position is zero-based, so the first icon gives "one_1". A new Config is handed to
            // the picker on every tap.
            Selectcollage = 1;
            CollageNumber = "one_"+(position + 1);// set collage number as a "one_"+number of position
            activity.getImages(new Config());
        }
    }

    // Layout 2 listener
    class CollageTwoClickListener implements AdapterView.OnItemClickListener {
        final SelectCollageActivity activity;

        CollageTwoClickListener(final SelectCollageActivity activ) {
            activity = activ;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            // The same pattern as grid 1; for example, position 2 gives "two_3".
            Selectcollage = 2;
            CollageNumber = "two_"+(position + 1);// set collage number as a "two_"+number of position
            activity.getImages(new Config());
        }
    }

    // Layout 3 listener
    class CollageThreeClickListener implements AdapterView.OnItemClickListener {
        final SelectCollageActivity activity;

        CollageThreeClickListener(final SelectCollageActivity activ) {
            activity = activ;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            // For example, position 0 gives "three_1".
            Selectcollage = 3;
            CollageNumber = "three_"+(position + 1);// set collage number as a "three_"+number of position
            activity.getImages(new Config());
        }
    }

    // Layout 4 listener
    class CollageFourClickListener implements AdapterView.OnItemClickListener {
        final SelectCollageActivity activity;

        CollageFourClickListener(final SelectCollageActivity activ) {
            activity = activ;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            // For example, position 5 gives "four_6".
            Selectcollage = 4;
            CollageNumber = "four_"+(position + 1);// set collage number as a "four_"+number of position
            activity.getImages(new Config());
        }
    }

    // Layout 5 listener
    class CollageFiveClickListener implements AdapterView.OnItemClickListener {
        final SelectCollageActivity activity;

        CollageFiveClickListener(final SelectCollageActivity activ) {
            activity = activ;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            // For example, position 4 gives "five_5".
            Selectcollage = 5;
            CollageNumber = "five_"+(position + 1);// set collage number as a "five_"+number of position
            activity.getImages(new Config());
        }
    }

    // Layout 6 listener
    class CollageSixClickListener implements AdapterView.OnItemClickListener {
        final SelectCollageActivity activity;

        CollageSixClickListener(final SelectCollageActivity activ) {
            activity = activ;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            // For example, position 1 gives "six_2".
            Selectcollage = 6;
            CollageNumber = "six_"+(position + 1);// set collage number as a "six_"+number of position
            activity.getImages(new Config());
        }
    }

    // Layout 7 listener
    class CollageSevenClickListener implements AdapterView.OnItemClickListener {
        final SelectCollageActivity activity;

        CollageSevenClickListener(final SelectCollageActivity activ) {
            activity = activ;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            // For example, position 3 gives "seven_4".
            Selectcollage = 7;
            CollageNumber = "seven_"+(position + 1);// set collage number as a "seven_"+number of position
            activity.getImages(new Config());
        }
    }

    //Select Image call image picker intent function
    private void getImages(Config config) {
        // The config is set statically on ImagePickerActivity before the intent is sent, so the
        // picker has it when it starts.
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(this, ImagePickerActivity.class);

        // image_uris is created where it is declared, so the extra is normally added, and it
        // carries any URIs left over from an earlier pick.
        if (image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", image_uris);
        }
        // The request code ties the picker's reply to onActivityResult.
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes do nothing. The returned data intent is not read
        // here, and the editor is started on top of this screen.
        if (requestCode == INTENT_REQUEST_GET_IMAGES && resultCode == RESULT_OK) {
            startActivity(new Intent(this, CollageEditingActivity.class));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

}
