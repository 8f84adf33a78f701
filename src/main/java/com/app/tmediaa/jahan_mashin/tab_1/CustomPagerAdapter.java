/*
 * Creates one ImageView for each path and loads the image with Glide from CONST.ROOT_ADDRESS
 * joined to that path. When the pager drops the page, the view is removed again. The view itself
 * serves as the page's key, which isViewFromObject compares by identity.
 */
package com.app.tmediaa.jahan_mashin.tab_1;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * SingleAuction's image pager: one page an image, loaded from the webservice's host.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> img_paths;

    public CustomPagerAdapter(Context context, ArrayList<String> img_paths) {
        this.mContext = context;
        this.img_paths = img_paths;
    }

    @Override
    public int getCount() {
        return img_paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Joined by plain concatenation, so the slash between host and path must come from one
        // side. The placeholder shows while the image loads and the error drawable if the load
        // fails.
        Glide.with(mContext).load(CONST.ROOT_ADDRESS + img_paths.get(position))
                .placeholder(R.drawable.placholder)
                .error(R.drawable.ic_img_error)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Called for pages that leave the pager's kept range; instantiateItem builds a new view
        // when a page returns.
        container.removeView((View) object);
    }
}
