/*
 * Shows a four-slot collage whose pictures come from the picker's selection list, with tap-to-edit
 * and drag-to-swap. onCreateView inflates the layout, wires each slot as a click target, drag
 * source and drop target, then aliases select to ImagePickerActivity.mSelectedImages and loads
 * entries 0 to 3. Tapping a slot hands its name and Uri to ImageEditActivity through static fields
 * of CollageEditingActivity. onActivityResult uses the same fields to write the edited Uri back
 * into select, the view and its tag. Dropping one slot on another exchanges their drawables, their
 * tags and their select entries.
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

public class Collage_4_1 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code for the editor launched in onClick; onActivityResult acts on no other code.
     */
    public static final int SELECT_URI = 20;
    /**
     * Shared by every instance because it is static. onCreateView replaces the empty list with the
     * picker's list, so entry i is the picture of slot i+1 and reordering here reorders that list
     * as well.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Each view's tag holds the Uri it shows, which onClick hands to the editor.
     */
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4;
    private View rootview;

    /**
     * rootview must already be inflated. This fragment becomes the click and drag listener of all
     * four slots, and each slot gets its own long-press listener to start drags.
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
     * select must hold at least four Uri entries. Fewer throws IndexOutOfBoundsException.
     */
    private void setImages() {
        // Each entry's toString is used as a file path. Pictures are scaled to 700 by 700, with
        // no_image shown during loading and on failure.
        Picasso.with(getActivity()).load(new File(select.get(0).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(select.get(1).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(select.get(2).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        Picasso.with(getActivity()).load(new File(select.get(3).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);
        // These tags and select track each slot's picture, since onDrag swaps both together.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK applies an edit, so a cancelled editor changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Only SELECT_URI results are handled. They take effect only when
            // CollageEditingActivity.isChanged is true.
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // SelectedImg holds the slot name set by onClick before the editor opened.
                        // Example: img3 writes selectedUri into select[2], loads it into iv_Image3
                        // and retags that view.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the name stops a later result from being applied to this
                            // slot again.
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
                        // Reset even when no slot name matched, so the same change is never
                        // applied twice.
                        CollageEditingActivity.isChanged = false;
                        return;
                    }
                    // Results with isChanged false leave every slot as it was.
                    return;
                default:
                    return;
            }
        }
    }

    public void onClick(View v) {
        // Each case records the slot name and its current tag in the static fields before starting
        // the editor, since onActivityResult depends on both.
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
     * bindView must run before setImages, and select must be assigned before setImages reads it.
     */
    @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootview = inflater.inflate(R.layout.fragment_collage_4_1, container, false);
        bindView();
        // Only the reference is copied, so select and mSelectedImages are the same list from here
        // on. It needs at least four entries.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return this.rootview;
    }

    public boolean onDrag(View v, DragEvent event) {
        // Returning true for all events, ACTION_DRAG_STARTED included, is what keeps the drop
        // arriving here.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView target = (ImageView) v;
            // The local state is the PassObject from onLongClick, which holds the view the drag
            // began on. A drag carrying any other local state would fail this cast.
            ImageView myView = (ImageView) ((PassObject) event.getLocalState()).view;
            Drawable mydrawable = myView.getDrawable();
            myView.setImageDrawable(target.getDrawable());
            target.setImageDrawable(mydrawable);
            // Both tags must be present in select, or indexOf returns -1 and swap throws. When
            // equal Uris appear twice, indexOf picks the first. Example: slot 4 dropped on slot 2
            // swaps select[3] and select[1].
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(myView.getTag()));
            // Saved before v is retagged so the two tags can be exchanged.
            Uri targetTag = (Uri) v.getTag();
            v.setTag(myView.getTag());
            myView.setTag(targetTag);
        }
        return true;
    }

    /**
     * Long-press handler that begins a drag of the pressed slot.
     */
    class dragTouchListener implements View.OnLongClickListener {

        public boolean onLongClick(View v) {
            // Empty clip data is enough because onDrag reads only the local state. The shadow is
            // the pressed view's default image.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(Collage_4_1.this, v), 0);
            // Consuming the long press keeps onClick from also opening the editor.
            return true;
        }
    }

    /**
     * Carries the drag's source view to onDrag as local state.
     */
    class PassObject {

        final Collage_4_1 fragment;
        View view;

        PassObject(Collage_4_1 fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }
    }
}
