/*
 * Shows seven pictures in one collage layout and lets the user edit or rearrange them. On view
 * creation each slot is wired to listeners and filled from entries 0 to 6 of the shared
 * picked-image list, and its tag is set to that same entry. A tap stores the slot's label and tag
 * in static fields of CollageEditingActivity and opens ImageEditActivity; the result handler reads
 * those fields back to replace that one slot. Dropping one slot on another swaps their pictures,
 * tags and list entries, which keeps the list, the tags and the images in step.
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

/**
 * Serves as the click and drag listener for all seven slots; long presses go to a separate inner
 * listener per slot.
 */
public class Collage_7_3 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code passed to startActivityForResult in onClick, and the only code onActivityResult
     * acts on.
     */
    public static final int SELECT_URI=20;

    /**
     * Slot views found in bindView; slot n shows entry n-1 of select and carries that entry as its
     * tag.
     */
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    public ImageView iv_Image4;
    public ImageView iv_Image5;
    public ImageView iv_Image6;
    public ImageView iv_Image7;

    /**
     * Static, so one list serves every instance of this class. onCreateView points it at
     * ImagePickerActivity.mSelectedImages, so both names refer to the same list object and the set
     * and swap calls here change the picker's list too.
     */
    public static ArrayList select=new ArrayList();

    /**
     * Root of the inflated layout; bindView looks the slots up in it, so it must be assigned
     * first.
     */
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootview = inflater.inflate(R.layout.fragment_collage_7_3, container, false);
        // Must run before setImages, which writes into the ImageView fields this assigns; in the
        // other order those fields would still be null.
        bindView();
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * Gives each slot three handlers: a tap opens the editor, a drop onto the slot swaps it with
     * the dragged slot, and a long press starts a drag.
     */
    private void bindView() {
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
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

        iv_Image5 = rootview.findViewById(R.id.iv_Image5);
        iv_Image5.setOnClickListener(this);
        iv_Image5.setOnDragListener(this);
        iv_Image5.setOnLongClickListener(new dragTouchListener());

        iv_Image6 = rootview.findViewById(R.id.iv_Image6);
        iv_Image6.setOnClickListener(this);
        iv_Image6.setOnDragListener(this);
        iv_Image6.setOnLongClickListener(new dragTouchListener());

        iv_Image7 = rootview.findViewById(R.id.iv_Image7);
        iv_Image7.setOnClickListener(this);
        iv_Image7.setOnDragListener(this);
        iv_Image7.setOnLongClickListener(new dragTouchListener());

    }

    /**
     * Fills the slots from the first seven list entries, then tags each slot with its entry for
     * onClick and onDrag to read later.
     */
    private void setImages(){

        // The list needs at least seven entries, each a Uri. Fewer entries throw
        // IndexOutOfBoundsException. The Uri's
        // string form is used as a file path, so it must hold a plain path. A missing or
        // unreadable file shows no_image instead. Each picture is decoded at 700 by 700 pixels.
        Picasso.with(getActivity()).load(new File(select.get(0).toString()))
                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);

        Picasso.with(getActivity()).load(new File(select.get(1).toString()))
                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);

        Picasso.with(getActivity()).load(new File(select.get(2).toString()))
                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);

        Picasso.with(getActivity()).load(new File(select.get(3).toString()))
                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);

        Picasso.with(getActivity()).load(new File(select.get(4).toString()))
                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image5);

        Picasso.with(getActivity()).load(new File(select.get(5).toString()))
                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image6);

        Picasso.with(getActivity()).load(new File(select.get(6).toString()))
                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image7);

        // Tags hold the same objects as the list entries, so onDrag can find a slot's list
        // position with select.indexOf(tag).
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
        iv_Image6.setTag(select.get(5));
        iv_Image7.setTag(select.get(6));
    }

    /**
     * Applies an edit from ImageEditActivity to the slot named by
     * CollageEditingActivity.SelectedImg. Nothing changes unless the result is RESULT_OK, the
     * request code is SELECT_URI and CollageEditingActivity.isChanged is true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                         // The label set in onClick picks the slot, with img1 to img7 mapping to
                         // list indexes 0 to 6. For example, img3 replaces select entry 2, reloads
                         // iv_Image3 and retags it with the new Uri.
                         if (CollageEditingActivity.SelectedImg.equals("img1")) {
                             // Updating the list keeps it matching the slot's tag, which onDrag
                             // relies on when it finds positions with indexOf.
                             select.set(0, CollageEditingActivity.selectedUri);
                             Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                     .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                             iv_Image1.setTag(CollageEditingActivity.selectedUri);
                             // With the label cleared, a later result that has isChanged set but
                             // follows no new tap matches no slot and changes nothing.
                             CollageEditingActivity.SelectedImg="";
                         }
                        else if (CollageEditingActivity.SelectedImg.equals("img2")){
                             select.set(1, CollageEditingActivity.selectedUri);
                             Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                     .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
                             iv_Image2.setTag(CollageEditingActivity.selectedUri);
                             CollageEditingActivity.SelectedImg="";
                        }
                         else if (CollageEditingActivity.SelectedImg.equals("img3")){
                             select.set(2, CollageEditingActivity.selectedUri);
                             Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                     .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
                             iv_Image3.setTag(CollageEditingActivity.selectedUri);
                             CollageEditingActivity.SelectedImg="";
                         }
                         else if(CollageEditingActivity.SelectedImg.equals("img4")) {
                             select.set(3, CollageEditingActivity.selectedUri);
                             Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                     .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);
                             iv_Image4.setTag(CollageEditingActivity.selectedUri);
                             CollageEditingActivity.SelectedImg="";
                         }
                         else if(CollageEditingActivity.SelectedImg.equals("img5")) {
                             select.set(4, CollageEditingActivity.selectedUri);
                             Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                     .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image5);
                             iv_Image5.setTag(CollageEditingActivity.selectedUri);
                             CollageEditingActivity.SelectedImg="";
                         }
                         else if(CollageEditingActivity.SelectedImg.equals("img6")) {
                             select.set(5, CollageEditingActivity.selectedUri);
                             Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                     .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image6);
                             iv_Image6.setTag(CollageEditingActivity.selectedUri);
                             CollageEditingActivity.SelectedImg="";
                         }
                         else if(CollageEditingActivity.SelectedImg.equals("img7")) {
                            select.set(6, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image7);
                            iv_Image7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                         }
                         // Reset even when the label matched no slot, so a later result does not
                         // act on this change flag again.
                         CollageEditingActivity.isChanged = false;
                    }
            }
        }

    }

    /**
     * Starts editing for the tapped slot. The label and the slot's current tag are written to
     * CollageEditingActivity's static fields before the editor starts, and onActivityResult reads
     * them back afterwards. The tag is cast to Uri, so it must hold a Uri or null.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri=(Uri)iv_Image1.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg= "img2";
                CollageEditingActivity.selectedUri=(Uri)iv_Image2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri=(Uri)iv_Image3.getTag();
                intent = new Intent(getActivity(),ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri=(Uri)iv_Image4.getTag();
                intent = new Intent(getActivity(),ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg="img5";
                CollageEditingActivity.selectedUri=(Uri)iv_Image5.getTag();
                intent = new Intent(getActivity(),ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg="img6";
                CollageEditingActivity.selectedUri=(Uri)iv_Image6.getTag();
                intent = new Intent(getActivity(),ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg="img7";
                CollageEditingActivity.selectedUri=(Uri)iv_Image7.getTag();
                intent = new Intent(getActivity(),ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
        }

    }

    /**
     * Swaps two slots when one is dropped on another. Returning true for every event, including
     * ACTION_DRAG_STARTED, tells the framework this view wants the rest of the drag, so
     * ACTION_DROP reaches it; other events change nothing.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            // Example: with select [A, B, C, D, E, F, G], dragging slot 1 onto slot 3 makes v slot
            // 3. indexOf(C) is 2 and indexOf(A) is 0, so the list becomes [C, B, A, D, E, F, G],
            // slot 1 gets tag C and slot 3 gets tag A. Dropping a slot on itself swaps an entry
            // with itself and leaves everything unchanged.
            ImageView dropTarget = (ImageView) v;
            // The local state is the PassObject given to startDrag in dragTouchListener, which
            // carries the slot the drag began on.
            ImageView dragSource = (ImageView) ((PassObject)event.getLocalState()).dragView;

            // The source drawable is kept in a local first, because the next line overwrites it.
            Drawable imgDraw = dragSource.getDrawable();
            dragSource.setImageDrawable(dropTarget.getDrawable());
            dropTarget.setImageDrawable(imgDraw);

            // The tags, the drawables and the two select entries are swapped, so a slot's index in
            // select keeps matching its tag.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragSource.getTag()));
            // The target's tag is kept in a local before it is overwritten, as the drawable was
            // above. indexOf returns the first equal entry, so if two slots hold equal Uris the
            // list swap acts on the first of them.
            Uri targetTag = (Uri) v.getTag();
            v.setTag(dragSource.getTag());
            dragSource.setTag(targetTag);
        }
        return true;
    }
    /**
     * Starts a drag from the long-pressed slot, using the view itself as the drag shadow.
     * Returning true consumes the long press, so no click follows it.
     */
    class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip holds empty plain text; onDrag reads only the local state, never the clip.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // Flags 0 keep the drag within this app's windows.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;

        }
    }
    /**
     * Holds the dragged view; it is passed as the drag's local state so onDrag can reach the
     * source slot.
     */
    class PassObject {
        View dragView;

        public PassObject(View v){
            this.dragView = v;
        }
    }
}
