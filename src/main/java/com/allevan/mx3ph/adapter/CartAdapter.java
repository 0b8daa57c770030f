/*
 * Renders a shopping cart as a grid list whose entries are product rows, a footer with the total
 * and action buttons, or a no-record message, and turns taps on them into server calls and screen
 * changes. Each entry's type decides its span, its view type, its layout and how it is bound, so
 * all four lookups read the same shared list by position. Quantity edits, single-item removal and
 * clearing the cart each show a loader and send a Volley request with session values. On a Success
 * response they replace the fragment container with a new FragmentCart so the cart is reloaded;
 * any other response shows the server's message.
 */
package com.allevan.mx3ph.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.fragment.FragmentCart;
import com.allevan.mx3ph.fragment.FragmentCheckout;
import com.allevan.mx3ph.fragment.FragmentProductInfo;
import com.allevan.mx3ph.fragment.FragmentShop;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.CartFooter;
import com.allevan.mx3ph.model.Inventory;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.NoRecordFound;
import com.allevan.mx3ph.request.ClearCartRequest;
import com.allevan.mx3ph.request.RemoveCartItemRequest;
import com.allevan.mx3ph.request.UpdateCartRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed entries read by position in the span lookup, getItemViewType and onBindViewHolder;
     * each INVENTORY, CART_FOOTER and NO_RECORD_FOUND entry must be an Inventory, CartFooter or
     * NoRecordFound instance for the casts in binding to succeed.
     */
    private List<ListType> listType;
    /**
     * Cast to AppCompatActivity for every fragment transaction, so it must be one.
     */
    private Activity activity;
    /**
     * Used for image loading, session reads and the quantity dialog; loaders, confirmation dialogs
     * and requests use rootView's context instead.
     */
    private Context context;
    private View rootView;
    private String source;

    /**
     * Two decimals with grouping, e.g. 1234.5 becomes 1,234.50; used for prices, subtotals, the
     * total and the quantity dialog's starting text.
     */
    final NumberFormat curFormat = new DecimalFormat("#,##0.00");
    /**
     * Whole numbers with grouping, e.g. 3.0 becomes 3; used for quantities.
     */
    final NumberFormat numFormat = new DecimalFormat("#,##0");

    /**
     * The span lookup is installed on the given layout manager here, so it must be the same
     * GridLayoutManager the RecyclerView uses; full-width rows fill the width only when
     * intSpanSize equals its span count.
     */
    public CartAdapter(Activity activity, Context context, View rootView, String source, List<ListType> listType, GridLayoutManager llm, final int intSpanSize) {
        this.activity = activity;
        this.context = context;
        this.rootView = rootView;
        this.listType = listType;
        this.source = source;

        // Cart rows, the footer and the "no record" row span the full width
        llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                switch (listType.get(i).getType()) {
                    case ListType.INVENTORY: {
                        return intSpanSize;
                    }
                    case ListType.NO_RECORD_FOUND: {
                        return intSpanSize;
                    }
                    case ListType.CART_FOOTER: {
                        return intSpanSize;
                    }
                }
                // Any other type, such as HEADER_TEXT, takes one column.
                return 1;
            }
        });
    }

    /**
     * Holds the views of one product row in the cart layout.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {

        CardView cView;
        ImageView imgProduct;
        TextView txtProductName;
        TextView txtSubTotal;
        TextView txtQty;
        TextView txtProductCode;
        TextView txtBrand;
        TextView txtCategory;
        ImageView imgDelete;

        public CartViewHolder(View view) {
            super(view);
            cView = (CardView) view.findViewById(R.id.cView);
            imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
            txtProductName = (TextView) view.findViewById(R.id.txtProductName);
            txtSubTotal = (TextView) view.findViewById(R.id.txtSubTotal);
            txtQty = (TextView) view.findViewById(R.id.txtQty);
            txtProductCode = (TextView) view.findViewById(R.id.txtProductCode);
            txtBrand = (TextView) view.findViewById(R.id.txtBrand);
            txtCategory = (TextView) view.findViewById(R.id.txtCategory);
            imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
        }
    }

    public static class NoRecordFoundViewHolder extends RecyclerView.ViewHolder {

        TextView txtMessage;

        public NoRecordFoundViewHolder(View view) {
            super(view);

            txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        }
    }

    /**
     * Holds the total label and the checkout, continue-shopping and clear-cart buttons.
     */
    public static class CartFooterViewHolder extends RecyclerView.ViewHolder {

        TextView txtTotal;
        Button btnCheckout;
        Button btnContinue;
        Button btnClearCart;

        public CartFooterViewHolder(View view) {
            super(view);

            txtTotal = (TextView) view.findViewById(R.id.txtTotal);
            btnCheckout = (Button) view.findViewById(R.id.btnCheckout);
            btnContinue = (Button) view.findViewById(R.id.btnContinue);
            btnClearCart = (Button) view.findViewById(R.id.btnClearCart);
        }
    }

    /**
     * Inflates a layout only for the product, no-record and footer types; the view type it
     * receives comes from getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (viewType == ListType.INVENTORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart, parent, false);
            holder = new CartViewHolder(view);
        } else if (viewType == ListType.NO_RECORD_FOUND) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_record_found, parent, false);
            holder = new NoRecordFoundViewHolder(view);
        } else if (viewType == ListType.CART_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_footer, parent, false);
            holder = new CartFooterViewHolder(view);
        }

        return holder;
    }

    /**
     * Returns the entry's own type for the four known types and HEADER_TEXT for any other, so
     * unknown types are treated like headers, which the span lookup also gives one column.
     */
    @Override
    public int getItemViewType(int pos) {

        if (listType.get(pos).getType() == ListType.HEADER_TEXT) {
            return ListType.HEADER_TEXT;
        }

        if (listType.get(pos).getType() == ListType.INVENTORY) {
            return ListType.INVENTORY;
        }

        if (listType.get(pos).getType() == ListType.NO_RECORD_FOUND) {
            return ListType.NO_RECORD_FOUND;
        }

        if (listType.get(pos).getType() == ListType.CART_FOOTER) {
            return ListType.CART_FOOTER;
        }

        return ListType.HEADER_TEXT;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {

        // Each branch casts the entry and holder to the matching classes; listeners are set again
        // on every bind because a recycled holder would otherwise keep those of the row it showed
        // before.
        if (listType.get(i).getType() == ListType.INVENTORY) {

            // Final so the click listeners below act on this row's item.
            final Inventory data = (Inventory) listType.get(i);
            CartViewHolder cartHolder = (CartViewHolder) holder;

            String imageURL = data.getImageURL();
            Glide.with(context).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(cartHolder.imgProduct);
            cartHolder.txtProductName.setText(data.getProductName());

            Double subTotal = 0.00;

            // The special price wins only when strictly lower than the regular price; e.g. qty 3,
            // price 100, special 80 shows 3 @ PHP 80.00 and a subtotal of PHP 240.00, while a
            // special of 100 or more falls back to 100 and a subtotal of PHP 300.00.
            if (data.getSpecialPrice() < data.getPrice()) {
                cartHolder.txtQty.setText(numFormat.format(data.getQty()) + " @ PHP " + curFormat.format(data.getSpecialPrice()));
                subTotal = data.getQty() * data.getSpecialPrice();
            } else {
                cartHolder.txtQty.setText(numFormat.format(data.getQty()) + " @ PHP " + curFormat.format(data.getPrice()));
                subTotal = data.getQty() * data.getPrice();
            }

            cartHolder.txtSubTotal.setText("PHP " + curFormat.format(subTotal));
            cartHolder.txtProductCode.setText(data.getProductCode());
            cartHolder.txtBrand.setText(data.getBrand());
            cartHolder.txtCategory.setText(data.getCategory());

            // Tapping the image opens the product details; tapping elsewhere on the card opens the
            // quantity dialog.
            cartHolder.imgProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GoToProductInfo(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            cartHolder.cView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SetCartQty(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Removal runs only after the user confirms with Yes; No just closes the dialog.
            cartHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
                                .setMessage("Are you sure you want to remove this item?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DeleteItem(data);
                                    }
                                })
                                .setNegativeButton("No", null)
                                .create();

                        dialog.show();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } else if (listType.get(i).getType() == ListType.CART_FOOTER) {

            CartFooter footer = (CartFooter) listType.get(i);
            final CartFooterViewHolder footerHolder = (CartFooterViewHolder) holder;

            // The total comes from the footer entry as given, not summed from the rows above.
            footerHolder.txtTotal.setText("Total : PHP " + curFormat.format(footer.getTotal()));

            // Checkout and continue both add the transaction to the back stack, so Back returns to
            // the cart.
            footerHolder.btnCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragmentContainer, new FragmentCheckout());
                        ft.addToBackStack(null);
                        ft.commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            footerHolder.btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragmentContainer, new FragmentShop());
                        ft.addToBackStack(null);
                        ft.commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Like item removal, clearing waits for a Yes confirmation.
            footerHolder.btnClearCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
                                .setMessage("Are you sure you want to clear your cart?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ClearCart();
                                    }
                                })
                                .setNegativeButton("No", null)
                                .create();

                        dialog.show();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } else if (listType.get(i).getType() == ListType.NO_RECORD_FOUND) {

            NoRecordFound noRecordFound = (NoRecordFound) listType.get(i);
            NoRecordFoundViewHolder noRecordHolder = (NoRecordFoundViewHolder) holder;

            // An empty message leaves the text view showing whatever it already had from the
            // layout or an earlier bind.
            if (!noRecordFound.getMessage().equals("")) {
                noRecordHolder.txtMessage.setText(noRecordFound.getMessage());
            }
        }
    }

    @Override
    public int getItemCount() {
        return listType.size();
    }

    /**
     * Passes the product inventory ID through the static CURRENT_RECORD_ID field rather than
     * fragment arguments, so it is set before the new fragment is committed.
     */
    private void GoToProductInfo(final Inventory data) {
        GlobalResources.CURRENT_RECORD_ID = String.valueOf(data.getProductInventoryID());
        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentContainer, new FragmentProductInfo());
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Asks the server to remove one product variation from the customer's cart, identified by
     * product and variation ID together with the current store and hub and the stored customer and
     * session IDs.
     */
    private void DeleteItem(final Inventory data) {

        //Show Dialog Loader
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Deleting item ...", true);

        //Create Request (Response Listener)
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The loader is hidden as soon as any response arrives, before parsing, so a
                // failed parse does not leave it on screen.
                GlobalResources.HideDialogLoader();

                try {

                    JSONObject jsonObj = new JSONObject(response);
                    String strResponse = jsonObj.getString("Response");
                    String strResponseMessage = jsonObj.getString("ResponseMessage");
                    // Only the exact string Success counts; the cart is then rebuilt by replacing
                    // the container with a new FragmentCart, added to the back stack.
                    if (strResponse.equals("Success")) {

                        FragmentCart nextFrag = new FragmentCart();

                        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragmentContainer, nextFrag);
                        ft.addToBackStack(null);
                        ft.commit();

                    } else {
                        // Any other Response value shows ResponseMessage in a dialog and leaves
                        // the cart as it is.
                        AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create();

                        dialog.show();
                    }

                } catch (JSONException e) {

                    // Malformed JSON or a missing key ends here with no message to the user.
                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();

                }
            }
        };

        //Create Request
        RemoveCartItemRequest request = new RemoveCartItemRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.CURRENT_HUBID, GlobalResources.getSessionString(context, GlobalResources.CUSTOMER_ID_SESSION), GlobalResources.getSessionString(context, GlobalResources.CUSTOMER_SESSIONID_SESSION), String.valueOf(data.getProductID()), String.valueOf(data.getProductVariationID()), listener);

        // One retry, with backoff multiplier 1.0, so the retry waits twice the first timeout. For
        // example, 5000 ms first, then 10000 ms. A request that timed out is therefore sent a
        // second time.
        request.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 1, 1.0f));

        //Add request to queue
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        // Volley sends the request off the main thread and calls the listener back on the main
        // thread, where the UI changes above are allowed.
        queue.add(request);
    }

    /**
     * Empties the whole cart on the server; unlike removal and update it sends no hub or product
     * IDs, only the store and the stored customer and session IDs, and its response handling
     * matches DeleteItem.
     */
    private void ClearCart() {

        //Show Dialog Loader
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Clearing your basket ...", true);

        //Create Request (Response Listener)
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                GlobalResources.HideDialogLoader();

                try {

                    JSONObject jsonObj = new JSONObject(response);
                    String strResponse = jsonObj.getString("Response");
                    String strResponseMessage = jsonObj.getString("ResponseMessage");
                    if (strResponse.equals("Success")) {

                        FragmentCart nextFrag = new FragmentCart();

                        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragmentContainer, nextFrag);
                        ft.addToBackStack(null);
                        ft.commit();

                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create();

                        dialog.show();
                    }

                } catch (JSONException e) {

                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();

                }
            }
        };

        //Create Request
        ClearCartRequest request = new ClearCartRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.getSessionString(context, GlobalResources.CUSTOMER_ID_SESSION), GlobalResources.getSessionString(context, GlobalResources.CUSTOMER_SESSIONID_SESSION), listener);

        // Same timeout, single retry and doubling as the removal request.
        request.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 1, 1.0f));

        //Add request to queue
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(request);
    }

    /**
     * Builds and shows a dialog for editing one row's quantity; the minus and plus buttons only
     * change the text field, and nothing is sent until Proceed is pressed.
     */
    private void SetCartQty(final Inventory data) {

        //AlertDialog
        AlertDialog.Builder dialogCartItemQtyBuilder = new AlertDialog.Builder(context);
        View viewCartItemQty = LayoutInflater.from(context).inflate(R.layout.cart_set_qty, null);
        dialogCartItemQtyBuilder.setView(viewCartItemQty);
        final AlertDialog dialogCartItemQty = dialogCartItemQtyBuilder.create();

        //EditText
        final EditText etxtQty = viewCartItemQty.findViewById(R.id.etxtQty);

        //Button
        Button btnDeduct = viewCartItemQty.findViewById(R.id.btnDeduct);
        Button btnAdd = viewCartItemQty.findViewById(R.id.btnAdd);
        Button btnProceed = viewCartItemQty.findViewById(R.id.btnProceed);
        Button btnCancel = viewCartItemQty.findViewById(R.id.btnCancel);

        // Starts with two decimals, e.g. 2 shows as 2.00, while the buttons rewrite it without
        // decimals, e.g. 3.
        etxtQty.setText(curFormat.format(data.getQty()));

        btnDeduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Parsing goes through GlobalResources.setDouble; any exception is printed and
                    // the field is left unchanged.
                    Double qty = GlobalResources.setDouble(String.valueOf(etxtQty.getText()));
                    qty = qty - 1;
                    // Keeps the quantity at least 1: from 1, 1 - 1 = 0 becomes 1 again, and from
                    // 0.5 the result -0.5 also becomes 1.
                    if (qty <= 0) {
                        qty = 1.0;
                    }
                    etxtQty.setText(numFormat.format(qty));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // No upper limit is applied here; e.g. 3 becomes 4.
                    Double qty = GlobalResources.setDouble(String.valueOf(etxtQty.getText()));
                    qty = qty + 1;
                    etxtQty.setText(numFormat.format(qty));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field text is sent as it stands, so an untouched field sends e.g. 2.00, and
                // a typed value is not checked here.
                String qty = etxtQty.getText().toString();
                doUpdateCartQty(dialogCartItemQty, data, qty);
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the row keeps its quantity.
                dialogCartItemQty.dismiss();
            }
        });


        dialogCartItemQty.show();

    }

    /**
     * Sends the new quantity for one product variation, with the same store, hub, session and
     * product values as DeleteItem, followed by an empty string argument.
     */
    private void doUpdateCartQty(final AlertDialog dialogCartItemQty, final Inventory data, String qty) {

        //Show Dialog Loader
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Updating item ...", true);

        //Create Request (Response Listener)
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                GlobalResources.HideDialogLoader();

                try {

                    JSONObject jsonObj = new JSONObject(response);
                    String strResponse = jsonObj.getString("Response");
                    String strResponseMessage = jsonObj.getString("ResponseMessage");
                    if (strResponse.equals("Success")) {

                        // On success the quantity dialog is closed before the cart is rebuilt; on
                        // failure it stays open so the user can change the value and press Proceed
                        // again.
                        dialogCartItemQty.dismiss();

                        FragmentCart nextFrag = new FragmentCart();

                        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragmentContainer, nextFrag);
                        ft.addToBackStack(null);
                        ft.commit();

                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strResponseMessage)
                                .setNegativeButton("Ok", null)
                                .create();

                        dialog.show();
                    }

                } catch (JSONException e) {

                    GlobalResources.HideDialogLoader();
                    e.printStackTrace();

                }
            }
        };

        //Create Request
        UpdateCartRequest request = new UpdateCartRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.CURRENT_HUBID, GlobalResources.getSessionString(context, GlobalResources.CUSTOMER_ID_SESSION), GlobalResources.getSessionString(context, GlobalResources.CUSTOMER_SESSIONID_SESSION), String.valueOf(data.getProductID()), String.valueOf(data.getProductVariationID()), qty, "", listener);

        // Same timeout, single retry and doubling as the removal request.
        request.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 1, 1.0f));

        //Add request to queue
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(request);
    }
}
