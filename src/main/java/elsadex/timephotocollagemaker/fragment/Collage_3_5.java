/*
 * Drives the three-photo layout fragment_collage_3_5 from the image picker's shared selection list
 * and lets the user swap or edit its slots. onCreateView binds the three ImageViews, makes the
 * static select list refer to ImagePickerActivity.mSelectedImages, and then loads and tags its
 * first three entries. A drop swaps two slots' pictures, tags and list positions. A tap passes the
 * slot key and Uri to ImageEditActivity through CollageEditingActivity's static fields, and
 * onActivityResult writes the result back through those same fields.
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

public class Collage_3_5 extends Fragment implements View.OnClickListener, View.OnDragListener {
    public static final int SELECT_URI=20;
    private View rootview;
    /**
     * One list for every instance. onCreateView makes it the picker's list itself, so changes made
     * here appear in that selection.
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootview = inflater.inflate(R.layout.fragment_collage_3_5, container,false);
        bindView();
        // Assigned after bindView and before setImages, which reads indices 0 to 2 from it and
        // fills the bound views.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }
    private void bindView()
    {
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
    }
    /**
     * Consuming the long press stops a click from firing afterwards. The pressed view rides in the
     * drag's local state inside a PassObject, not in the clip data.
     */
    class dragTouchListener  implements View.OnLongClickListener
    {

        @Override
        public boolean onLongClick(View v) {
            ClipData data=ClipData.newPlainText("","");
            View.DragShadowBuilder shadowBuilder=new View.DragShadowBuilder(v);
            v.startDrag(data,shadowBuilder,new PassObject(Collage_3_5.this,v),0);
            return true;
        }
    }

    class PassObject
    {
        final Collage_3_5 fragment;
        View view;
        PassObject(Collage_3_5 fragment,View view)
        {
            this.fragment=fragment;
            this.view=view;
        }
    }
    /**
     * Answering true to ACTION_DRAG_STARTED and every later event is what lets this slot receive
     * the drop. Only ACTION_DROP acts.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        ImageView dragSource;
        ImageView dropTarget;
        if(event.getAction()==DragEvent.ACTION_DROP)
        {
            // swap images and tags between the dragged view and the drop target
            dropTarget = (ImageView)v;
            dragSource=(ImageView) ((PassObject)event.getLocalState()).view;
            Drawable tempImage;
            tempImage = dragSource.getDrawable();
            dragSource.setImageDrawable(dropTarget.getDrawable());
            dropTarget.setImageDrawable(tempImage);

            // Each slot's list position comes from indexOf on its tag. Example: select [a, b, c],
            // with iv_Image3 (tag c) dropped onto iv_Image2 (tag b), swaps indices 1 and 2 and
            // gives [a, c, b]. A tag absent from the list gives -1, and Collections.swap then
            // throws. Tags are exchanged only afterwards so the lookup uses the old values.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragSource.getTag()));
            Uri tempuri;
            tempuri = (Uri)v.getTag();
            v.setTag(dragSource.getTag());
            dragSource.setTag(tempuri);
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Slot and Uri come from CollageEditingActivity's static fields, not the result Intent. A
        // cancelled result or an unset isChanged changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case SELECT_URI:
                    if(CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0,CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            select.set(1,CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            // img3 maps to index 2 and iv_Image3. The list, picture and tag all
                            // change so drags and taps see the new Uri.
                            select.set(2,CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
                            iv_Image3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Each case stores the slot key and that slot's tagged Uri before opening
        // ImageEditActivity. onActivityResult later matches on this key.
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri)iv_Image1.getTag();
                Intent i1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i1,SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri)iv_Image2.getTag();
                Intent i2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i2,SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri)iv_Image3.getTag();
                Intent i3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i3,SELECT_URI);
                break;
        }
    }

    /**
     * Entries are read as file paths via toString, resized to 700 by 700, with no_image shown
     * while loading and on error. select needs at least three entries, all Uri, because the tags
     * set below are cast to Uri elsewhere.
     */
    private void setImages()
    {
        Picasso.with(getActivity()).load(new File(select.get(0).toString())).resize(700, 700).placeholder(R.drawable.no_image).error (R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(select.get(1).toString())).resize(700, 700).placeholder(R.drawable.no_image).error (R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(select.get(2).toString())).resize(700, 700).placeholder(R.drawable.no_image).error (R.drawable.no_image).into(iv_Image3);
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
    }
}
