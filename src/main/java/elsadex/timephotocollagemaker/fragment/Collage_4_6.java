/*
 * Shows four picked images in a four-slot collage and lets the user edit one by tapping it or swap
 * two by dragging one onto another. onCreateView inflates the layout, wires each ImageView, points
 * the static select list at ImagePickerActivity.mSelectedImages and loads slot N from entry N-1.
 * Each view's tag holds the Uri it shows, and every path that changes a slot updates that tag and
 * the matching select entry together. A tap hands the slot name and Uri to ImageEditActivity
 * through static fields on CollageEditingActivity, and onActivityResult reads those same fields
 * back to replace the slot.
 */
package elsadex.timephotocollagemaker.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import elsadex.timephotocollagemaker.CollageEditingActivity;
import elsadex.timephotocollagemaker.ImageEditActivity;
import elsadex.timephotocollagemaker.multiselect.ImagePickerActivity;

import com.cinemo.treecollagephotomaker.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Collage_4_6 extends Fragment implements View.OnClickListener,View.OnDragListener{

    private View rootview;

    /**
     * Slots 1 to 4, matched to select indices 0 to 3.
     */
    public ImageView iv_Image1,iv_Image2,iv_Image3,iv_Image4;

    /**
     * Static, so shared by every instance of this fragment; onCreateView makes it refer to the
     * same list object as ImagePickerActivity.mSelectedImages, so swaps and edits here change that
     * list too.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Request code for ImageEditActivity; results with any other code are ignored.
     */
    public static final int SELECT_URI = 20;



    /**
     * Reads rootview, so it can only run after inflation; a missing id leaves a field null and the
     * next call on it throws.
     */
    private void bindView() {
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);

        // Every slot is a drop target, so any slot can receive a drag started from any other.
        iv_Image1.setOnDragListener(this);
        iv_Image1.setOnLongClickListener(new dragTouchListener());


        iv_Image2 = rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);

        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());


        iv_Image3 = rootview.findViewById(R.id.iv_Image3);
        iv_Image3.setOnClickListener(this);

        iv_Image3.setOnDragListener(this);
        iv_Image3.setOnLongClickListener(new dragTouchListener());


        iv_Image4 = rootview.findViewById(R.id.iv_Image4);
        iv_Image4.setOnClickListener(this);

        iv_Image4.setOnDragListener(this);
        iv_Image4.setOnLongClickListener(new dragTouchListener());


    }

    /**
     * select needs at least four entries, each a Uri, or get() throws. The Uri's
     * string form is used as a file path. Images decode at 700x700 and show no_image while loading
     * or on failure.
     */
    private void setImages(){
        Picasso.with(getActivity())
                .load(new File(select.get(0).toString()))
                .resize(700,700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image1);
        Picasso.with(getActivity())
                .load(new File(select.get(1).toString()))
                .resize(700,700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image2);
        Picasso.with(getActivity())
                .load(new File(select.get(2).toString()))
                .resize(700,700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image3);
        Picasso.with(getActivity())
                .load(new File(select.get(3).toString()))
                .resize(700,700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image4);

        // These tags are what onClick hands to the editor and what onDrag looks up in select.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves isChanged and SelectedImg as they were.
        if (resultCode ==  Activity.RESULT_OK) {
            if (requestCode == SELECT_URI) {
                // This class never sets isChanged to true, so a slot is replaced only if the edit
                // screen raised it.
                if(CollageEditingActivity.isChanged){
                    if(CollageEditingActivity.SelectedImg.equals("img1")){
                        // Example: tap slot 1, save, and index 0 of select and the tag of
                        // iv_Image1 both become the new Uri, then the view reloads from that Uri's
                        // string as a file path.
                        select.set(0, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                        iv_Image1.setTag(CollageEditingActivity.selectedUri);
                        // Cleared only in a matching branch; an unmatched SelectedImg keeps its
                        // value.
                        CollageEditingActivity.SelectedImg = "";

                    } else if(CollageEditingActivity.SelectedImg.equals("img2")){
                        select.set(1, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
                        iv_Image2.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";

                    }
                    else if(CollageEditingActivity.SelectedImg.equals("img3")){
                        select.set(2, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
                        iv_Image3.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";

                    }
                    else if(CollageEditingActivity.SelectedImg.equals("img4")){
                        select.set(3, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);
                        iv_Image4.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                }
                // Reset on every OK result for this request code, matched slot or not, so an old
                // flag cannot replace a slot on a later result.
                CollageEditingActivity.isChanged = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The Intent carries no extras; the static slot name and Uri set in each case are the only
        // hand-off to the editor.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // Tag and select stay aligned, so after dragging slot 3 onto slot 1, tapping slot
                // 1 passes the Uri now at index 0.
                CollageEditingActivity.selectedUri = (Uri)iv_Image1.getTag();
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri)iv_Image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri)iv_Image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri)iv_Image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_6, container, false);

        // Must come before setImages, which draws into the views bound here.
        bindView();

        // Must also come before setImages; a list with fewer than four entries makes it throw.
        select = ImagePickerActivity.mSelectedImages;
        setImages();

        return rootview;
    }

    class dragTouchListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            // The clip holds nothing; the dragged view travels as local state, which onDrag reads
            // back.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            PassObject object=new PassObject(v);
            v.startDrag(data,shadowBuilder,object,0);
            // Returning true consumes the long press, so onClick does not also fire and open the
            // editor.
            return true;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only the drop does work, but true is returned for every action, including
        // ACTION_DRAG_STARTED, which keeps each slot eligible to receive the drop.
        if (event.getAction()== DragEvent.ACTION_DROP){
            // swap image and tag between the dragged view and the drop target
            ImageView dropTarget=(ImageView)v;
            // Drags started by dragTouchListener carry a PassObject; other local state would fail
            // this cast.
            PassObject object= (PassObject) event.getLocalState();
            ImageView dragSource=(ImageView)object.view;
            Drawable dragImage=dragSource.getDrawable();
            dragSource.setImageDrawable(dropTarget.getDrawable());
            dropTarget.setImageDrawable(dragImage);

            // indexOf compares Uris with equals. Example: select [A,B,C,D], dragging slot 4 (D)
            // onto slot 2 (B) swaps indices 1 and 3, giving [A,D,C,B]; dropping a slot on itself
            // changes nothing.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragSource.getTag()));
            // Saved first because the next line overwrites the target's tag.
            Uri targetTag = (Uri) v.getTag();
            v.setTag(dragSource.getTag());
            dragSource.setTag(targetTag);

        }
        return true;
    }

    /**
     * Carries the dragged view from onLongClick to onDrag.
     */
    class PassObject{
        View view;
        PassObject(View view){
            this.view=view;
        }
    }


}
