/*
 * Shows a three-slot collage, fills the slots from the picker's selected pictures, and lets the
 * user edit or rearrange them. onCreateView inflates the layout, wires the listeners, points
 * select at ImagePickerActivity.mSelectedImages and loads its first three entries. A tap stores
 * the slot name and its Uri in static fields of CollageEditingActivity and opens
 * ImageEditActivity. onActivityResult reads those fields back to replace that slot. A long press
 * starts a drag, and a drop on another slot swaps the two drawables, tags and select entries so
 * they stay in step.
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

public class Collage_3_6 extends Fragment implements View.OnDragListener, View.OnClickListener {

    /**
     * Request code that onClick passes to startActivityForResult; onActivityResult ignores results
     * carrying any other code.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so all instances share it. After onCreateView, indexes 0, 1 and 2 hold the pictures
     * of slots 1, 2 and 3, and changes made here also change the picker's list.
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1, iv_Image2, iv_Image3;
    private View rootview;

    /**
     * Needs rootview inflated first. Each slot gets this fragment as its click and drag listener
     * plus its own long-press listener, so any slot can both start a drag and accept a drop.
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

    }

    /**
     * select must hold at least three entries, all of type Uri. Otherwise get throws
     * IndexOutOfBoundsException.
     */
    private void setImages() {


        // Each entry's string form is read as a file path; Picasso scales the picture to 700 by
        // 700 and shows no_image while it loads or if the file cannot be loaded.
        Picasso.with(getActivity())
                .load(new File(select.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity())
                .load(new File(select.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity())
                .load(new File(select.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image3);

        // Each tag names the picture its slot holds. onDrag swaps the tags and the select entries
        // together.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only for RESULT_OK with SELECT_URI and with
        // CollageEditingActivity.isChanged set. SelectedImg, written by onClick, names the slot
        // that selectedUri now belongs to.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {

                        // Each branch updates one slot's select entry, image and tag together,
                        // then clears SelectedImg. A name that matches no branch changes no slot.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            select.set(1, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            select.set(2, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
                            iv_Image3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }

                        // Cleared whether or not a slot matched, so one edit is applied at most
                        // once.
                        CollageEditingActivity.isChanged = false;
                        break;
                    }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the slot's current Uri, also after drags. Both static fields must be set
        // before the editor starts because onActivityResult reads them back.
        Intent i = null;
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) iv_Image3.getTag();
                i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
                break;
        }
    }

    /**
     * Order matters: bindView needs rootview, and setImages needs the bound views and select
     * pointing at the picker's list.
     */
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_6, container, false);
        bindView();
        // Copies only the reference, so select and mSelectedImages become one list, which must
        // hold at least three entries.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only a drop does work, but true is returned for every action so this view keeps
        // receiving the drag's events.
        if (event.getAction()== DragEvent.ACTION_DROP) {
            ImageView target = (ImageView) v;
            // The local state is the PassObject built in onLongClick, so myView is the slot where
            // the drag began. Dropping a slot on itself makes every swap below a no-op.
            ImageView myView = (ImageView) ((PassObject)event.getLocalState()).view;
            Drawable mydrawable = myView.getDrawable();
            myView.setImageDrawable(target.getDrawable());
            target.setImageDrawable(mydrawable);
            // indexOf takes each tag's first equal entry; a tag absent from select gives -1, and
            // swap then throws IndexOutOfBoundsException. Example: slot 1 dropped on slot 3 swaps
            // select[0] and select[2].
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(myView.getTag()));
            Uri targetTag = (Uri) v.getTag();
            v.setTag(myView.getTag());
            myView.setTag(targetTag);
        }
        return true;
    }

    /**
     * Drag local state that carries the source view from onLongClick to onDrag.
     */
    class PassObject {
        final Collage_3_6 fragment;
        View view;

        PassObject(Collage_3_6 fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }
    }

    /**
     * Starts a drag of the pressed slot with empty clip data and its default shadow. Returning
     * true consumes the long press, so onClick is not called for it.
     */
    class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PassObject(Collage_3_6.this, v), 0);
            return true;
        }
    }
}
