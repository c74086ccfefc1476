/*
 * Shows five picked photos in the fragment_collage_5_4 layout and lets the user edit or rearrange
 * them. onCreateView inflates the layout and wires each of the five ImageViews for taps, drops and
 * long presses. It then points the static select list at the picker's selection and loads its
 * first five entries. Each view's tag holds the entry it shows. A tap-edit round trip through
 * CollageEditingActivity's static fields and drag-and-drop swaps keep the list, tags and drawables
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

public class Collage_5_4 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Selected image entries; an entry's index is its slot, index 0 for iv_Image1 through index 4
     * for iv_Image5.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Request code for the edit screen; onActivityResult ignores results with any other code.
     */
    public static final int SELECT_URI = 20;
    private View rootview;
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5;

    /**
     * Gives each slot three listeners: tap opens the editor, drop swaps with the dragged slot,
     * long press starts a drag. It must run after rootview is inflated and before setImages, which
     * uses these fields.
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
    }

    /**
     * Loads entries 0 to 4 as file paths, so select needs at least five entries or get throws
     * IndexOutOfBoundsException. Each image is resized to 700 by 700, with no_image shown while
     * loading and on failure.
     */
    private void setImages() {

        Picasso.with(getActivity())
                .load(new File(select.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image1);

        Picasso.with(getActivity())
                .load(new File(select.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image2);

        Picasso.with(getActivity())
                .load(new File(select.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image3);

        Picasso.with(getActivity())
                .load(new File(select.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image4);

        Picasso.with(getActivity())
                .load(new File(select.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image5);

        // Tags hold the entries themselves; onClick reads them back as Uri and onDrag locates them
        // in select with indexOf.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
    }

    /**
     * Finishes the round trip begun in onClick. It acts only on an OK result for SELECT_URI when
     * the editor set isChanged. The slot named in SelectedImg then gets selectedUri in the list,
     * the view and the tag. For example, after tapping iv_Image3 and saving, SelectedImg is
     * "img3", so index 2 is replaced and iv_Image3 reloads.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_URI) {
                if (CollageEditingActivity.isChanged) {
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        select.set(0, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                        iv_Image1.setTag(CollageEditingActivity.selectedUri);
                        // Clearing the slot name stops a later result from landing on this slot
                        // again.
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
                    }

                    // Reset even when SelectedImg names no slot, so one result consumes the flag.
                    CollageEditingActivity.isChanged = false;
                }
            }
        }
    }
    @Override
    public void onClick(View v) {

        Intent intent = null;
        // Publishes the tapped slot's name and its current tag through CollageEditingActivity's
        // static fields, which the editor and onActivityResult read. The cast expects the tag to
        // be a Uri.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) iv_Image3.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) iv_Image4.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) iv_Image5.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                break;
            default:
                return;
        }
        // Using the fragment's own startActivityForResult sends the result back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, SELECT_URI);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_5_4, container, false);
        bindView();
        // Assigns the picker's list object itself, so later set and swap calls change that same
        // list; this must come before setImages.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    // On drop, swap the images and their Uri tags between the dragged view and the target
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returns true for every event, including ACTION_DRAG_STARTED, which the framework needs
        // before it will deliver the drop to this view.
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DROP:
                // v is the slot dropped on and the dragged slot comes from the local state.
                // Drawables are swapped directly, so nothing reloads.
                ImageView target = (ImageView) v;
                PassObject obj = (PassObject) event.getLocalState();
                ImageView source = (ImageView) obj.view;
                Drawable targetDrawable = target.getDrawable();
                Drawable sourceDrawable = source.getDrawable();
                source.setImageDrawable(targetDrawable);
                target.setImageDrawable(sourceDrawable);

                // Positions are found by value with indexOf, which returns the first equal entry.
                // With tags at indexes 1 and 3, those two entries trade places. Dropping a slot on
                // itself gives equal indexes and leaves the list unchanged.
                Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(source.getTag()));
                // The target tag is saved before being overwritten so the two tags can trade
                // places.
                Uri targetTag = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(targetTag);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Drag local state carrying the view that started the drag, read back in onDrag.
     */
    class PassObject {
        View view;
        final Collage_5_4 fragment;

        PassObject(Collage_5_4 fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }
    }

    class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip is empty text; drop handling uses only the local state, and the shadow is
            // the pressed slot's own image.
            v.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v),
                    new PassObject(Collage_5_4.this, v),
                    0
            );
            // Returning true consumes the long press so it is not also handled as a tap.
            return true;
        }
    }

}
