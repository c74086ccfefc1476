/*
 * Shows five picked images in a five-slot collage, where a tap opens one image in
 * ImageEditActivity and a long press starts a drag that swaps two slots on drop. onCreateView
 * inflates fragment_collage_5_1, binds the views, aliases the static select list to
 * ImagePickerActivity.mSelectedImages and loads entries 0 to 4 into slots 1 to 5. Every slot's tag
 * stores the Uri it displays, and loading, editing and swapping each change the tag and the select
 * entry at the same time, so the two never drift apart. The editor is fed and read back only
 * through static fields on CollageEditingActivity, so onClick must set them before
 * onActivityResult can use them.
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

public class Collage_5_1 extends Fragment implements View.OnClickListener,View.OnDragListener {

    /**
     * Holds the inflated layout; bindView looks every slot up in it.
     */
    private View rootview;

    /**
     * Slots 1 to 5, tied to select indices 0 to 4.
     */
    public ImageView iv_Image1,iv_Image2,iv_Image3,iv_Image4,iv_Image5;

    /**
     * A static field, so one list is seen by every instance; after onCreateView it is the same
     * object as ImagePickerActivity.mSelectedImages, and reordering or replacing entries here is
     * visible there as well.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Request code checked in onActivityResult; any other code is ignored.
     */
    public static final int SELECT_URI = 20;

    /**
     * Gives all five slots identical click, drag and long-click wiring; a layout without one of
     * these ids leaves its field null and the following call throws.
     */
    private void bindView() {
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);

        // Each slot listens for drops, so a drag may end on any of the five.
        iv_Image1.setOnDragListener(this);
        // A fresh listener per view, though it keeps no state.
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


        iv_Image5 = rootview.findViewById(R.id.iv_Image5);
        iv_Image5.setOnClickListener(this);

        iv_Image5.setOnDragListener(this);
        iv_Image5.setOnLongClickListener(new dragTouchListener());

    }

    /**
     * select must hold at least five Uri entries, or get() throws. Each Uri's string
     * form is opened as a file. Images are decoded at 700x700, with no_image shown while loading
     * and on error.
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
        Picasso.with(getActivity())
                .load(new File(select.get(4).toString()))
                .resize(700,700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image5);

        // Tags are set right after the loads are queued; onClick and onDrag depend on them.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK leaves isChanged and SelectedImg unchanged.
        if (resultCode ==  Activity.RESULT_OK) {
            if (requestCode == SELECT_URI) {
                // Nothing in this class sets isChanged to true; a replacement depends on the edit
                // screen having raised it.
                if(CollageEditingActivity.isChanged){
                    if(CollageEditingActivity.SelectedImg.equals("img1")){
                        select.set(0, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                        iv_Image1.setTag(CollageEditingActivity.selectedUri);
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

                    } else if(CollageEditingActivity.SelectedImg.equals("img5")){
                        // Example: after tapping slot 5 and saving, index 4 of select and
                        // iv_Image5's tag both hold the new Uri, and the view reloads from that
                        // Uri's string used as a file path.
                        select.set(4, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image5);
                        iv_Image5.setTag(CollageEditingActivity.selectedUri);
                        // Emptied only here and in the other matching branches; a name matching no
                        // slot stays as it was.
                        CollageEditingActivity.SelectedImg = "";

                    }
                }
                // Cleared for every OK result with this code, whether or not a slot matched, so a
                // leftover flag cannot affect a later result.
                CollageEditingActivity.isChanged = false;

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every case stores the slot name and its current Uri before opening the editor; the
        // Intent has no extras, so these statics are the only channel.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri)iv_Image1.getTag();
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
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                // The tag tracks drags, so if slot 5 was swapped with slot 2, this passes the Uri
                // now at index 4, the one slot 5 displays.
                CollageEditingActivity.selectedUri = (Uri)iv_Image5.getTag();
                // Launched from the fragment, so the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the returned view is attached by the fragment's host.
        rootview = inflater.inflate(R.layout.fragment_collage_5_1, container, false);

        // Binds the views that setImages then fills, so this order must hold.
        bindView();

        // Also needed before setImages; fewer than five entries in the picker's list makes
        // setImages throw.
        select = ImagePickerActivity.mSelectedImages;
        setImages();


        return rootview;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does work, yet true is returned for all actions, including
        // ACTION_DRAG_STARTED, which is what lets the slot receive the drop.
        if (event.getAction()== DragEvent.ACTION_DROP){
            // swap image and tag between the dragged view and the drop target
            ImageView dropTarget=(ImageView)v;
            // Drags begun by dragTouchListener carry a PassObject; any other local state would
            // fail this cast.
            PassObject object= (PassObject) event.getLocalState();
            ImageView dragSource=(ImageView)object.view;
            // Held before the source is overwritten, so the two drawables can trade places.
            Drawable dragImage=dragSource.getDrawable();
            dragSource.setImageDrawable(dropTarget.getDrawable());
            dropTarget.setImageDrawable(dragImage);

            // Swaps the list positions of the two Uris. Example: select [A,B,C,D,E], dragging slot
            // 1 (A) onto slot 5 (E) swaps indices 4 and 0, giving [E,B,C,D,A]. Dropping a slot on
            // itself swaps an index with itself and leaves the list as it was.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragSource.getTag()));
            // Kept before the next line replaces the target's tag.
            Uri targetTag = (Uri) v.getTag();
            v.setTag(dragSource.getTag());
            dragSource.setTag(targetTag);

        }
        // Returning true for every event keeps each slot registered for the rest of the drag.
        return true;
    }

    /**
     * Begins a drag of the pressed slot, carrying that view as local state.
     */
    class dragTouchListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            // An empty clip; the swap needs only the source view, which rides in the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            PassObject object=new PassObject(v);
            // With flag 0 the drag stays within this app's own windows, where getLocalState
            // returns the PassObject.
            v.startDrag(data,shadowBuilder,object,0);
            // Consuming the long press stops onClick from also firing and opening the editor.
            return true;
        }
    }

    /**
     * Wraps the dragged view so onDrag can get it back from getLocalState.
     */
    class PassObject{
        View view;
        PassObject(View view){
            this.view=view;
        }
    }


}
