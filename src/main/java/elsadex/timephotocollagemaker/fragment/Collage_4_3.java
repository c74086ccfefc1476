/*
 * Shows four picked photos in the four-slot layout fragment_collage_4_3, sends a tapped photo to
 * ImageEditActivity, and lets a long press drag one photo onto another slot to swap them.
 * onCreateView binds the views, points select at ImagePickerActivity.mSelectedImages and loads
 * entries 0 to 3 with Picasso, storing each Uri as its view's tag. A tap passes the slot name and
 * Uri through static fields of CollageEditingActivity, and onActivityResult reads them back to
 * replace that slot. A drop swaps drawables, tags and select entries together, so each view's tag
 * and its select entry keep naming the same photo.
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

public class Collage_4_3 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private View rootview;
    /**
     * Static, so every instance shares it. After onCreateView it is the same list object as
     * ImagePickerActivity.mSelectedImages, so the set and swap calls here change that list too.
     * Indexes 0 to 3 belong to iv_Image1 to iv_Image4.
     */
    public static ArrayList<Uri> select = new ArrayList<>();

    /**
     * Each view's tag holds the Uri it shows; onClick and onDrag read that tag rather than select.
     */
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4;

    /**
     * Request code that onClick sends and onActivityResult matches; results with any other code
     * are ignored.
     */
    public static final int SELECT_URI = 20;

    /**
     * A slot without setOnDragListener(this) would never reach onDrag as a drop target. The
     * long-click listener is what starts a drag from that slot.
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
     * select must hold at least four entries, or get throws IndexOutOfBoundsException. Each file
     * is decoded at 700 by 700, and no_image shows both while it loads and if loading fails.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(select.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(select.get(1).toString())).resize(700, 700)
                .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(select.get(2).toString())).resize(700, 700)
                .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        Picasso.with(getActivity()).load(new File(select.get(3).toString())).resize(700, 700)
                .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);

        // These tags link each view to its Uri: onClick sends them to the editor and onDrag uses
        // them to find the select entries to swap.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: bindView must fill the view fields, and select must be reassigned,
        // before setImages uses either.
        rootview = inflater.inflate(R.layout.fragment_collage_4_3, container, false);
        bindView();
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the slot and select as they were.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case SELECT_URI:
                    // The slot named by SelectedImg, which onClick set, gets selectedUri in
                    // select, on screen and in its tag. If no name matches, nothing is replaced,
                    // but isChanged is still cleared.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // With the name cleared, a later result can reach this slot only after
                            // onClick names it again.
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
                        // Cleared so that a later RESULT_OK with no new change leaves every slot
                        // alone.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each branch records the tapped slot and its current Uri before launching the editor,
        // because onActivityResult needs SelectedImg to know which view to update.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) iv_Image3.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) iv_Image4.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
        }
    }

    /**
     * Sent as the drag's local state, so onDrag can read sourceView to learn which slot is being
     * dragged.
     */
    class PassObject {
        final Collage_4_3 ownerFragment;
        View sourceView;

        PassObject(Collage_4_3 ownerFragment, View sourceView) {
            this.ownerFragment = ownerFragment;
            this.sourceView = sourceView;
        }
    }

    class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip carries no data; the swap uses only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            Object myLocalState = new PassObject(Collage_4_3.this, v);
            v.startDrag(data, dragShadowBuilder, myLocalState, 0);
            // Returning true consumes the long press, so the click listener does not also run on
            // release.
            return true;
        }
    }


    // On drop, swaps the images and their URI tags between the dragged view and the target.
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Dropping a slot onto itself changes nothing. Drawables, tags and the two select entries
        // move together.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView dropTarget = (ImageView) v;
            PassObject myObject = (PassObject) event.getLocalState();
            ImageView iv = (ImageView) myObject.sourceView;
            // The drawables themselves are swapped, so the change shows at once without reloading
            // any file.
            Drawable tempImg = iv.getDrawable();
            iv.setImageDrawable(dropTarget.getDrawable());
            dropTarget.setImageDrawable(tempImg);
            // For example, with [A, B, C, D], dropping slot 1 on slot 3 gives indexOf(C) = 2 and
            // indexOf(A) = 0, so select becomes [C, B, A, D]. This must run before the tags are
            // swapped. If one Uri is in two slots, indexOf finds the first one.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(iv.getTag()));
            // The target's tag is kept here because the next line overwrites it.
            Uri tempUri = (Uri) v.getTag();
            v.setTag(iv.getTag());
            iv.setTag(tempUri);
        }
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps each slot receiving
        // the rest of the drag, including ACTION_DROP.
        return true;
    }

}
