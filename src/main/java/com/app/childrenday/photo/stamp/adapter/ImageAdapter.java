/*
 * Backs a grid with a list of Gridhelp items. Count, item and id come straight from the list and
 * its positions. getView reuses a recycled cell or builds a new one, then has Picasso load that
 * position's url into it.
 */
package com.app.childrenday.photo.stamp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.childrenday.photo.stamp.help.Gridhelp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The stamp grid: each cell an ImageView that Picasso fills from the stamp's url.
 */
public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Gridhelp> arraylist;

    public ImageAdapter(Context context, ArrayList<Gridhelp> arraylist) {
        this.mContext = context;
        this.arraylist = arraylist;
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is either a cell this method returned before, which is an ImageView, or null
        // when none is free to reuse. Only new cells need their size and scale set.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // Converts 150 dp to pixels: at density 2.0 the cell is 300 px high, while its width
            // fills the column.
            int size = (int) (150 * mContext.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // This also runs for reused cells, so a recycled view gets the new position's picture
        // instead of keeping the old one.
        Picasso.with(mContext).load(arraylist.get(position).getUrl()).into(imageView);
        return imageView;
    }
}
