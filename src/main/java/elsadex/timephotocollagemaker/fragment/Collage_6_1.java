/*
 * Displays six images from the picker's selection in a six-slot collage layout and lets the user
 * rearrange or edit them. onCreateView inflates the layout, binds the six ImageViews, points the
 * static select list at ImagePickerActivity.mSelectedImages, and loads slot N from entry N-1. A
 * tap stores the slot key and its Uri in CollageEditingActivity's static fields and opens
 * ImageEditActivity. On return, onActivityResult reads those same statics back to replace one
 * entry and one image. A long press starts a drag, and a drop on another slot swaps drawables,
 * tags and select entries, so each slot's tag keeps matching the entry it shows.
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
 * The fragment is the click and drag listener for all six slots, while long presses go to the
 * inner dragTouchListener.
 */
public class Collage_6_1 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * These views are bound in bindView. Slot N shows entry N-1 of select and is tagged with it
     * until a drop or an edit changes it.
     */
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    public ImageView iv_Image4;
    public ImageView iv_Image5;
    public ImageView iv_Image6;
    private View rootview;
    /**
     * The field is static, so every instance of this class shares it. onCreateView replaces it
     * with the picker's list, and later set and swap calls here change that same list object.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Passed to startActivityForResult in onClick and checked in onActivityResult, where results
     * with any other request code are ignored.
     */
    public static final int SELECT_URI = 20;

    /**
     * Must run before setImages, which reads these fields. Each slot gets its own
     * dragTouchListener, so any slot can be both drag source and drop target.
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
    }

    /**
     * Requires select to hold at least six Uri entries. Fewer entries throw
     * IndexOutOfBoundsException. The Uri string is
     * opened as a file path, each image is scaled to 700 by 700, and no_image shows while loading
     * or on failure.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(select.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image1);

        Picasso.with(getActivity()).load(new File(select.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(select.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image3);
        Picasso.with(getActivity()).load(new File(select.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image4);
        Picasso.with(getActivity()).load(new File(select.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image5);
        Picasso.with(getActivity()).load(new File(select.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image6);

        // Tags hold the list entries themselves, so onClick can cast them back to Uri and onDrag
        // can find them in select with indexOf.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
        iv_Image6.setTag(select.get(5));

    }

    /**
     * Acts only on RESULT_OK with code SELECT_URI while CollageEditingActivity.isChanged is set.
     * The data Intent is not read, and the new image comes from the static selectedUri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_URI) {

                if (CollageEditingActivity.isChanged) {
                    // The slot key set in onClick picks the index, so "img3" writes select index
                    // 2, reloads iv_Image3 and retags it. Clearing SelectedImg stops a later
                    // result from reusing the key.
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
                    } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                        select.set(3, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);
                        iv_Image4.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                        select.set(4, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image5);
                        iv_Image5.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    } else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                        select.set(5, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image6);
                        iv_Image6.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    // Reset even when no key matched, so a stale flag cannot apply to the next
                    // result.
                    CollageEditingActivity.isChanged = false;
                }
            }
        }
    }

    /**
     * Records which slot was tapped before the editor starts, and onActivityResult relies on
     * SelectedImg holding that key.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // The cast expects the tag to be a Uri or null. Tags are set only in setImages,
                // onActivityResult and onDrag.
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
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) iv_Image5.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) iv_Image6.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
        }
    }

    /**
     * The layout must be inflated before bindView looks up views, and select must point at the
     * picker's list before setImages reads it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_6_1, container, false);
        bindView();
        // This assigns a reference, not a copy, so later set and swap calls here also change
        // ImagePickerActivity.mSelectedImages.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * Returns true for every drag event, including ACTION_DRAG_STARTED, which keeps the view
     * receiving the later ACTION_DROP. Only the drop does any work.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // If select is [a,b,c,d,e,f] and slot 1 is dropped on slot 4, select becomes
        // [d,b,c,a,e,f], iv_Image4 gets tag a and iv_Image1 gets tag d. Dropping a slot on itself
        // leaves everything unchanged. With duplicate entries, indexOf picks the first equal one.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView dragTarget = (ImageView) v;
            // The local state is the PassObject built in dragTouchListener, so dragView is the
            // slot where the drag began.
            ImageView dragView = (ImageView) ((PassObject) event.getLocalState()).dragView;
            // The drawables are exchanged directly, without reloading either file through Picasso.
            Drawable temp = dragView.getDrawable();
            dragView.setImageDrawable(dragTarget.getDrawable());
            dragTarget.setImageDrawable(temp);

            // The tags move with the drawables so each slot still opens its own image for editing.
            // The drop swaps their select entries too.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragView.getTag()));
            // The target's tag is read first so it is not lost when v is retagged.
            Uri uri = (Uri) v.getTag();
            v.setTag(dragView.getTag());
            dragView.setTag(uri);

        }
        return true;
    }

    /**
     * Carries the source view as the drag's local state, and onDrag reads only dragView from it.
     */
    class PassObject {
        View dragView;
        final Collage_6_1 fragment;


        PassObject(Collage_6_1 fragment, View dragView) {
            this.fragment = fragment;
            this.dragView = dragView;
        }
    }

    class dragTouchListener implements View.OnLongClickListener {


        @Override
        public boolean onLongClick(View v) {
            // The clip is empty because onDrag finds the source through the local state, not the
            // clip.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
            v.startDrag(data, shadow, new PassObject(Collage_6_1.this, v), 0);
            // Returning true consumes the long press, so releasing it does not also run onClick
            // and open the editor.
            return true;
        }
    }
}
