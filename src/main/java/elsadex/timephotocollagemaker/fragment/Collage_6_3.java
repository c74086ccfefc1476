/*
 * Shows six photos in the fragment_collage_6_3 layout. A tap opens one photo in ImageEditActivity,
 * and a long press lets the user drag one photo onto another to swap them. onCreateView points the
 * static select list at ImagePickerActivity.mSelectedImages, and slot N shows entry N-1, with each
 * ImageView's tag holding that entry's Uri. A tap writes the slot name and Uri into static fields
 * of CollageEditingActivity before it starts the editor, and onActivityResult reads those same
 * fields back to update one slot. A drop swaps drawables, tags and list entries together, so all
 * three stay aligned.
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
 * The fragment itself handles clicks and drops for all six ImageViews. Long presses go to a
 * separate dragTouchListener on each view.
 */
public class Collage_6_3 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Request code that onClick passes to startActivityForResult. onActivityResult acts on no
     * other code.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance of this class shares it. After onCreateView it is the same list
     * object as ImagePickerActivity.mSelectedImages, so set and swap here change that list too.
     */
    public static ArrayList select = new ArrayList();
    private View rootview;
    /**
     * bindView fills these fields. iv_ImageN shows select entry N-1 and keeps that entry's Uri as
     * its tag.
     */
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5, iv_Image6;

    public Collage_6_3() {
    }

    /**
     * Must run after rootview is inflated and before setImages, which writes into these fields.
     * Each view gets this fragment for taps and drops and its own dragTouchListener for long
     * presses, so any slot can be both a drag source and a drop target.
     */
    private void bindView() {
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(Collage_6_3.this);
        iv_Image1.setOnLongClickListener(new dragTouchListener());

        iv_Image2 = rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(Collage_6_3.this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());

        iv_Image3 = rootview.findViewById(R.id.iv_Image3);
        iv_Image3.setOnClickListener(this);
        iv_Image3.setOnDragListener(Collage_6_3.this);
        iv_Image3.setOnLongClickListener(new dragTouchListener());

        iv_Image4 = rootview.findViewById(R.id.iv_Image4);
        iv_Image4.setOnClickListener(this);
        iv_Image4.setOnDragListener(Collage_6_3.this);
        iv_Image4.setOnLongClickListener(new dragTouchListener());

        iv_Image5 = rootview.findViewById(R.id.iv_Image5);
        iv_Image5.setOnClickListener(this);
        iv_Image5.setOnDragListener(Collage_6_3.this);
        iv_Image5.setOnLongClickListener(new dragTouchListener());

        iv_Image6 = rootview.findViewById(R.id.iv_Image6);
        iv_Image6.setOnClickListener(this);
        iv_Image6.setOnDragListener(Collage_6_3.this);
        iv_Image6.setOnLongClickListener(new dragTouchListener());
    }

    /**
     * Needs at least six entries, each a Uri, or get() throws. The Uri's string form
     * is used as a file path, and an unreadable file shows no_image. Images are scaled to 700 by
     * 700 pixels.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(select.get(0).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(select.get(1).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(select.get(2).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        Picasso.with(getActivity()).load(new File(select.get(3).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);
        Picasso.with(getActivity()).load(new File(select.get(4).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image5);
        Picasso.with(getActivity()).load(new File(select.get(5).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image6);

        // The tags hold the same objects as the list entries. onDrag can then find a slot's
        // position with select.indexOf(tag), and onClick can read the slot's current Uri back.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
        iv_Image6.setTag(select.get(5));

    }

    /**
     * Only a RESULT_OK reply to SELECT_URI with CollageEditingActivity.isChanged set changes
     * anything. Any other result leaves the collage and the static fields as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_URI:
                if (CollageEditingActivity.isChanged) {

                    // SelectedImg names the slot that onClick opened the editor from. For "img3",
                    // entry 2 of select, iv_Image3's picture and its tag all take selectedUri as
                    // it stands on return, so the list and the tags stay in step.
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        select.set(0, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                        iv_Image1.setTag(CollageEditingActivity.selectedUri);
                        // Cleared so the same slot name cannot steer a later result.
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
                    // Reset even when SelectedImg matched no slot, for example when it is empty,
                    // so nothing carries over to the next result.
                    CollageEditingActivity.isChanged = false;
                }
        }

    }

    /**
     * Stores the tapped slot's name and current Uri in CollageEditingActivity's static fields,
     * then opens the editor. onActivityResult depends on those fields to know which slot to
     * update, so they must be set before the activity starts.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // Read from the tag, which follows the image after a drag swap.
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                // The editor is started from the fragment, so its result comes back to this
                // fragment's onActivityResult with SELECT_URI.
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
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) iv_Image5.getTag();
                i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);

                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) iv_Image6.getTag();
                i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);

                break;
            default:
                break;

        }

    }

    /**
     * The order matters. The views must be bound and select must point at the picker's list before
     * setImages reads both.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_6_3, container, false);
        bindView();
        // This replaces the list object, so any earlier contents of select are dropped, and later
        // edits here show up in the picker's list.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * Returns true for every event. On ACTION_DRAG_STARTED that tells the framework this view
     * wants the drag, so it goes on to receive the drop. Only the drop itself changes anything.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView dragTarget = (ImageView) v;
            // The local state is the PassObject that dragTouchListener built, and it carries the
            // view the drag began on.
            ImageView dragSource = (ImageView) ((PassObject) event.getLocalState()).view;
            // The drawables are exchanged as they are, with no reload through Picasso.
            Drawable dragSourceDrawable = dragSource.getDrawable();
            dragSource.setImageDrawable(dragTarget.getDrawable());
            dragTarget.setImageDrawable(dragSourceDrawable);
            // Positions are looked up before any tag changes. Example: dragging iv_Image2 (tag
            // uriB, index 1) onto iv_Image5 (tag uriE, index 4) swaps entries 1 and 4. Dropping a
            // view on itself swaps an index with itself and changes nothing. If a tag is not in
            // select, indexOf gives -1 and swap throws IndexOutOfBoundsException.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragSource.getTag()));
            // Saved before v's tag is overwritten so the source view can take it.
            Uri dragTargetUri = (Uri) v.getTag();
            // Drawables, tags and the two list entries are swapped.
            v.setTag(dragSource.getTag());
            dragSource.setTag(dragTargetUri);
        }
        return true;
    }

    /**
     * Passed as the drag's local state so onDrag can learn which view was dragged. onDrag reads
     * only the view field.
     */
    class PassObject {
        final Collage_6_3 fragment;
        View view;

        PassObject(Collage_6_3 f, View v) {
            fragment = f;
            view = v;
        }
    }

    /**
     * bindView attaches a separate instance to each ImageView.
     */
    class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data carries nothing. The dragged view travels in the local state instead.
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(
                    v);
            Object myLocalState = new PassObject(Collage_6_3.this, v);
            // No drag flags are passed, so the drag stays within this window.
            v.startDrag(dragData, myShadow, myLocalState, 0);
            // Returning true consumes the long press, so no click follows and the editor does not
            // open.
            return true;
        }
    }

}
