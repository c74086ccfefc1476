/*
 * Lays seven photos into a second seven-tile collage layout, where a tap sends one tile to an
 * image editor and a long-press drag swaps two tiles. onCreateView binds the tiles, aims the
 * static select list at the picker's selection list and loads entries 0 to 6 into tiles 1 to 7
 * with Picasso, tagging each tile with its entry. A drop exchanges two tiles' drawables, tags and
 * list positions together, keeping tags and select in step. A tap stores a tile key and the tile's
 * Uri in static fields of CollageEditingActivity and starts ImageEditActivity, and
 * onActivityResult reads them back to replace that tile and its list slot.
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
 * Serves as the click and drop listener for each tile, while the inner dragTouchListener handles
 * the long press that starts a drag.
 */
public class Collage_7_2 extends Fragment implements View.OnClickListener, View.OnDragListener
{
    /**
     * Held so bindView can find the tiles in the layout inflated by onCreateView.
     */
    private View rootview;
    /**
     * A tile's tag is the list entry it currently shows, and onClick and onDrag work from that
     * tag, not the drawable.
     */
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5, iv_Image6, iv_Image7;
    /**
     * Static and shared by every instance; onCreateView swaps this empty list for
     * ImagePickerActivity.mSelectedImages itself, so sets and swaps here change the picker's list,
     * the same list Collage_7_1 uses.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Sent by onClick and checked in onActivityResult; it only needs to match between the two.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here, because the fragment adds the returned view to container.
        rootview = inflater.inflate(R.layout.fragment_collage_7_2, container, false);
        // Has to come before setImages, which loads into and tags the fields assigned here;
        // reversed, those fields are still null.
        bindView();
        // initialized here
        select = ImagePickerActivity.mSelectedImages;
        // Needs select pointed at the picker's list first; the initial empty list makes get(0)
        // throw.
        setImages();
        return rootview;
    }

    /**
     * Gives every tile the same three roles: tap target, drop target and long-press drag source.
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
        iv_Image7 = rootview.findViewById(R.id.iv_Image7);
        iv_Image7.setOnClickListener(this);
        iv_Image7.setOnDragListener(this);
        iv_Image7.setOnLongClickListener(new dragTouchListener());
    }

    /**
     * select needs at least seven Uri entries. Fewer throws IndexOutOfBoundsException.
     * Entry i goes to tile i+1.
     */
    private void setImages() {

        // An entry's string form serves as a file path, and Picasso falls back to no_image when
        // nothing loads, also showing it during the load; each picture is decoded at 700 by 700.
        Picasso.with(getActivity())
                .load(new File(select.get(0).toString())) // Uri of the picture
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image1);
        Picasso.with(getActivity())
                .load(new File(select.get(1).toString())) // Uri of the picture
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image2);
        Picasso.with(getActivity())
                .load(new File(select.get(2).toString())) // Uri of the picture
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image3);
        Picasso.with(getActivity())
                .load(new File(select.get(3).toString())) // Uri of the picture
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image4);
        Picasso.with(getActivity())
                .load(new File(select.get(4).toString())) // Uri of the picture
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image5);
        Picasso.with(getActivity())
                .load(new File(select.get(5).toString())) // Uri of the picture
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image6);
        Picasso.with(getActivity())
                .load(new File(select.get(6).toString())) // Uri of the picture
                .resize(700, 700)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image7);

        // Tags are the entries themselves, so onDrag can find them in select with indexOf and
        // onClick can cast them to Uri; a non-Uri entry fails that cast.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
        iv_Image6.setTag(select.get(5));
        iv_Image7.setTag(select.get(6));
    }

    // drag and drop

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only drops are handled, yet returning true for all actions, ACTION_DRAG_STARTED
        // included, keeps every tile receiving events until the drop.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView dropTarget = (ImageView) v;
            // The local state is the PassObject from onLongClick holding the dragged tile; a drop
            // onto the same tile turns every swap below into a no-op.
            ImageView source = (ImageView) ((PassObject) event.getLocalState()).view;

            // tmp keeps the source's drawable while the source is given the target's.
            Drawable tmp = source.getDrawable();
            source.setImageDrawable(dropTarget.getDrawable());
            dropTarget.setImageDrawable(tmp);
            // to swap Uri for click event
            Uri tmpUri = (Uri) v.getTag();
            // select swaps too, so each tile's index in select still holds the Uri it shows.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(source.getTag()));
            // indexOf returns -1 for a tag missing from select, which makes the swap throw.
            // Example: select [A,B,C,D,E,F,G], tile 7 (G) dropped on tile 1 (A) swaps indices 0
            // and 6 to [G,B,C,D,E,F,A], then tile 1 takes tag G and tile 7 takes A via tmpUri,
            // read before this line overwrites it.
            v.setTag(source.getTag());
            source.setTag(tmpUri);
        }
        return true;
    }

    /**
     * Begins the drag for the pressed tile; one stateless instance is made per tile.
     */
    class dragTouchListener implements View.OnLongClickListener {

        /*
         * Drag details: we only need default behavior.
         * - clip data could be set to pass data as part of drag.
         * - shadow can be tailored.
         */
        @Override
        public boolean onLongClick(View v) {
            // Nothing goes in the clip, since the tile rides along as local state.
            ClipData data = ClipData.newPlainText("", "");
            // Default shadow: a copy of the tile follows the finger.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            PassObject po = new PassObject(Collage_7_2.this, v);
            // Local state is visible only to views in the same activity, which is how onDrag
            // learns the source tile.
            v.startDrag(data, shadowBuilder, po, 0);// drag
            // Consuming the long press keeps the click listener from also firing and opening the
            // editor.
            return true;
        }
    }

    /**
     * Holds the drag's local state; onDrag reads only its view.
     */
    class PassObject {
        final Collage_7_2 fragment;
        View view;

        PassObject(Collage_7_2 fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for this request code count; a cancelled edit changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // Both isChanged and selectedUri live as static fields on
                    // CollageEditingActivity; with isChanged false this block is skipped.
                    if (CollageEditingActivity.isChanged) {
                        // SelectedImg, written by onClick before the editor opened, chooses the
                        // tile: "img5", for example, writes select index 4 and tile 5.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            // As in setImages, Picasso decodes it at 700x700 off the main thread.
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                            // The tag follows the new Uri so a later tap or drag on this tile uses
                            // it.
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the key prevents a later result from hitting this tile
                            // without a fresh tap.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img7")) {
                            select.set(6, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image7);
                            iv_Image7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset whichever branch ran, even none, so the next result acts only if
                        // isChanged is set true again.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the default path leaves it null, and that path returns first.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The key and Uri travel through static fields, not Intent extras, and
                // onActivityResult reads the key back; taking the Uri from the tag keeps it right
                // after drag swaps.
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
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) iv_Image6.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) iv_Image7.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                break;
            default: {
                return;
            }
        }
        // The fragment's own startActivityForResult delivers the result to this fragment's
        // onActivityResult.
        startActivityForResult(intent, SELECT_URI);
    }
}
