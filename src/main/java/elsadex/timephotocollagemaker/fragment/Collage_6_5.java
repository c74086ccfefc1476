/*
 * Shows six image slots filled from the picker's shared selection list. A tap sends one slot's
 * image to ImageEditActivity, and a long-press drag swaps two slots. onCreateView inflates the
 * layout, wires every slot in bindView, points the static select at
 * ImagePickerActivity.mSelectedImages and then loads the images with setImages. State between a
 * tap and its result travels through static fields of CollageEditingActivity: onClick writes
 * SelectedImg and selectedUri, and onActivityResult reads them along with isChanged. Each slot's
 * tag holds its current Uri, and drops and edits keep the tag, the drawable and the select entry
 * in step.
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

public class Collage_6_5 extends Fragment implements View.OnClickListener, View.OnDragListener{

    private View rootview;
    /**
     * Static, so every instance of this fragment shares it. onCreateView replaces the initial
     * empty list with a reference to the picker's own list object, so swaps and edits made here
     * change that list too.
     */
    public static ArrayList select=new ArrayList();
    public ImageView iv_Image1,iv_Image2,iv_Image3,iv_Image4,iv_Image5,iv_Image6;
    /**
     * Request code that onClick passes to startActivityForResult; onActivityResult acts only on
     * results that carry it.
     */
    public static final int SELECT_URI = 20;

    /**
     * Gives each of the six views the fragment as its click and drag listener, plus its own
     * long-click listener that starts a drag. It reads rootview, so it must run after inflation.
     * It must also run before setImages, which writes into these fields.
     */
    private void bindView() {

        iv_Image1=rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        iv_Image1.setOnLongClickListener(new dragTouchListener() );


        iv_Image2=rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener() );


        iv_Image3=rootview.findViewById(R.id.iv_Image3);
        iv_Image3.setOnClickListener(this);
        iv_Image3.setOnDragListener(this);
        iv_Image3.setOnLongClickListener(new dragTouchListener() );


        iv_Image4=rootview.findViewById(R.id.iv_Image4);
        iv_Image4.setOnClickListener(this);
        iv_Image4.setOnDragListener(this);
        iv_Image4.setOnLongClickListener(new dragTouchListener() );


        iv_Image5=rootview.findViewById(R.id.iv_Image5);
        iv_Image5.setOnClickListener(this);
        iv_Image5.setOnDragListener(this);
        iv_Image5.setOnLongClickListener(new dragTouchListener() );


        iv_Image6=rootview.findViewById(R.id.iv_Image6);
        iv_Image6.setOnClickListener(this);
        iv_Image6.setOnDragListener(this);
        iv_Image6.setOnLongClickListener(new dragTouchListener() );

    }

    /**
     * Needs at least six Uri entries in select. A shorter list throws IndexOutOfBoundsException.
     * The Uri text is used as a file path, the
     * image is scaled to 700x700, and no_image shows while loading and on failure.
     */
    private void setImages() {
        Picasso.with(getActivity())
                .load(new File(select.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image1);

        Picasso.with(getActivity())
                .load(new File(select.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image2);

        Picasso.with(getActivity())
                .load(new File(select.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image3);

        Picasso.with(getActivity())
                .load(new File(select.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image4);

        Picasso.with(getActivity())
                .load(new File(select.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image5);

        Picasso.with(getActivity())
                .load(new File(select.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image6);

        // The tags hold the same objects as the list. onClick hands them to the editor, and onDrag
        // looks them up in select with indexOf.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
        iv_Image6.setTag(select.get(5));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns leave every slot as it was.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case SELECT_URI:
                    // SelectedImg, set in onClick, names the slot to update. The new Uri goes into
                    // the list, the view and the tag together, so later taps and drags see the
                    // edited image, loaded at 700x700 as in setImages.
                    if (CollageEditingActivity.isChanged) {
                        if(CollageEditingActivity.SelectedImg.equals("img1"))
                        {
                            select.set(0, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name means a later result that no tap preceded
                            // matches none of these branches.
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img2"))
                        {
                            select.set(1, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img3"))
                        {
                            select.set(2, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
                            iv_Image3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img4"))
                        {
                            select.set(3, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);
                            iv_Image4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img5"))
                        {
                            select.set(4, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image5);
                            iv_Image5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img6"))
                        {
                            select.set(5, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image6);
                            iv_Image6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }

                        // Reset so the next result updates a slot only if isChanged has been set
                        // true again.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;

            }

        }
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        // Each case stores which slot was tapped and its current Uri in CollageEditingActivity's
        // static fields before the editor starts. onActivityResult reads the slot from those
        // fields, not from the returned Intent.
        switch (v.getId())
        {
            case  R.id.iv_Image1 :
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri= (Uri) iv_Image1.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case  R.id.iv_Image2 :
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri=(Uri) iv_Image2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case  R.id.iv_Image3 :
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri= (Uri) iv_Image3.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case  R.id.iv_Image4 :
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri=(Uri) iv_Image4.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case  R.id.iv_Image5 :
                CollageEditingActivity.SelectedImg="img5";
                CollageEditingActivity.selectedUri= (Uri) iv_Image5.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case  R.id.iv_Image6 :
                CollageEditingActivity.SelectedImg="img6";
                CollageEditingActivity.selectedUri=(Uri) iv_Image6.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // bindView needs the inflated rootview, and setImages comes last because it needs both the
        // bound views and the list.
        rootview=inflater.inflate(R.layout.fragment_collage_6_5, container, false);
        bindView();
        select= ImagePickerActivity.mSelectedImages;
        setImages();

        return rootview;
    }


    /**
     * Starts a drag of the pressed slot. The ClipData is an empty placeholder, and the pressed
     * view travels as local state inside a PassObject, which onDrag reads back. Returning true
     * consumes the long press, so no click follows it.
     */
    class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            ClipData data = ClipData.newPlainText("","");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PassObject(Collage_6_5.this, v), 0);

            return true;
        }
    }

    /**
     * Acts only on ACTION_DROP. Returning true for every action, ACTION_DRAG_STARTED included,
     * keeps this view receiving the later drop.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {

            // v is the slot under the drop; the source is the view stored in the local state by
            // onLongClick.
            ImageView dropTarget = (ImageView) v;
            ImageView dragSource = (ImageView) ((PassObject) event.getLocalState()).view;

            // Drawables and tags swap together so a later tap opens the Uri that is now shown. The
            // two entries in select swap as well.
            Drawable draw=dragSource.getDrawable();
            // Swapping the drawables shows the move at once without reloading either file through
            // Picasso.
            dragSource.setImageDrawable(dropTarget.getDrawable());
            dropTarget.setImageDrawable(draw);

            // indexOf matches by equals, so if a Uri appears twice the first match is used.
            // Example: with slot 2 showing entry 1 and slot 5 showing entry 4, a drop of slot 2
            // onto slot 5 swaps entries 1 and 4. Dropping a slot on itself swaps an index with
            // itself and changes nothing.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragSource.getTag()));
            // Saved first because the next line overwrites the target's tag.
            Uri targetTag=(Uri) dropTarget.getTag();

            dropTarget.setTag(dragSource.getTag());
            dragSource.setTag(targetTag);

        }
        return true;
    }

    /**
     * Drag local state. onDrag reads only view, the slot where the drag began; the fragment is
     * kept alongside it.
     */
    class PassObject {
        View view;
        final Collage_6_5 fragment;
        PassObject (Collage_6_5 fragment, View v) {
            this.fragment = fragment;
            view = v;
        }
    }
}
