/*
 * Runs a four-slot collage editor built on the picker's shared list of selected pictures.
 * onCreateView inflates the layout, registers every slot for clicks, long presses and drops,
 * aliases select to ImagePickerActivity.mSelectedImages and shows its first four entries. A tap
 * passes the slot name and Uri to ImageEditActivity through static fields of
 * CollageEditingActivity, and onActivityResult reads them back to put the edited Uri into that
 * slot. A long press starts a drag. A drop exchanges the source and target slots' drawables, tags
 * and select entries.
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

public class Collage_4_2 extends Fragment implements View.OnDragListener, View.OnClickListener {

    /**
     * Request code onClick uses to open the editor; onActivityResult checks for it.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so shared by all instances of this class. It becomes the picker's own list in
     * onCreateView, so changes made here are visible through ImagePickerActivity.mSelectedImages
     * too.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Tags on these views carry the Uri each slot currently shows.
     */
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4;
    private View rootview;

    /**
     * Requires rootview. The same fragment instance listens for clicks and drops on all slots,
     * while each slot has its own long-press listener to start drags.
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

    }

    /**
     * select must hold at least four entries, each a Uri. Otherwise get throws
     * IndexOutOfBoundsException.
     */
    private void setImages() {

        // Each Uri's string form is opened as a file. Picasso resizes to 700 by 700 and falls back
        // to no_image while loading or when decoding fails.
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

        Picasso.with(getActivity())
                .load(new File(select.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image4);

        // onDrag swaps tags, drawables and select entries together, so select keeps the slot
        // order. The tags are what onClick reads.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens unless the editor returned RESULT_OK for SELECT_URI and set
        // CollageEditingActivity.isChanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {

                        // SelectedImg is the slot name onClick stored. Example: img2 puts
                        // selectedUri at select[1], loads it into iv_Image2 and sets that view's
                        // tag.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Emptied so this slot name cannot be reused by a later result.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            select.set(3, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);
                            iv_Image4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }

                        // Reset after the branches, even when no name matched, so each edit is
                        // applied at most once.
                        CollageEditingActivity.isChanged = false;
                        break;
                    }
            }
        }
    }

    @Override public void onClick(View v) {
        // The tag read in each case reflects any earlier drag or edit. The static fields must be
        // set before startActivityForResult because onActivityResult reads them back.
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
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) iv_Image4.getTag();
                i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
                break;
        }
    }

    /**
     * bindView needs rootview, and setImages needs both the bound views and select already
     * pointing at the picker's list.
     */
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_2, container, false);
        bindView();
        // Assigns the reference, not a copy, and setImages expects at least four entries.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP changes state, yet true is returned for every action so this view keeps
        // receiving drag events.
        if (event.getAction()== DragEvent.ACTION_DROP) {
            ImageView target = (ImageView) v;
            // The local state is the PassObject built in onLongClick, so myView is the slot where
            // the drag began. Dropping a slot on itself makes all swaps no-ops.
            ImageView myView = (ImageView) ((PassObject)event.getLocalState()).view;
            Drawable mydrawable = myView.getDrawable();
            myView.setImageDrawable(target.getDrawable());
            target.setImageDrawable(mydrawable);
            // indexOf finds the first entry equal to each tag. A tag missing from select yields
            // -1, which makes swap throw IndexOutOfBoundsException. Example: slot 2 dropped on
            // slot 4 swaps select[1] and select[3].
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(myView.getTag()));
            // Held before v is retagged so the tags can trade places.
            Uri targetTag = (Uri) v.getTag();
            v.setTag(myView.getTag());
            myView.setTag(targetTag);

        }
        return true;
    }

    /**
     * Local state of a drag that carries the source view from onLongClick to onDrag.
     */
    class PassObject {
        final Collage_4_2 fragment;
        View view;

        PassObject(Collage_4_2 fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }
    }

    /**
     * Begins a drag from the long-pressed slot.
     */
    class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // The clip data is empty because onDrag uses only the local state, and the shadow is
            // the view's default image.
            v.startDrag(data, shadowBuilder, new PassObject(Collage_4_2.this, v), 0);
            // Returning true consumes the long press, so onClick does not also fire.
            return true;
        }
    }
}
