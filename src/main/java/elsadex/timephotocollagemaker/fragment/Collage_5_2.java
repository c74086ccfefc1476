/*
 * Shows five picked images in a five-slot collage and lets the user edit or rearrange them.
 * onCreateView binds the five ImageViews, points the static select list at
 * ImagePickerActivity.mSelectedImages, loads the first five entries and tags each view with its
 * Uri. A tap stores the slot name and its Uri in CollageEditingActivity's static fields and starts
 * ImageEditActivity; onActivityResult reads those same fields back to replace one slot. A long
 * press starts a drag whose local state is a PassObject holding the source view. A drop swaps
 * pictures, tags and list entries between the two slots, so view tags and select indexes stay
 * aligned.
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

public class Collage_5_2 extends Fragment implements View.OnClickListener ,View.OnDragListener {

    private View rootview;
    /**
     * The five slot views. Each one's tag holds the Uri shown in it, which onClick and onDrag read
     * back.
     */
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; results with
     * any other code are ignored.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance of this fragment shares it. onCreateView replaces the initial
     * empty list with the picker's list, so set and swap below change that same list object.
     */
    public static ArrayList select = new ArrayList();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to container.
        rootview = inflater.inflate(R.layout.fragment_collage_5_2, container, false);

        // Binding must come before setImages, which loads into and tags the fields that bindView
        // fills.
        bindView();
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * Gives each slot the same three handlers: this fragment for taps and drops, and a new
     * dragTouchListener to start a drag on long press. A slot id missing from the layout makes
     * findViewById return null, and the next call throws.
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

    private void setImages() {

        // Needs at least five entries, each a Uri. Fewer throws IndexOutOfBoundsException. The
        // Uri's string form is used as a file path.
        File file = new File(select.get(0).toString());
        // The placeholder shows no_image while loading, and error keeps it if the file can't be
        // read, for example a path that no longer exists.
        Picasso.with(getActivity()).load(file).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);

        File file1 = new File(select.get(1).toString());
        Picasso.with(getActivity()).load(file1).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);

        File file2 = new File(select.get(2).toString());
        Picasso.with(getActivity()).load(file2).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);

        File file3 = new File(select.get(3).toString());
        Picasso.with(getActivity()).load(file3).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);

        File file4 = new File(select.get(4).toString());
        Picasso.with(getActivity()).load(file4).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image5);

        // Tags hold the list entries themselves, not the File objects. That lets onClick cast them
        // back to Uri and onDrag find them in select with indexOf.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));


    }

    /**
     * Runs when the ImageEditActivity started from onClick finishes. Only RESULT_OK, request code
     * SELECT_URI and a set isChanged flag lead to an update. SelectedImg then picks which slot
     * takes CollageEditingActivity.selectedUri in select, on screen and in its tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case SELECT_URI:
                    // isChanged is cleared at the end of this block whatever SelectedImg holds, so
                    // one result is applied at most once.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // Writing select also writes ImagePickerActivity.mSelectedImages,
                            // since both name one list.
                            select.set(0, CollageEditingActivity.selectedUri);
                            // Picasso loads it at 700 by 700, as in setImages.
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Emptying the slot name means a later result with isChanged set
                            // matches no branch and touches no slot.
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

                        CollageEditingActivity.isChanged = false;
                    }
                    break;

            }
        }
    }

    /**
     * Records which slot was tapped and its current Uri in CollageEditingActivity's static fields,
     * then starts ImageEditActivity. onActivityResult reads them back, so they must be set before
     * the activity starts. Tapping slot 3 stores "img3" and iv_Image3's tag.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // The tag is whatever setImages, onDrag or onActivityResult last put there. A
                // non-Uri entry in select throws ClassCastException here.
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
            // Clicks from any other view do nothing.
            default:


        }
    }


    /**
     * Returning true for every event, including ACTION_DRAG_STARTED, keeps each slot receiving the
     * rest of the drag; only ACTION_DROP changes anything. v is the slot dropped on, and the local
     * state carries the slot the drag began from.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView iv2 =(ImageView) v;
            // Only drags started by dragTouchListener carry a PassObject; any other local state
            // fails this cast.
            ImageView iv1 = (ImageView) ((PassObject) event.getLocalState()).view;
            // Held before the next line overwrites iv1's drawable, so both pictures survive the
            // swap.
            Drawable iv1_drawable = iv1.getDrawable();

            iv1.setImageDrawable(iv2.getDrawable());
            iv2.setImageDrawable(iv1_drawable);

            // Tags are swapped along with the pictures so a later tap edits the image now shown.
            // The two select entries swap too, so each slot's index still holds its image.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(iv1.getTag()));
            // Take dragging slot 1 onto slot 3 with select [A,B,C,D,E]. The swap above finds C at
            // 2 and A at 0 and gives [C,B,A,D,E], then iv_Image3 gets tag A and iv_Image1 gets tag
            // C. indexOf takes the first match, so a Uri listed twice swaps its first copy, and a
            // tag not in select gives -1, which makes swap throw. Dropping a slot on itself leaves
            // everything unchanged.
            Uri targetTag = (Uri) v.getTag();
            v.setTag(iv1.getTag());
            iv1.setTag(targetTag);
        }
        return true;
    }


    /**
     * Wraps the source view so onDrag can tell where a drag started; it travels as the drag's
     * local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
    /**
     * Long-press handler that starts dragging the pressed slot; each slot gets its own instance
     * from bindView.
     */
    class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // Create a new ClipData.
            ClipData dragData = ClipData.newPlainText("", "");

            // Instantiates the drag shadow builder.
            View.DragShadowBuilder myShadowBuilder = new View.DragShadowBuilder(view);
            // The empty ClipData carries nothing, and the source slot travels only in this
            // PassObject. With flags 0 the drag is not global, so drop targets are views in this
            // app.
            PassObject passObject = new PassObject(view);

            // Starts the drag
            view.startDrag(
                    dragData,               // Data to be dragged
                    myShadowBuilder,        // Drag shadow builder
                    passObject,             // Local data about the drag and drop operation
                    0                       // Flags
            );
            // Returning true consumes the long press, so no click follows and ImageEditActivity
            // does not open when a drag begins.
            return true;
        }
    }

}
