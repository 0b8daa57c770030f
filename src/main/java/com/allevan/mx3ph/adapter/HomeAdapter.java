/*
 * Builds the home screen list from a mixed list of ListType items. Each item is drawn as one of
 * five row kinds: an auto-advancing image slider, a header label, a sideways strip of featured
 * products, a detail image or an empty-state message. The constructor installs a span lookup on
 * the caller's GridLayoutManager, so full-width rows and one-cell rows share one grid.
 * getItemViewType turns each item's type into a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the item back to its model class to fill the holder.
 * Slider rows run a per-row Timer that turns pages through HomeSliderTask on the UI thread.
 */
package com.allevan.mx3ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.model.FeaturedProduct;
import com.allevan.mx3ph.model.HeaderText;
import com.allevan.mx3ph.model.HomeDetails;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.NoRecordFound;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to post slider page changes onto the UI thread, and handed on to each
     * FeaturedProductAdapter.
     */
    private Activity activity;
    /**
     * Context for the slider's pager adapter, for Glide loads and for the featured strip's layout
     * manager.
     */
    private Context context;

    private View rootView;

    /**
     * Held by reference, not copied. The span lookup, getItemViewType and onBindViewHolder all
     * index it by adapter position, so it may change only together with the matching notify calls.
     */
    private List<ListType> listType;

    final NumberFormat curFormat = new DecimalFormat("#,##0.00");
    final NumberFormat numFormat = new DecimalFormat("#,##0");

    /**
     * intSpanSize is the cell count given to full-width rows, so it should equal the grid's span
     * count. Any other type takes one cell, so with 2 spans such items sit two to a line.
     */
    public HomeAdapter(Activity activity, Context context, View rootView, List<ListType> listType, GridLayoutManager layoutManager, int intSpanSize){
        this.activity = activity;
        this.context = context;
        this.rootView = rootView;
        this.listType = listType;

        // Slider (2), header text (6), featured product (4), home detail (3) and no record found (1) span the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (listType.get(position).getType() == ListType.HOME_SLIDER
                        ||listType.get(position).getType() == ListType.HEADER_TEXT
                        ||listType.get(position).getType() == ListType.FEATURED_PRODUCT
                        ||listType.get(position).getType() == ListType.HOME_DETAIL
                        ||listType.get(position).getType() == ListType.NO_RECORD_FOUND)? intSpanSize : 1;
            }
        });
    }

    /**
     * Holds the pager that HomeSliderTask advances, along with the pager's surrounding layout.
     */
    public static class HomeSliderViewHolder extends RecyclerView.ViewHolder{
        ViewPager viewPagerSlider;
        RelativeLayout viewPagerContainer;

        public HomeSliderViewHolder(View itemView) {
            super(itemView);

            viewPagerSlider = (ViewPager) itemView.findViewById(R.id.viewPagerSlider);
            viewPagerContainer = (RelativeLayout) itemView.findViewById(R.id.viewPagerContainer);
        }
    }

    public static class HeaderTextViewHolder extends RecyclerView.ViewHolder{
        TextView txtHeader;

        public HeaderTextViewHolder(View itemView) {
            super(itemView);

            txtHeader = (TextView) itemView.findViewById(R.id.txtHeader);
        }
    }

    public static class FeaturedProductViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public FeaturedProductViewHolder(View itemView) {
            super(itemView);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }
    }

    public static class HomeDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView imgHomeDetail;

        public HomeDetailViewHolder(View itemView) {
            super(itemView);

            imgHomeDetail = (ImageView) itemView.findViewById(R.id.imgHomeDetail);
        }
    }

    public static class NoRecordFoundViewHolder extends RecyclerView.ViewHolder{
        TextView txtMessage;

        public NoRecordFoundViewHolder(View itemView) {
            super(itemView);

            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
        }
    }

    /**
     * Steps one slider pager forward by one page each time its Timer fires.
     */
    private class HomeSliderTask extends TimerTask {
        private final ViewPager viewPager;

        public HomeSliderTask(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void run() {
            // Timer calls run on its own background thread, and a ViewPager may only be changed on
            // the main thread, so the page change is posted there.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Walks pages 0 to 7 and wraps from 7 back to 0, matching the eight pages of
                    // HomeSliderAdapter. For example, on page 3 the next tick shows page 4. Any
                    // other current item is left unchanged.
                    if (viewPager.getCurrentItem() == 0){
                        viewPager.setCurrentItem(1);
                    }else if(viewPager.getCurrentItem() == 1){
                        viewPager.setCurrentItem(2);
                    }else if(viewPager.getCurrentItem() == 2){
                        viewPager.setCurrentItem(3);
                    }else if(viewPager.getCurrentItem() == 3){
                        viewPager.setCurrentItem(4);
                    }else if (viewPager.getCurrentItem() == 4){
                        viewPager.setCurrentItem(5);
                    }else if (viewPager.getCurrentItem() == 5){
                        viewPager.setCurrentItem(6);
                    }else if (viewPager.getCurrentItem() == 6){
                        viewPager.setCurrentItem(7);
                    }else if (viewPager.getCurrentItem() == 7){
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type not handled below, and getItemViewType returns only
        // these five types, so each call gets a holder.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == ListType.HOME_SLIDER){
            View homeViewSlider = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_slider, parent, false);

            viewHolder = new HomeSliderViewHolder(homeViewSlider);

            // Each slider holder starts its own Timer whenever its row is attached to the window
            // and cancels it when the row is detached, so no Timer outlives the home screen. The
            // first page change comes after 2 seconds, then one every 4 seconds at a fixed rate.
            HomeSliderViewHolder homeSliderViewHolder = (HomeSliderViewHolder) viewHolder;
            homeViewSlider.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                private Timer timer;

                @Override
                public void onViewAttachedToWindow(View view) {
                    // A new Timer is made on each attach because a cancelled Timer cannot schedule
                    // tasks again.
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new HomeSliderTask(homeSliderViewHolder.viewPagerSlider), 2000, 4000);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    timer.cancel();
                }
            });
        }else if(viewType == ListType.HEADER_TEXT){
            View headerTextView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_text, parent, false);
            viewHolder = new HeaderTextViewHolder(headerTextView);
        }else if(viewType == ListType.FEATURED_PRODUCT){
            View featuredView = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_product, parent, false);
            viewHolder = new FeaturedProductViewHolder(featuredView);
        }else if(viewType == ListType.HOME_DETAIL){
            View homeDetailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_details, parent, false);
            viewHolder = new HomeDetailViewHolder(homeDetailView);
        }else if(viewType == ListType.NO_RECORD_FOUND){
            View noRecordFoundView = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_record_found, parent, false);
            viewHolder = new NoRecordFoundViewHolder(noRecordFoundView);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each of the five known item types maps to the same view type. Any other type falls back
        // to a slider row, but onBindViewHolder binds nothing for it because none of its branches
        // match.
        if (listType.get(position).getType() == ListType.HOME_SLIDER){
            return ListType.HOME_SLIDER;
        } else if (listType.get(position).getType() == ListType.HEADER_TEXT){
            return ListType.HEADER_TEXT;
        } else if (listType.get(position).getType() == ListType.FEATURED_PRODUCT){
            return ListType.FEATURED_PRODUCT;
        }else if (listType.get(position).getType() == ListType.HOME_DETAIL){
            return ListType.HOME_DETAIL;
        } else if (listType.get(position).getType() == ListType.NO_RECORD_FOUND){
            return ListType.NO_RECORD_FOUND;
        }else{
            return ListType.HOME_SLIDER;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //region HOME SLIDER
        if (listType.get(position).getType() == ListType.HOME_SLIDER){
            // A new pager adapter with its fixed eight images is created and set on every bind,
            // including when a recycled slider holder is bound again.
            HomeSliderAdapter viewSliderAdapter = new HomeSliderAdapter(context);
            ((HomeSliderViewHolder) holder).viewPagerSlider.setAdapter(viewSliderAdapter);
        }else if (listType.get(position).getType() == ListType.HEADER_TEXT){
            //region HEADER TEXT
            HeaderText headerText = (HeaderText) listType.get(position);

            ((HeaderTextViewHolder) holder).txtHeader.setText(headerText.getHeaderText());
            //endregion
        }else if (listType.get(position).getType() == ListType.FEATURED_PRODUCT){
            //region FEATURED PRODUCT
            final FeaturedProduct featuredProduct = (FeaturedProduct) listType.get(position);

            FeaturedProductViewHolder featuredProductViewHolder = ((FeaturedProductViewHolder) holder);
            // Horizontal and not reversed, so featured products scroll sideways inside their
            // full-width row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            featuredProductViewHolder.recyclerView.setLayoutManager(linearLayoutManager);
            featuredProductViewHolder.recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Each bind builds a fresh inner adapter over this item's inventory list.
            FeaturedProductAdapter featuredProductAdapter = new FeaturedProductAdapter(activity, context, featuredProduct.getInventoryList());
            featuredProductViewHolder.recyclerView.setAdapter(featuredProductAdapter);
            //endregion
        }else if (listType.get(position).getType() == ListType.HOME_DETAIL){
            //region HOME DETAIL
            final HomeDetails homeDetails = (HomeDetails) listType.get(position);


            HomeDetailViewHolder homeDetailViewHolder = (HomeDetailViewHolder) holder;
            String ImageURL = homeDetails.getImageURL();
            // DiskCacheStrategy.ALL keeps both the fetched image and its resized form on disk, so
            // binding the same URL again can skip the network.
            Glide.with(context).load(ImageURL).
                    diskCacheStrategy(DiskCacheStrategy.ALL).into(homeDetailViewHolder.imgHomeDetail);
            //endregion
        }else if (listType.get(position).getType() == ListType.NO_RECORD_FOUND){
            //region NO RECORD FOUND
            final NoRecordFound noRecordFound = (NoRecordFound) listType.get(position);

            NoRecordFoundViewHolder noRecordFoundViewHolder = (NoRecordFoundViewHolder) holder;
            // An empty message leaves the layout's current text in place rather than blanking it.
            if (!noRecordFound.getMessage().equals("")){
                noRecordFoundViewHolder.txtMessage.setText(noRecordFound.getMessage());
            }
            //endregion
        }
    }

    @Override
    public int getItemCount() {
        return listType.size();
    }
}
