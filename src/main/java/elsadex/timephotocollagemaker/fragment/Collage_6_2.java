/*
 * Shows the picker's first six images in the second six-slot collage layout and supports editing
 * and rearranging them. onCreateView inflates fragment_collage_6_2, binds six ImageViews, aliases
 * the static select list to ImagePickerActivity.mSelectedImages, and loads entry N-1 into slot N.
 * Tapping a slot passes its key and Uri through CollageEditingActivity's static fields to
 * ImageEditActivity, and onActivityResult uses the same fields to update one entry and one view.
 * Long-press dragging one slot onto another exchanges their images, tags and list positions,
 * keeping views, tags and select aligned.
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
 * One fragment object handles clicks and drags for every slot, and long presses go to
 * dragTouchListener.
 */
public class Collage_6_2 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Bound in bindView. Each view's tag is the select entry it currently displays.
     */
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    public ImageView iv_Image4;
    public ImageView iv_Image5;
    public ImageView iv_Image6;
    private View rootview;
    /**
     * This static list is shared by all instances of this class. After onCreateView it is the same
     * object as the picker's list, so edits and swaps here show up there too.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Request code for the editor, and onActivityResult ignores results that carry any other code.
     */
    public static final int SELECT_URI = 20;

    /**
     * setImages depends on this having run, because it uses the six fields. A separate
     * dragTouchListener goes to each slot, so every slot can start a drag and accept a drop.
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
     * Needs at least six Uri entries in select, or get() throws IndexOutOfBoundsException.
     * Each Uri string is read as a file path and resized to 700 by 700,
     * with no_image as placeholder and error image.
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


        // Storing the entries as tags lets onClick recover the Uri and lets onDrag locate each
        // slot's entry in select.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
        iv_Image6.setTag(select.get(5));

    }

    /**
     * Updates only for RESULT_OK, request code SELECT_URI and a set isChanged flag. The
     * replacement Uri comes from CollageEditingActivity.selectedUri, not from the result Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_URI) {

                if (CollageEditingActivity.isChanged) {
                    // The key maps to an index, so "img5" replaces select index 4 and reloads and
                    // retags iv_Image5. The key is then cleared so it cannot match again.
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
                    // Cleared after any branch, including when no key matched, so the flag never
                    // carries over to another result.
                    CollageEditingActivity.isChanged = false;
                }
            }
        }
    }

    /**
     * Saves the slot key and the slot's current Uri in static fields, which the returning
     * onActivityResult reads to know which slot to update.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // Requires the tag to be a Uri or null. In this class tags come only from
                // setImages, onActivityResult and onDrag.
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
     * Steps run in a fixed order: inflate, then bind views, then alias select, then load images,
     * because each step uses what the earlier one set up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_6_2, container, false);
        bindView();
        // Only the reference is copied, so select and ImagePickerActivity.mSelectedImages name the
        // same list from here on.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * Answering true to every event, ACTION_DRAG_STARTED included, keeps the slot subscribed until
     * ACTION_DROP arrives. No other action changes anything.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Dropping slot 2 on slot 6 with select [a,b,c,d,e,f] gives [a,f,c,d,e,b], and iv_Image6
        // gets tag b while iv_Image2 gets tag f. A slot dropped on itself swaps an index with
        // itself, which changes nothing.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView dragTarget = (ImageView) v;
            // getLocalState returns the PassObject from dragTouchListener, giving the view the
            // drag started on.
            ImageView dragView = (ImageView) ((PassObject) event.getLocalState()).dragView;
            // The displayed drawables are traded in place, with no new Picasso load.
            Drawable temp = dragView.getDrawable();
            dragView.setImageDrawable(dragTarget.getDrawable());
            dragTarget.setImageDrawable(temp);

            // Swapping tags keeps taps tied to the image each slot now shows. select swaps with
            // them.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragView.getTag()));
            // Saving v's tag first keeps it available after v takes the dragged view's tag.
            Uri uri = (Uri) v.getTag();
            v.setTag(dragView.getTag());
            dragView.setTag(uri);

        }
        return true;
    }

    /**
     * Holds the drag source for onDrag, which reads only its dragView.
     */
    class PassObject {
        View dragView;
        final Collage_6_2 fragment;


        PassObject(Collage_6_2 fragment, View dragView) {
            this.fragment = fragment;
            this.dragView = dragView;
        }
    }

    class dragTouchListener implements View.OnLongClickListener {


        @Override
        public boolean onLongClick(View v) {
            // The empty clip carries nothing, because the drop handler identifies the source
            // through the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
            v.startDrag(data, shadow, new PassObject(Collage_6_2.this, v), 0);
            // Consuming the long press stops the same touch from also firing onClick and launching
            // the editor.
            return true;
        }
    }
}
