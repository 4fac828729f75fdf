/*
 * Turns a list of ImgItem paths into pager pages. Each page is a fresh ImageView holding the
 * bitmap decoded from its file; it is added to the container when built and removed when
 * destroyed. The list sits in a static field, so the newest adapter's list is the one other code
 * reads.
 */
package com.app.childrenday.photo.stamp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.childrenday.photo.stamp.help.ImgItem;

import java.util.ArrayList;

/**
 * Pages of saved photos, one ImageView each; the list is static so MyCreationActivity can delete
 * the file of the page shown.
 */
public class ViewAdapter extends PagerAdapter {
    public static ArrayList<ImgItem> filepath;
    private Context context;

    public ViewAdapter(Context context, ArrayList<ImgItem> filepath) {
        this.context = context;
        // Each construction replaces the static list for every reader, including adapters built
        // earlier.
        ViewAdapter.filepath = filepath;
    }

    @Override
    public int getCount() {
        return filepath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, because instantiateItem returns the ImageView it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // The file is decoded again each time the pager rebuilds this page.
        imageView.setImageBitmap(BitmapFactory.decodeFile(filepath.get(position).getImagePath()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
