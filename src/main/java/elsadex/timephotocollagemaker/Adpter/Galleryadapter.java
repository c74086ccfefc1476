/*
 * Adapts a list of image file paths to full-width grid cells of fixed height. Each file is loaded
 * through Picasso, so decoding happens off the main thread and a recycled cell just gets a new
 * request.
 */
package elsadex.timephotocollagemaker.Adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cinemo.treecollagephotomaker.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the saved collages of MyCreation, each loaded from its file path.
 */
public class Galleryadapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> imagePaths;

    public Galleryadapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 110 dp in pixels, e.g. 330 px at density 3.0.
            int size = (int) (110 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Picasso drops any earlier request bound to the same ImageView, so a reused cell does not
        // end up with the previous photo. The 300x300 centre crop bounds memory per cell, and
        // no_image shows while loading and when a file can't be decoded.
        Picasso.with(context).load(new File(imagePaths.get(position))).resize(300, 300).centerCrop()
                .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView);
        return imageView;
    }
}
