/*
 * Binds a mixed list of ListType items to a RecyclerView grid: one full product record with
 * quantity controls and a cart button, section headers, product cards, and a no-record message.
 * The constructor installs a span lookup on the caller's GridLayoutManager so that every row
 * except the product cards fills the whole width. getItemViewType maps each item's getType to a
 * layout, onCreateViewHolder inflates that layout, and onBindViewHolder casts the item to its
 * model class and fills the holder. Tapping a card opens FragmentProductInfo through
 * GoToProductInfo, and the cart buttons pass IDs, quantity and price as strings to
 * GlobalResources.
 */
package com.allevan.mx3ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.allevan.mx3ph.model.HeaderText;
import com.allevan.mx3ph.model.Inventory;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.NoRecordFound;
import com.allevan.mx3ph.model.ProductInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ProductInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The span lookup and every bind call index this same list by position, so each item's getType
     * must match the model class its branch casts to (ProductInfo, HeaderText, Inventory or
     * NoRecordFound).
     */
    private List<ListType> listType;
    private Activity activity;
    private Context context;

    /**
     * Not drawn into here; it is only handed on to the GlobalResources cart calls.
     */
    private View rootView;

    /**
     * Prices get grouping and two decimals, so 1234.5 shows as "1,234.50". Quantities are whole
     * numbers, so 3.0 shows as "3" and 1200 shows as "1,200".
     */
    final NumberFormat curFormat = new DecimalFormat("#,##0.00");
    final NumberFormat numFormat = new DecimalFormat("#,##0");

    /**
     * Replaces the span lookup of the supplied layout manager as a side effect, so it must be the
     * manager the RecyclerView actually uses. Full-width rows return intSpanSize, which therefore
     * has to equal that manager's span count.
     */
    public ProductInfoAdapter(Activity activity, Context context, View rootView, List<ListType> listType, final GridLayoutManager layoutManager, final int intSpanSize) {
        this.activity = activity;
        this.context = context;
        this.rootView = rootView;
        this.listType = listType;

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The product detail, the headers and the empty message take the whole row, and
                // any other type takes one cell. With intSpanSize 2, product cards pair up two per
                // row beneath a full-width header.
                if (listType.get(position).getType() == ListType.PRODUCT_INFO || listType.get(position).getType() == ListType.HEADER_TEXT || listType.get(position).getType() == ListType.NO_RECORD_FOUND) {
                    return intSpanSize;
                }
                else {
                    return 1;
                }
            }
        });
    }

    /**
     * Looks up every view once, when the holder is created, so that binding only sets values. A
     * missing id in the product_details layout leaves its field null.
     */
    public static class ProductInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;

        TextView txtProductName;

        TextView txtOrigPrice;
        TextView txtPrice;

        EditText etxtQty;

        Button btnDeduct;
        Button btnAdd;

        TextView txtCode;
        TextView txtBrand;
        TextView txtCategory;
        TextView txtDescription;
        TextView txtAdditionalInfo;

        Button btnAddToCart;

        public ProductInfoViewHolder(View itemView) {
            super(itemView);

            imgProduct = itemView.findViewById(R.id.imgProduct);

            txtProductName = itemView.findViewById(R.id.txtProductName);

            txtOrigPrice = itemView.findViewById(R.id.txtOrigPrice);
            txtPrice = itemView.findViewById(R.id.txtPrice);

            etxtQty = itemView.findViewById(R.id.etxtQty);
            btnDeduct = itemView.findViewById(R.id.btnDeduct);
            btnAdd = itemView.findViewById(R.id.btnAdd);

            txtCode = itemView.findViewById(R.id.txtCode);
            txtBrand = itemView.findViewById(R.id.txtBrand);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtAdditionalInfo = itemView.findViewById(R.id.txtAdditionalInfo);

            btnAddToCart = itemView.findViewById(R.id.btnAddToCart);
        }
    }

    public static class NoRecordFoundViewHolder extends RecyclerView.ViewHolder {
        TextView txtMessage;

        public NoRecordFoundViewHolder(View itemView) {
            super(itemView);

            txtMessage = itemView.findViewById(R.id.txtMessage);
        }
    }

    public static class HeaderTextViewHolder extends RecyclerView.ViewHolder {
        TextView txtHeader;

        public HeaderTextViewHolder(View itemView) {
            super(itemView);

            txtHeader = itemView.findViewById(R.id.txtHeader);
        }
    }

    /**
     * Holds the product card layout, the same R.layout.product that ShopAdapter inflates. cView is
     * the whole card, so the entire card can take a click.
     */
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
     * Inflates the layout for the type returned by getItemViewType, with one layout for each of
     * the four ListType constants. Passing false attaches nothing yet: the parent only supplies
     * layout params, and RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == ListType.PRODUCT_INFO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_details, parent, false);
            viewHolder = new ProductInfoViewHolder(v);
        }
        else if (viewType == ListType.HEADER_TEXT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_text, parent, false);
            viewHolder = new HeaderTextViewHolder(v);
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
     * Returns the item's own getType when it is one of the four handled constants, so view types
     * and model types share the same values. Any other type falls back to PRODUCT_INFO.
     */
    @Override
    public int getItemViewType(int position) {
        if(listType.get(position).getType() == ListType.PRODUCT_INFO) {
            return ListType.PRODUCT_INFO;
        }
        else if(listType.get(position).getType() == ListType.HEADER_TEXT) {
            return ListType.HEADER_TEXT;
        }
        else if(listType.get(position).getType() == ListType.INVENTORY) {
            return ListType.INVENTORY;
        }
        else if(listType.get(position).getType() == ListType.NO_RECORD_FOUND) {
            return ListType.NO_RECORD_FOUND;
        }

        return ListType.PRODUCT_INFO;
    }

    /**
     * Branches on the item's type again rather than on the holder class. Each cast holds because
     * RecyclerView created this holder for the same type getItemViewType reported for this
     * position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (listType.get(position).getType() == ListType.PRODUCT_INFO) {
            final ProductInfo productInfo = (ProductInfo) listType.get(position);

            final ProductInfoViewHolder vHolder = (ProductInfoViewHolder) viewHolder;

            // The detail row wraps an Inventory record, and every field bound below is read from
            // it.
            final Inventory data = productInfo.getInventory();

            String imageURL = data.getImageURL();

            // Glide loads the image asynchronously and caches both the original and the
            // transformed image on disk. Loading into a recycled ImageView replaces that view's
            // earlier request.
            Glide.with(context)
                    .load(imageURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vHolder.imgProduct);

            vHolder.txtProductName.setText(data.getProductName());

            // A special price strictly below the regular price shows both prices. For example, 500
            // and 399 give "PHP 500.00" struck through above "PHP 399.00". An equal or higher
            // special price is ignored, and only the regular price shows.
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

            // A positive stored quantity pre-fills the editor; otherwise it starts at 1. The same
            // test later picks the button label and decides whether a click updates the cart or
            // adds to it.
            if (data.getQty() > 0) {
                vHolder.etxtQty.setText(numFormat.format(data.getQty()));
            }
            else {
                vHolder.etxtQty.setText("1");
            }

            vHolder.txtCode.setText("Code : " + data.getProductCode());
            vHolder.txtBrand.setText("Brand : " + data.getBrand());
            vHolder.txtCategory.setText("Category : " + data.getCategory());

            // An empty description shows fallback text. Otherwise the text is parsed as HTML, so
            // markup stored in the record renders as styled text.
            if (data.getDescription().equals("")) {
                vHolder.txtDescription.setText("No available description.");
            }
            else {
                vHolder.txtDescription.setText(Html.fromHtml(data.getDescription(), Html.FROM_HTML_MODE_LEGACY));
            }

            if (data.getAdditionalInformation().equals("")) {
                vHolder.txtAdditionalInfo.setText("No additional details.");
            }
            else {
                vHolder.txtAdditionalInfo.setText(Html.fromHtml(data.getAdditionalInformation(), Html.FROM_HTML_MODE_LEGACY));
            }

            if (data.getQty() > 0) {
                vHolder.btnAddToCart.setText("Update Cart");
            }
            else {
                vHolder.btnAddToCart.setText("Add To Cart");
            }

            // The listeners are set again on every bind, so a recycled holder acts on the current
            // item and its own quantity field rather than an earlier one.
            vHolder.btnDeduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Takes the value GlobalResources.setDouble returns for the field's text
                        // and steps it down by one, never going below 1. So "3" becomes "2" and
                        // "1" stays "1".
                        Double quantity = GlobalResources.setDouble(String.valueOf(vHolder.etxtQty.getText())) - 1;

                        if (quantity <= 0) {
                            quantity = 1.0;
                        }

                        vHolder.etxtQty.setText(numFormat.format(quantity));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            vHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // There is no upper limit: "9" becomes "10".
                        Double quantity = GlobalResources.setDouble(String.valueOf(vHolder.etxtQty.getText())) + 1;

                        vHolder.etxtQty.setText(numFormat.format(quantity));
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
                        // Sends the edited quantity and the price the row displays, both as Double
                        // strings. For example, quantity 2 and price 399 go out as "2.0" and
                        // "399.0".
                        Double quantity = GlobalResources.setDouble(String.valueOf(vHolder.etxtQty.getText()));
                        Double price = 0.00;

                        if (data.getSpecialPrice() < data.getPrice()) {
                            price = data.getSpecialPrice();
                        }
                        else {
                            price = data.getPrice();
                        }

                        // A positive stored quantity calls UpdateCart; otherwise AddToCart is
                        // called, matching the label set during binding. Both calls pass "Cart" as
                        // the last argument, where the product cards pass an empty string.
                        if (data.getQty() > 0) {
                            GlobalResources.UpdateCart(activity, context, rootView, String.valueOf(data.getProductID()), String.valueOf(data.getProductVariationID()), String.valueOf(quantity), String.valueOf(price), "", "Cart");
                        }
                        else {
                            GlobalResources.AddToCart(activity, context, rootView, String.valueOf(data.getProductID()), String.valueOf(data.getProductVariationID()), String.valueOf(quantity), String.valueOf(price), "", "Cart");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        else if (listType.get(position).getType() == ListType.HEADER_TEXT) {
            // Headers are restyled on every bind as left-aligned white text on the company colour,
            // so a recycled holder never keeps another row's look.
            final HeaderText headerText = (HeaderText) listType.get(position);

            HeaderTextViewHolder vHolder = (HeaderTextViewHolder) viewHolder;

            vHolder.txtHeader.setText(headerText.getHeaderText());
            vHolder.txtHeader.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            vHolder.txtHeader.setTextColor(context.getResources().getColor(R.color.white));
            vHolder.txtHeader.setBackgroundColor(context.getResources().getColor(R.color.company_color));
        }
        else if (listType.get(position).getType() == ListType.INVENTORY) {
            // The card shows only the image, name and price of the item, and all of its clicks use
            // this data captured at bind time.
            final Inventory data = (Inventory) listType.get(position);

            InventoryViewHolder vHolder = (InventoryViewHolder) viewHolder;

            String imageURL = data.getImageURL();

            Glide.with(context)
                    .load(imageURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vHolder.imgProduct);

            vHolder.txtProductName.setText(data.getProductName());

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

            // The image, the name and the whole card all open the same detail screen for this
            // item.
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
                        // A card always adds exactly one unit. It has no quantity editor and never
                        // takes the UpdateCart path.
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

            // An empty message keeps whatever text the no_record_found layout already holds.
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
     * Passes the chosen item to the detail screen through the static
     * GlobalResources.CURRENT_RECORD_ID, which is set before the transaction. It then swaps a new
     * FragmentProductInfo into fragmentContainer. The activity must be an AppCompatActivity; the
     * ClassCastException otherwise thrown is caught by the calling click handlers.
     */
    private void GoToProductInfo(Inventory inventory) {
        GlobalResources.CURRENT_RECORD_ID = String.valueOf(inventory.getProductInventoryID());

        FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragmentContainer, new FragmentProductInfo());
        // Putting the transaction on the back stack lets Back return to this list instead of
        // leaving the screen.
        ft.addToBackStack(null);
        ft.commit();
    }
}
