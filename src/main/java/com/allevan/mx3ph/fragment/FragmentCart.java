/*
 * Loads the customer's cart for the current store and shows it in a grid whose column count
 * follows the list's width. getCartList requests the cart, turns each row into an Inventory entry,
 * and appends either a footer with the computed total or a single empty-cart entry. ReloadList
 * then builds a new layout manager and CartAdapter over that list and makes the list visible.
 * calculateSize runs on every layout pass and keeps the span count in step with the width,
 * updating both the current layout manager and the next ReloadList.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.adapter.CartAdapter;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.CartFooter;
import com.allevan.mx3ph.model.Inventory;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.NoRecordFound;
import com.allevan.mx3ph.request.CartListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCart extends Fragment {

    View rootView;
    CartAdapter adapter;
    NestedScrollView scrollViewList;
    private RecyclerView recyclerView;
    private GridLayoutManager grdLayoutManager;
    private static final int sColumnWidth = 160; // This is your desired column width in dip
    /**
     * The span count starts at the default and is updated by calculateSize; ReloadList reads it
     * when building the grid.
     */
    private int intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;
    /**
     * Holds cart items followed by one footer, or a single empty-cart entry; getCartList appends
     * to it, so it must be reset before each load.
     */
    List<ListType> listType = new ArrayList<ListType>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalResources.IS_LOADING_DATA = true;
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        // CURRENT_MODULE is shared global state, set here to the cart label and reused as the
        // title.
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.cart);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);

        //Show the Menu
        setHasOptionsMenu(true);

        //Update Cart Badge
        GlobalResources.UpdateCartBadge(
                getActivity(),
                getContext(),
                rootView
        );

        scrollViewList = (NestedScrollView) rootView.findViewById(R.id.scrollViewList);

        //Recycler View
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Kept hidden until ReloadList attaches the adapter, so an empty grid does not flash while
        // loading.
        recyclerView.setVisibility(View.INVISIBLE);

        // Runs on every layout pass, so rotation or any width change recomputes the column count.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                calculateSize();
            }
        });

        // Reset just before the only call to getCartList, which appends to it.
        listType = new ArrayList<ListType>();
        listType.clear();
        getCartList();

        return rootView;
    }

    private void calculateSize() {
        // Example: a 1080 px wide list with 160 dp columns at density 3 (480 px) gives floor(2.25)
        // = 2 columns.
        intGridSpanCount = (int) Math.floor(recyclerView.getWidth() / GlobalResources.convertDPToPixels(sColumnWidth));
        // Before the first layout the width is 0, which gives 0 columns, so the default span is
        // used instead.
        if (intGridSpanCount <= 0 ) {
            intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;
        }

        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        // The layout manager is null until ReloadList sets one; early calls then only store the
        // span count for ReloadList to use.
        if (layoutManager != null) {
            layoutManager.setSpanCount(intGridSpanCount);
        }
    }

    private void getCartList()
    {
        GlobalResources.IS_LOADING_DATA = true;
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String strResponse  = jsonResponse.getString("Response");
                    String strMessage = jsonResponse.getString("ResponseMessage");

                    if(strResponse.equals("Success"))
                    {
                        //CartList List of Items
                        JSONArray InventoryListObject = new JSONArray( jsonResponse.getString("CartList") );
                        // A non-empty cart gets a footer after its items; an empty one gets only
                        // the NoRecordFound entry.
                        if(InventoryListObject.length() > 0)
                        {
                            Double cartTotal;
                            cartTotal = 0.00;
                            for(int ilo=0; ilo<InventoryListObject.length(); ilo++)
                            {
                                JSONObject items = InventoryListObject.getJSONObject(ilo);
                                Inventory inventory = new Inventory();
                                inventory.setCartItemID( items.getInt("CartItemID") );
                                inventory.setProductInventoryID( items.getInt("ProductInventoryID") );
                                inventory.setProductID( items.getInt("ProductID") );
                                inventory.setProductVariationID( items.getInt("ProductVariationID") );
                                inventory.setProductCode( items.getString("ProductNo") );
                                inventory.setVariation( items.getString("Variation") );
                                inventory.setProductName( items.getString("ProductName") );
                                inventory.setSlugProductName( items.getString("SlugProductName") );
                                inventory.setBrand( items.getString("Brand") );
                                inventory.setCategory( items.getString("Category") );
                                inventory.setQty( items.getDouble("Qty") );
                                inventory.setPrice( items.getDouble("Price") );
                                inventory.setSpecialPrice( items.getDouble("SpecialPrice") );
                                inventory.setMeasurement( items.getString("Measurement") );
                                // The image URL is built from the product and variation IDs, e.g.
                                // ProductID 12 with ProductVariationID 3 gives
                                // ".../public/img/products/12-3-1-300x300.jpg".
                                inventory.setImageURL(
                                        GlobalResources.SITE_BASE_URL +
                                                "/public/img/products/" +
                                                String.valueOf(items.getInt("ProductID")) + "-" +
                                                String.valueOf(items.getInt("ProductVariationID")) +
                                                "-1-300x300.jpg"
                                );

                                listType.add(inventory);

                                // The special price is used only when it is strictly lower than
                                // the price: qty 2 at price 100 with special 80 adds 160, while
                                // qty 3 at price 50 with special 50 adds 150 at the price.
                                if(inventory.getSpecialPrice() < inventory.getPrice())
                                {cartTotal = cartTotal + (inventory.getQty() * inventory.getSpecialPrice());}
                                else{cartTotal = cartTotal + (inventory.getQty() * inventory.getPrice());}
                            }

                            CartFooter cartFooter = new CartFooter();
                            cartFooter.setTotal(cartTotal);
                            listType.add(cartFooter);

                        }else{

                            NoRecordFound noRecordFound = new NoRecordFound();
                            noRecordFound.setMessage("Sorry. Your cart is empty.");
                            listType.add(noRecordFound);

                        }

                        // The grid is rebuilt only on Success; otherwise the server message is
                        // shown and the list stays hidden.
                        ReloadList();

                    }else{
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) { e.printStackTrace();  }

                // Runs after the try, so the loader closes on success, on a non-success response
                // and on a JSON failure.
                GlobalResources.HideDialogLoader();
            }
        };

        // The cart is identified by store, customer ID and customer session ID, and filtered by
        // the active and in-stock constants.
        CartListRequest cartlistRequest = new CartListRequest(
                rootView.getContext(),
                GlobalResources.CURRENT_STOREID,
                GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION),
                GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION),
                GlobalResources.STATUS_ACTIVE,
                GlobalResources.INVENTORY_IN_STOCK,
                responseListener
        );
        // One retry, with Volley doubling the timeout for it because of the 1.0 backoff
        // multiplier.
        cartlistRequest.setRetryPolicy(new DefaultRetryPolicy( GlobalResources.REQUEST_TIMEOUT, 1 , 1.0f ));
        RequestQueue requestQueue = GlobalResources.getRequestQueue( rootView.getContext() );
        requestQueue.add( cartlistRequest );
    }

    private void ReloadList()
    {
        // A new manager is built with the span count calculateSize has most recently set; later
        // layout passes update this manager through getLayoutManager.
        grdLayoutManager = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        // The adapter receives the same manager and span count, together with the list that ends
        // in the footer or the empty-cart entry.
        adapter = new CartAdapter(getActivity(), rootView.getContext(), rootView, "My Cart", listType, grdLayoutManager, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

}
