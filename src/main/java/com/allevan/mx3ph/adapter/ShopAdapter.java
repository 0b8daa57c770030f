/*
 * Binds the shop grid: a full-width header photo, product cards one per grid cell, and a
 * full-width message when no products are found. The constructor sets the span lookup on the
 * caller's GridLayoutManager. getItemViewType, onCreateViewHolder and onBindViewHolder all
 * dispatch on each item's getType, and card binding shows prices, loads the image with Glide and
 * wires the clicks. Tapping a card opens FragmentProductInfo through GoToProductInfo, and its cart
 * button adds one unit through GlobalResources.AddToCart.
 */
package com.allevan.mx3ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.fragment.FragmentProductInfo;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.Inventory;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.NoRecordFound;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The span lookup and the bind calls index this list by position, so each item's getType must
     * match the class its branch casts to.
     */
    private List<ListType> listType;
    private Activity activity;
    private Context context;

    private View rootView;

    /**
     * Prices get grouping and two decimals, so 1500 shows as "1,500.00".
     */
    final NumberFormat curFormat = new DecimalFormat("#,##0.00");
    final NumberFormat numFormat = new DecimalFormat("#,##0");

    /**
     * Replaces the span lookup of the given layout manager, so it must be the manager attached to
     * the RecyclerView, with intSpanSize equal to its span count.
     */
    public ShopAdapter(Activity activity, Context context, View rootView, List<ListType> listType, final GridLayoutManager layoutManager, final int intSpanSize) {
        this.activity = activity;
        this.context = context;
        this.rootView = rootView;
        this.listType = listType;

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the header photo and the empty message fill the row. Every card takes one
                // cell, so a span count of 2 lays the cards out two per row.
                if (listType.get(position).getType() == ListType.HEADER_PHOTO || listType.get(position).getType() == ListType.NO_RECORD_FOUND) {
                    return intSpanSize;
                }
                else {
                    return 1;
                }
            }
        });
    }

    public static class NoRecordFoundViewHolder extends RecyclerView.ViewHolder {
        TextView txtMessage;

        public NoRecordFoundViewHolder(View itemView) {
            super(itemView);

            txtMessage = itemView.findViewById(R.id.txtMessage);
        }
    }

    public static class InventoryViewHolder extends RecyclerView.ViewHolder {
        CardView cView;

        ImageView imgProduct;

        TextView txtProductName;

        TextView txtOrigPrice;
        TextView txtPrice;

        Button btnAddToCart;

        public InventoryViewHolder(View itemView) {
            super(itemView);

            cView = itemView.findViewById(R.id.cView);

            imgProduct = itemView.findViewById(R.id.imgProduct);

            txtProductName = itemView.findViewById(R.id.txtProductName);

            txtOrigPrice = itemView.findViewById(R.id.txtOrigPrice);
            txtPrice = itemView.findViewById(R.id.txtPrice);

            btnAddToCart = itemView.findViewById(R.id.btnAddToCart);
        }
    }

    /**
     * The shop_header layout has no bound data, so this holder keeps no view references.
     */
    public static class HeaderPhotoViewHolder extends RecyclerView.ViewHolder {
        public HeaderPhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inflates one layout for each of the three handled types, letting the parent supply layout
     * params without attaching the view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == ListType.HEADER_PHOTO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_header, parent, false);
            viewHolder = new HeaderPhotoViewHolder(v);
        }
        else if (viewType == ListType.INVENTORY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product, parent, false);
            viewHolder = new InventoryViewHolder(v);
        }
        else if (viewType == ListType.NO_RECORD_FOUND) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_record_found, parent, false);
            viewHolder = new NoRecordFoundViewHolder(v);
        }

        return viewHolder;
    }

    /**
     * Types other than the three handled ones fall back to HEADER_PHOTO.
     */
    @Override
    public int getItemViewType(int position) {
        if(listType.get(position).getType() == ListType.HEADER_PHOTO) {
            return ListType.HEADER_PHOTO;
        }
        else if(listType.get(position).getType() == ListType.INVENTORY) {
            return ListType.INVENTORY;
        }
        else if(listType.get(position).getType() == ListType.NO_RECORD_FOUND) {
            return ListType.NO_RECORD_FOUND;
        }

        return ListType.HEADER_PHOTO;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The header is static, so nothing is set on it.
        if (listType.get(position).getType() == ListType.HEADER_PHOTO) {
        }
        else if (listType.get(position).getType() == ListType.INVENTORY) {
            // All card clicks use this item as captured at bind time, and rebinding a recycled
            // holder replaces its listeners.
            final Inventory data = (Inventory) listType.get(position);

            InventoryViewHolder vHolder = (InventoryViewHolder) viewHolder;

            String imageURL = data.getImageURL();

            // Glide loads asynchronously into the reused ImageView, which replaces any earlier
            // request on it, and caches the images on disk.
            Glide.with(context)
                    .load(imageURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vHolder.imgProduct);

            vHolder.txtProductName.setText(data.getProductName());

            // A strictly lower special price shows the regular price struck through above it. For
            // example, 250 against 199 gives "PHP 250.00" crossed out and "PHP 199.00". Otherwise
            // only the regular price shows, with the struck-through line hidden.
            if (data.getSpecialPrice() < data.getPrice()) {
                vHolder.txtOrigPrice.setVisibility(View.VISIBLE);
                vHolder.txtOrigPrice.setText("PHP " + curFormat.format(data.getPrice()));
                vHolder.txtOrigPrice.setPaintFlags(vHolder.txtOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                vHolder.txtPrice.setText("PHP " + curFormat.format(data.getSpecialPrice()));
            }
            else {
                vHolder.txtOrigPrice.setVisibility(View.GONE);
                vHolder.txtPrice.setText("PHP " + curFormat.format(data.getPrice()));
            }

            // The image, the name and the whole card all lead to the same detail screen.
            vHolder.imgProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GoToProductInfo(data);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            vHolder.txtProductName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GoToProductInfo(data);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            vHolder.cView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GoToProductInfo(data);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            vHolder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A card always adds one unit, sent as "1.0", with an empty last argument.
                        Double quantity = 1.0;

                        // The price shown on the card: the special price when it is lower.
                        Double price = data.getSpecialPrice() < data.getPrice() ? data.getSpecialPrice() : data.getPrice();

                        GlobalResources.AddToCart(activity, context, rootView, String.valueOf(data.getProductID()), String.valueOf(data.getProductVariationID()), String.valueOf(quantity), String.valueOf(price), "", "");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else if (listType.get(position).getType() == ListType.NO_RECORD_FOUND) {
            final NoRecordFound noRecordFound = (NoRecordFound) listType.get(position);

            NoRecordFoundViewHolder vHolder = (NoRecordFoundViewHolder) viewHolder;

            // An empty message leaves the no_record_found layout's own text in place.
            if (!noRecordFound.getMessage().equals("")) {
                vHolder.txtMessage.setText(noRecordFound.getMessage());
            }
        }
    }

    @Override
    public int getItemCount() {
        return listType.size();
    }

    /**
     * Stores the item's inventory ID in the static GlobalResources.CURRENT_RECORD_ID before
     * replacing fragmentContainer with a new FragmentProductInfo. The activity cast fails unless
     * it is an AppCompatActivity, and the calling click handlers catch that failure.
     */
    private void GoToProductInfo(Inventory inventory) {
        GlobalResources.CURRENT_RECORD_ID = String.valueOf(inventory.getProductInventoryID());

        FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragmentContainer, new FragmentProductInfo());
        // The back stack entry lets Back return to the shop grid.
        ft.addToBackStack(null);
        ft.commit();
    }
}
