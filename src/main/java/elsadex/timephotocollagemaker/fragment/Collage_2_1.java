/*
 * Shows the first two entries of the picker's shared selection list in two slots. A tap sends
 * either slot to the image editor, and a long press drags one slot onto the other to swap them.
 * onCreateView binds both views, aliases select to ImagePickerActivity.mSelectedImages and loads
 * entries 0 and 1, tagging each view with its element. onClick writes the slot name and Uri to
 * static fields on CollageEditingActivity, and onActivityResult reads them back. A drop swaps
 * drawables, list order and tags together, so each tag keeps naming its own list entry.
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

public class Collage_2_1 extends Fragment  implements View.OnClickListener,View.OnDragListener{

    private View rootview;

    public ImageView iv_Image1,iv_Image2;

    public static ArrayList select = new ArrayList<>();
    /**
     * One request code serves both slots; which slot was edited is carried by SelectedImg, not by
     * this code.
     */
    public static final int SELECT_URI = 20;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_2_1, container, false);
        bindView();
        // Aliases the picker's list rather than copying it. setImages needs at least two entries,
        // or get(1) throws IndexOutOfBoundsException.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    private void bindView() {
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        // Each slot is both a drag source, through a long press, and a drop target, so either can
        // be dropped on the other.
        iv_Image1.setOnLongClickListener(new dragTouchListener());
        iv_Image2 = rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());
    }

    private void setImages() {
        Picasso.with(getActivity()).load(new File(select.get(0).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(select.get(1).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);

        // Tags must equal the list elements: onDrag finds list positions with indexOf on these
        // tags.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
                break;
            case R.id.iv_Image2:
                // The slot name lets onActivityResult pick index 1 and iv_Image2 when the edit
                // returns.
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // Applied only on RESULT_OK, request code 20 and isChanged set. The Uri is
                    // read from the static selectedUri, not from data.
                    if (CollageEditingActivity.isChanged) {

                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            // Replacing by index also writes into the shared picker list, since
                            // select aliases it.
                            select.set(1, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }

                        // Reset whether or not a slot name matched. SelectedImg was emptied in the
                        // matching branch, so a later result cannot land on the wrong slot.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent dragEvent) {
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            ImageView dropTarget = (ImageView)v;
            // The local state is the PassObject built in onLongClick; it is how the drop learns
            // which view was dragged.
            PassObject passObj = (PassObject) dragEvent.getLocalState();
            ImageView imgDrag = (ImageView) passObj.dragSource;

            // Drawables are swapped directly, so no new Picasso load is needed.
            Drawable dragImage = imgDrag.getDrawable();
            imgDrag.setImageDrawable(dropTarget.getDrawable());
            dropTarget.setImageDrawable(dragImage);

            // List positions are swapped before the tags, because indexOf reads the current tags.
            // Example: select [A, B], iv_Image1 (tag A) dropped on iv_Image2 (tag B) gives
            // swap(select, 1, 0), so select becomes [B, A]. Then iv_Image2 gets tag A and
            // iv_Image1 gets tag B. Dropping a slot on itself swaps an index with itself and
            // changes nothing.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(imgDrag.getTag()));
            Uri targetTag = (Uri) v.getTag();
            v.setTag(imgDrag.getTag());
            imgDrag.setTag(targetTag);
        }
        return true;
    }

    /**
     * Holds the dragged view so onDrag can reach it through the drag's local state.
     */
    class PassObject {
        View dragSource;

        PassObject(View v) {
            dragSource = v;
        }
    }

    class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The ClipData is empty plain text and only the local PassObject is read. Flags 0
            // means the drag is not global.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }
}
