/*
 * Shows a list of products, each as an image and name from an Inventory item, and opens the
 * product details screen when a card is tapped. The list is read by position for binding and
 * counting, and the tapped item's inventory ID is handed over through
 * GlobalResources.CURRENT_RECORD_ID before the fragment container is replaced.
 */
package com.allevan.mx3ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.fragment.FragmentProductInfo;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.Inventory;

import java.util.List;

public class FeaturedProductAdapter extends RecyclerView.Adapter<FeaturedProductAdapter.ViewHolder> {

    /**
     * Read by position; its size is the item count.
     */
    List<Inventory> featuredProduct;
    Activity activity;
    Context context;

    public FeaturedProductAdapter(Activity activity, Context context, List<Inventory> featuredProduct) {
        this.activity = activity;
        this.context = context;
        this.featuredProduct = featuredProduct;
    }

    /**
     * Inner rather than static, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        CardView cView;
        ImageView imgProduct;
        TextView txtProductName;


        public ViewHolder(View view) {
            super(view);

            cView = (CardView) view.findViewById(R.id.cView);
            imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
            txtProductName = (TextView) view.findViewById(R.id.txtProductName);
        }
    }

    @Override
    public FeaturedProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_product_slide, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FeaturedProductAdapter.ViewHolder holder, int position) {

        final Inventory data = featuredProduct.get(position);

        String imageURL = data.getImageURL();
        // With DiskCacheStrategy.ALL Glide keeps both the downloaded image and its resized form on
        // disk, so a rebound card loads without a new download.
        Glide.with(context).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgProduct);

        holder.txtProductName.setText(data.getProductName());

        holder.cView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID is set before the transaction so it is in place when the details fragment
                // is committed; adding to the back stack lets Back return here.
                GlobalResources.CURRENT_RECORD_ID = String.valueOf(data.getProductInventoryID());

                FragmentTransaction ft = ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragmentContainer, new FragmentProductInfo());
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return featuredProduct.size();
    }
}
