/*
 * Lays out six photos with fragment_collage_6_4, opens a tapped photo in ImageEditActivity, and
 * swaps two photos when one is long-pressed and dropped on another. The Uris live in the static
 * select list, which onCreateView points at ImagePickerActivity.mSelectedImages. Slot N shows
 * entry N-1 and keeps that Uri as its view tag. Taps pass the slot name and Uri to the editor
 * through CollageEditingActivity's static fields, and onActivityResult reads them back on return.
 * Drops exchange drawables, tags and list entries in one step so they never drift apart.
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
 * Serves as the click and drop listener for every ImageView. Long presses are handled by a
 * dragTouchListener instance per view.
 */
public class Collage_6_4 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Request code shared by onClick and onActivityResult. Results with any other code are
     * ignored.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static and shared across instances. Once onCreateView runs it refers to the picker's own
     * list object, so writes here also reach ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList select = new ArrayList();
    private View rootview;
    /**
     * Assigned in bindView. Each view shows one list entry and stores its Uri as the tag.
     */
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5, iv_Image6;

    public Collage_6_4() {
    }

    /**
     * Needs rootview already inflated, and must finish before setImages uses these fields. Giving
     * every view both a drag listener and a long-click listener lets any slot start a drag or
     * accept one.
     */
    private void bindView() {
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(Collage_6_4.this);
        iv_Image1.setOnLongClickListener(new dragTouchListener());

        iv_Image2 = rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(Collage_6_4.this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());

        iv_Image3 = rootview.findViewById(R.id.iv_Image3);
        iv_Image3.setOnClickListener(this);
        iv_Image3.setOnDragListener(Collage_6_4.this);
        iv_Image3.setOnLongClickListener(new dragTouchListener());

        iv_Image4 = rootview.findViewById(R.id.iv_Image4);
        iv_Image4.setOnClickListener(this);
        iv_Image4.setOnDragListener(Collage_6_4.this);
        iv_Image4.setOnLongClickListener(new dragTouchListener());

        iv_Image5 = rootview.findViewById(R.id.iv_Image5);
        iv_Image5.setOnClickListener(this);
        iv_Image5.setOnDragListener(Collage_6_4.this);
        iv_Image5.setOnLongClickListener(new dragTouchListener());

        iv_Image6 = rootview.findViewById(R.id.iv_Image6);
        iv_Image6.setOnClickListener(this);
        iv_Image6.setOnDragListener(Collage_6_4.this);
        iv_Image6.setOnLongClickListener(new dragTouchListener());
    }

    /**
     * Needs six or more Uri entries, or get() throws. Each Uri's string form is
     * treated as a file path, and no_image is shown while loading and on failure. Images are
     * resized to 700 by 700.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(select.get(0).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(select.get(1).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(select.get(2).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        Picasso.with(getActivity()).load(new File(select.get(3).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);
        Picasso.with(getActivity()).load(new File(select.get(4).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image5);
        Picasso.with(getActivity()).load(new File(select.get(5).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image6);

        // These tag objects are the list's own entries, which lets onDrag locate them with indexOf
        // and lets onClick pass the current Uri to the editor.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
        iv_Image6.setTag(select.get(5));

    }

    /**
     * Nothing happens unless the reply is RESULT_OK for SELECT_URI and
     * CollageEditingActivity.isChanged is true. Otherwise the views, the list and the static
     * fields stay unchanged.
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

                    // The slot is chosen by the name onClick stored. For example "img5" updates
                    // list index 4, reloads iv_Image5 and retags it, all with the current
                    // selectedUri.
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        select.set(0, CollageEditingActivity.selectedUri);
                        Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                        iv_Image1.setTag(CollageEditingActivity.selectedUri);
                        // Emptied so a later result cannot reuse this slot name.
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
                    // Cleared whether or not a slot matched, so a stale flag cannot trigger the
                    // next result.
                    CollageEditingActivity.isChanged = false;
                }
        }

    }

    /**
     * Sets the static slot name and Uri first, then launches the editor for a result.
     * onActivityResult needs both fields intact to apply the edit to the right slot.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // Taken from the tag rather than the list index, so a slot moved by a drag still
                // hands over the Uri it now shows.
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                i = new Intent(getActivity(), ImageEditActivity.class);
                // Launched through the fragment, so the reply arrives in this fragment's
                // onActivityResult under SELECT_URI.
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
     * Inflates, binds, then points select at the picker's list before setImages, because setImages
     * reads the bound views and the list entries.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_6_4, container, false);
        bindView();
        // Rebinds the static field to the picker's list, dropping whatever list it held before.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * Answers true to every drag event, which makes each view accept drags at ACTION_DRAG_STARTED
     * and so receive ACTION_DROP. Only ACTION_DROP is acted on.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView dragTarget = (ImageView) v;
            // dragTouchListener supplied a PassObject as local state, and its view is the drag
            // source.
            ImageView dragSource = (ImageView) ((PassObject) event.getLocalState()).view;
            // The current drawables are moved between the two views directly, and Picasso does not
            // load them again.
            Drawable dragSourceDrawable = dragSource.getDrawable();
            dragSource.setImageDrawable(dragTarget.getDrawable());
            dragTarget.setImageDrawable(dragSourceDrawable);
            // Both indices come from the tags before the tags are swapped. Example: dropping
            // iv_Image1 (index 0) onto iv_Image6 (index 5) exchanges entries 0 and 5. A drop onto
            // the same view swaps an index with itself and changes nothing. A tag absent from
            // select gives index -1, and swap throws IndexOutOfBoundsException.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragSource.getTag()));
            // Held aside because the next line overwrites v's tag.
            Uri dragTargetUri = (Uri) v.getTag();
            // Tags swap with the drawables, and the list entries swap with them.
            v.setTag(dragSource.getTag());
            dragSource.setTag(dragTargetUri);
        }
        return true;
    }

    /**
     * Wraps the dragged view so onDrag can recover it from the drag's local state. Only view is
     * read there.
     */
    class PassObject {
        final Collage_6_4 fragment;
        View view;

        PassObject(Collage_6_4 f, View v) {
            fragment = f;
            view = v;
        }
    }

    /**
     * Installed once per ImageView in bindView.
     */
    class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // An empty plain-text clip. The real payload is the local state.
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(
                    v);
            Object myLocalState = new PassObject(Collage_6_4.this, v);
            // Passes no flags, so the drag is confined to this window.
            v.startDrag(dragData, myShadow, myLocalState, 0);
            // Returning true consumes the long press, so it does not also count as a tap that
            // opens the editor.
            return true;
        }
    }

}
