/*
 * Supplies the eight pages of the home slider, each an image loaded by Glide from a fixed path
 * under GlobalResources.SITE_BASE_URL. ViewPager calls instantiateItem to build a page and add it
 * to the pager, and uses the returned view as that page's key through isViewFromObject. It calls
 * destroyItem to take the page off again.
 */
package com.allevan.mx3ph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.misc.GlobalResources;

public class HomeSliderAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutinflater;

    /**
     * Indexed by page position. Its eight entries match the 0 to 7 cycle in HomeAdapter's slider
     * task.
     */
    private String[] imgCollection = new String[8];
    private int imgCollectionCount = 8;

    public HomeSliderAdapter(Context context) {
        this.context = context;

        imgCollection[0] = GlobalResources.SITE_BASE_URL + "/public/img/mobile/ph/slider1.jpg";
        imgCollection[1] = GlobalResources.SITE_BASE_URL + "/public/img/mobile/ph/slider2.jpg";
        imgCollection[2] = GlobalResources.SITE_BASE_URL + "/public/img/mobile/ph/slider3.jpg";
        imgCollection[3] = GlobalResources.SITE_BASE_URL + "/public/img/mobile/ph/slider4.jpg";
        imgCollection[4] = GlobalResources.SITE_BASE_URL + "/public/img/mobile/ph/slider5.jpg";
        imgCollection[5] = GlobalResources.SITE_BASE_URL + "/public/img/mobile/ph/slider6.jpg";
        imgCollection[6] = GlobalResources.SITE_BASE_URL + "/public/img/mobile/ph/slider7.jpg";
        imgCollection[7] = GlobalResources.SITE_BASE_URL + "/public/img/mobile/ph/slider8.jpg";

        // The count follows the array length, which is 8 here.
        imgCollectionCount = imgCollection.length;
    }

    @Override
    public int getCount() {
        return imgCollectionCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then added to the pager by hand below.
        View view = layoutinflater.inflate(R.layout.home_slider_slides, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imgSliderView);

        // position stays within 0 to 7 because getCount bounds it.
        String ImageURL = imgCollection[position];
        Glide.with(context).load(ImageURL).
                diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        ViewPager vp = (ViewPager) container;
        vp.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        // Removes the same view that instantiateItem returned for this position.
        vp.removeView(view);
    }
}
