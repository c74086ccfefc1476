/*
 * Shows six image slots from the picker's shared selection list, using the fragment_collage_6_6
 * layout. A tap opens ImageEditActivity for that slot, and a long-press drag exchanges two slots.
 * onCreateView inflates the layout, wires the slots in bindView, points the static select at
 * ImagePickerActivity.mSelectedImages and fills the views with setImages. onClick leaves the
 * tapped slot's name and Uri in CollageEditingActivity's static SelectedImg and selectedUri, and
 * onActivityResult picks them up when isChanged is set. Each slot's tag holds its current Uri, so
 * drops and edits update the tag, the drawable and the list entry together.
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

public class Collage_6_6 extends Fragment implements View.OnClickListener, View.OnDragListener{

    private View rootview;
    /**
     * Shared by all instances of this fragment because it is static. onCreateView swaps the
     * initial empty list for a reference to the picker's list, so changes made here land in that
     * list as well.
     */
    public static ArrayList select=new ArrayList();
    public ImageView iv_Image1,iv_Image2,iv_Image3,iv_Image4,iv_Image5,iv_Image6;
    /**
     * Used as the request code in onClick and checked in onActivityResult; other request codes are
     * ignored.
     */
    public static final int SELECT_URI = 20;

    /**
     * Registers the fragment as click and drag listener on each of the six views, and gives each
     * view a new long-click listener that starts a drag. Because it reads rootview, it must follow
     * inflation. It must precede setImages, which loads into these fields.
     */
    private void bindView() {

        iv_Image1=rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        iv_Image1.setOnLongClickListener(new dragTouchListener() );


        iv_Image2=rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener() );


        iv_Image3=rootview.findViewById(R.id.iv_Image3);
        iv_Image3.setOnClickListener(this);
        iv_Image3.setOnDragListener(this);
        iv_Image3.setOnLongClickListener(new dragTouchListener() );


        iv_Image4=rootview.findViewById(R.id.iv_Image4);
        iv_Image4.setOnClickListener(this);
        iv_Image4.setOnDragListener(this);
        iv_Image4.setOnLongClickListener(new dragTouchListener() );


        iv_Image5=rootview.findViewById(R.id.iv_Image5);
        iv_Image5.setOnClickListener(this);
        iv_Image5.setOnDragListener(this);
        iv_Image5.setOnLongClickListener(new dragTouchListener() );


        iv_Image6=rootview.findViewById(R.id.iv_Image6);
        iv_Image6.setOnClickListener(this);
        iv_Image6.setOnDragListener(this);
        iv_Image6.setOnLongClickListener(new dragTouchListener() );

    }

    /**
     * Reads entries 0 to 5 as Uri. Fewer than six entries throws IndexOutOfBoundsException.
     * Each Uri's text is loaded as a file, scaled
     * to 700x700, with no_image as placeholder and error image.
     */
    private void setImages() {
        Picasso.with(getActivity())
                .load(new File(select.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image1);

        Picasso.with(getActivity())
                .load(new File(select.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image2);

        Picasso.with(getActivity())
                .load(new File(select.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image3);

        Picasso.with(getActivity())
                .load(new File(select.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image4);

        Picasso.with(getActivity())
                .load(new File(select.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image5);

        Picasso.with(getActivity())
                .load(new File(select.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.no_image )
                .error(R.drawable.no_image)
                .into(iv_Image6);

        // These tags are the objects onClick passes to the editor and that onDrag searches for in
        // select, so they must stay equal to the list entries.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
        iv_Image6.setTag(select.get(5));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves the slots untouched.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case SELECT_URI:
                    // The slot is chosen by the name that onClick stored in SelectedImg. The list
                    // entry, image and tag are updated together, and Picasso loads the image at
                    // 700x700.
                    if (CollageEditingActivity.isChanged) {
                        if(CollageEditingActivity.SelectedImg.equals("img1"))
                        {
                            select.set(0, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // With the name cleared, a later result that no tap preceded falls
                            // through every branch.
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img2"))
                        {
                            select.set(1, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img3"))
                        {
                            select.set(2, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
                            iv_Image3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img4"))
                        {
                            select.set(3, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);
                            iv_Image4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img5"))
                        {
                            select.set(4, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image5);
                            iv_Image5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img6"))
                        {
                            select.set(5, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image6);
                            iv_Image6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }

                        // Cleared so a later result changes a slot only if isChanged becomes true
                        // again.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;

            }

        }
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        // Each case records the slot name and its current Uri in static fields before starting the
        // editor. onActivityResult reads them from there rather than from the returned Intent.
        switch (v.getId())
        {
            case  R.id.iv_Image1 :
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri= (Uri) iv_Image1.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case  R.id.iv_Image2 :
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri=(Uri) iv_Image2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case  R.id.iv_Image3 :
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri= (Uri) iv_Image3.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case  R.id.iv_Image4 :
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri=(Uri) iv_Image4.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case  R.id.iv_Image5 :
                CollageEditingActivity.SelectedImg="img5";
                CollageEditingActivity.selectedUri= (Uri) iv_Image5.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

            case  R.id.iv_Image6 :
                CollageEditingActivity.SelectedImg="img6";
                CollageEditingActivity.selectedUri=(Uri) iv_Image6.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // bindView depends on the inflated rootview, and setImages runs last because it needs both
        // the views and the list.
        rootview=inflater.inflate(R.layout.fragment_collage_6_6, container, false);
        bindView();
        select= ImagePickerActivity.mSelectedImages;
        setImages();

        return rootview;
    }


    /**
     * Long-press handler that starts dragging the pressed slot. The ClipData is an empty
     * placeholder; the real payload is the pressed view, carried as local state in a PassObject.
     * Returning true consumes the long press, so it does not also trigger a click.
     */
    class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            ClipData data = ClipData.newPlainText("","");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PassObject(Collage_6_6.this, v), 0);

            return true;
        }
    }

    /**
     * Only ACTION_DROP does work. Returning true for every action, including ACTION_DRAG_STARTED,
     * keeps this view receiving the drop.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {

            // v is the slot receiving the drop; the source slot comes from the local state set
            // when the drag started.
            ImageView dropTarget = (ImageView) v;
            ImageView dragSource = (ImageView) ((PassObject) event.getLocalState()).view;

            // The image and the tag move together so tapping a slot edits what it shows. The
            // select entries swap with them.
            Drawable draw=dragSource.getDrawable();
            // Exchanging drawables moves the pictures on screen at once, with no new Picasso load.
            dragSource.setImageDrawable(dropTarget.getDrawable());
            dropTarget.setImageDrawable(draw);

            // Positions are found with indexOf, which matches by equals, so a duplicated Uri
            // resolves to its first occurrence. Example: if slot 3 shows entry 2 and slot 6 shows
            // entry 5, dropping slot 3 onto slot 6 swaps entries 2 and 5. A drop onto the same
            // slot swaps one index with itself and leaves all as it was.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragSource.getTag()));
            // Kept aside because the next line replaces the target's tag.
            Uri targetTag=(Uri) dropTarget.getTag();

            dropTarget.setTag(dragSource.getTag());
            dragSource.setTag(targetTag);

        }
        return true;
    }

    /**
     * Drag local state. onDrag uses only view, the slot the drag began on; the fragment reference
     * travels with it.
     */
    class PassObject {
        View view;
        final Collage_6_6 fragment;
        PassObject (Collage_6_6 fragment, View v) {
            this.fragment = fragment;
            view = v;
        }
    }
}
