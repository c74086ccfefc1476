/*
 * Puts entry 0 of the picker's shared selection list into a single image slot and opens the image
 * editor when that slot is tapped. onCreateView inflates the layout, binds the view, aliases
 * select to ImagePickerActivity.mSelectedImages and loads the image. Editing state goes out and
 * comes back through static fields on CollageEditingActivity: onClick writes SelectedImg and
 * selectedUri, and onActivityResult reads them back after a successful edit.
 */
package elsadex.timephotocollagemaker.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class Collage_1_4 extends Fragment  implements View.OnClickListener {

    private View rootview;

    public ImageView iv_Image;

    public static ArrayList select = new ArrayList<>();
    /**
     * Request code used for the editor launch; onActivityResult acts only on this value.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_1_4, container, false);
        bindView();
        // The picker's list is shared, not copied, so an edit stored through select also changes
        // mSelectedImages. setImages needs at least one entry, or get(0) throws
        // IndexOutOfBoundsException.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    private void bindView() {
        iv_Image = rootview.findViewById(R.id.iv_Image);
        iv_Image.setOnClickListener(this);
    }

    private void setImages() {
        // The element's toString is used as a file path, resized to 700x700, with no_image as
        // placeholder and error image. The tag keeps the list element so a tap can pass it on.
        Picasso.with(getActivity()).load(new File(select.get(0).toString())).resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image);
        iv_Image.setTag(select.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image:
                CollageEditingActivity.SelectedImg = "img1";
                // The cast requires the tag to be a Uri, which setImages and onActivityResult keep
                // true only while the list holds Uri objects.
                CollageEditingActivity.selectedUri = (Uri) iv_Image.getTag();
                Intent i = new Intent(getActivity(), ImageEditActivity.class);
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
                    // Results count only with RESULT_OK and isChanged; the edited Uri is taken
                    // from CollageEditingActivity, not from the returned Intent.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // The write goes into the shared picker list because select aliases
                            // it.
                            select.set(0, CollageEditingActivity.selectedUri);
                            Picasso.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                    .resize(700, 700).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image);
                            iv_Image.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset regardless of the slot check, so the next result starts from a
                        // clear flag.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

}
