/*
 * Adapts a raw list of drawable resource ids to square ImageViews of fixed size for a grid. When
 * the grid offers a recycled view, the adapter reuses it and only changes its picture.
 */
package elsadex.timephotocollagemaker.Adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the layout icons of one grid of SelectCollageActivity; the list holds drawable ids.
 */
public class CollageAdpter extends BaseAdapter {
    private final Context context;
    private final ArrayList collageArraylist;

    public CollageAdpter(Context context, ArrayList collageArraylist) {
        this.context = context;
        this.collageArraylist = collageArraylist;
    }

    @Override
    public int getCount() {
        return collageArraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return collageArraylist.get(position);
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
            // 72 dp converted to pixels by screen density, e.g. density 2.0 gives 144 px per side;
            // the cast drops any fraction.
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Every element must be an Integer; anything else fails this cast when the cell is drawn.
        imageView.setImageResource((Integer) collageArraylist.get(position));
        return imageView;
    }
}
