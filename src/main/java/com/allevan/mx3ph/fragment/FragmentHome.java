/*
 * Builds the home screen as one grid list of mixed row types: a slider first, then, once the
 * server returns products, a featured header, the featured products and a home details image.
 * onCreateView hides the RecyclerView, seeds listType with the slider and starts
 * getFeaturedProductList. The Volley response listener appends the rows and calls ReloadList,
 * which attaches a new GridLayoutManager and HomeAdapter and shows the list. calculateSize runs on
 * every global layout pass and keeps the span count in step with the view's width.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.adapter.HomeAdapter;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.FeaturedProduct;
import com.allevan.mx3ph.model.HeaderText;
import com.allevan.mx3ph.model.HomeDetails;
import com.allevan.mx3ph.model.HomeSlider;
import com.allevan.mx3ph.model.Inventory;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.request.InventoryListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment {

    /**
     * Created only in ReloadList, so it stays null until a success response arrives.
     */
    HomeAdapter adapter;

    View rootView;
    private RecyclerView recyclerView;

    private GridLayoutManager grdLayoutManager;
    /**
     * Span count shared by calculateSize and ReloadList; it starts at the default so a list built
     * before any layout pass still has a positive span.
     */
    private int intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;
    /**
     * Target column width; the span is how many of these columns fit across the RecyclerView.
     */
    private static final int sColumnWidth = 160; // in dp

    /**
     * Rows for the adapter in display order; the concrete type of each entry (slider, header,
     * featured list, details) marks what kind of row it is.
     */
    List<ListType> listType = new ArrayList<>();
    /**
     * Products parsed from the latest response; the whole list becomes a single FeaturedProduct
     * row rather than one row per product.
     */
    List<Inventory> featuredProduct = new ArrayList<>();

    private int intPageNo = 1;
    private boolean blnLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalResources.IS_LOADING_DATA = true;
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The module name is kept in GlobalResources as well as being set as the activity title.
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.app_name);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);
        GlobalResources.IS_LOADING_DATA = true;
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        recyclerView.setVisibility(View.INVISIBLE); // INVISIBLE TILL LIST IS LOADED

        /* CALCULATE SIZE - AFTER COMPUTATION HAS BEEN DONE */
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so this runs on every layout pass, not just the
                // first, and a width change recomputes the span.
                calculateSize();
            }
        });

        // listType is replaced before the slider goes in, so the slider is always the first row
        // and rows from an earlier view of this fragment are dropped.
        listType = new ArrayList<>();
        // SET SLIDER
        listType.clear();
        HomeSlider homeSlider = new HomeSlider();
        listType.add(homeSlider);

        // GET FEATURED PRODUCTS
        getFeaturedProductList();

        return rootView;
    }

    /**
     * Divides the RecyclerView width in pixels by the 160 dp column width converted to pixels,
     * rounding down. For example, if 160 dp converts to 480 px, a 1080 px view gives 2 columns.
     * Before the first layout the width is 0, which gives 0 columns, so the default span is used
     * instead.
     */
    private void calculateSize() {
        intGridSpanCount = (int) Math.floor(recyclerView.getWidth() / GlobalResources.convertDPToPixels(sColumnWidth));
        if (intGridSpanCount <= 0) {
            intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;
        }

        // Before ReloadList runs there is no layout manager, so the value is only stored for
        // ReloadList to use. Afterwards the cast holds because ReloadList installs a
        // GridLayoutManager.
        if (recyclerView.getLayoutManager() != null) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(intGridSpanCount);
        }
    }

    private void getFeaturedProductList() {
        // The loader is shown before the request is queued and hidden at the end of onResponse,
        // whether parsing succeeds or throws a JSONException.
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The body must be a JSON object with Response and ResponseMessage keys. A missing
                // key throws JSONException and jumps to the catch, so neither the list nor the
                // error dialog appears.
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String responseText = jsonResponse.getString("Response");
                    String responseMessage = jsonResponse.getString("ResponseMessage");
                    if (responseText.equals("Success")) {
                        // InventoryList is read as text and then parsed as a JSON array.
                        JSONArray jsonArray = new JSONArray(jsonResponse.getString("InventoryList"));

                        // FEATURED PRODUCTS
                        if(jsonArray.length() > 0){
                            // SETUP HEADER
                            HeaderText headerText = new HeaderText();
                            // The header, product row and details row are added only when at least
                            // one product came back; with none, the list holds just the slider.
                            headerText.setHeaderText("Featured Product");
                            listType.add(headerText);

                            featuredProduct = new ArrayList<>();
                            featuredProduct.clear();
                            // Every product field is required, and a missing key throws
                            // JSONException, which skips ReloadList.
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject jsonFields = jsonArray.getJSONObject(x);
                                Inventory inventory = new Inventory();
                                inventory.setProductInventoryID(jsonFields.getInt("ProductInventoryID"));
                                inventory.setProductID(jsonFields.getInt("ProductID"));
                                inventory.setProductVariationID(jsonFields.getInt("ProductVariationID"));
                                inventory.setProductCode(jsonFields.getString("ProductCode"));
                                inventory.setProductName(jsonFields.getString("ProductName"));
                                inventory.setSlugProductName(jsonFields.getString("SlugProductName"));
                                inventory.setVariation(jsonFields.getString("Variation"));
                                inventory.setDescription(jsonFields.getString("Description"));
                                inventory.setSpecifications(jsonFields.getString("Specifications"));
                                inventory.setAdditionalInformation(jsonFields.getString("AdditionalInformation"));
                                inventory.setPrice(jsonFields.getDouble("Price"));
                                inventory.setSpecialPrice(jsonFields.getDouble("SpecialPrice"));
                                inventory.setMeasurement(jsonFields.getString("Measurement"));
                                // Quantity is not read from the server; each product starts at 1.
                                inventory.setQty(1.0);
                                inventory.setStockOnHand(jsonFields.getDouble("StockOnHand"));
                                inventory.setReserveQty(jsonFields.getDouble("ReserveQty"));
                                inventory.setAvailableQty(jsonFields.getDouble("AvailableQty"));
                                // The image path comes from ProductID and ProductVariationID; for
                                // example, IDs 12 and 3 give SITE_BASE_URL +
                                // "/public/img/products/12-3-1-300x300.jpg".
                                inventory.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + String.valueOf(jsonFields.getInt("ProductID"))
                                        + "-" + String.valueOf(jsonFields.getInt("ProductVariationID")) + "-1-300x300.jpg");
                                featuredProduct.add(inventory);
                            }
                            // All products go into one FeaturedProduct row, placed after the
                            // header.
                            FeaturedProduct featuredList = new FeaturedProduct();
                            featuredList.setInventoryList(featuredProduct);
                            listType.add(featuredList);

                            // HOME DETAILS
                            HomeDetails homeDetails = new HomeDetails();
                            homeDetails.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/mobile/home.jpg");
                            listType.add(homeDetails);
                        }

                        // Runs for any success response, even one with no products, so the
                        // slider-only list also becomes visible.
                        ReloadList();

                    } else { // HANDLE ERROR MESSAGE
                        // On a non-success Response the server's ResponseMessage is shown in a
                        // dialog, and the RecyclerView stays invisible because ReloadList is not
                        // reached.
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setMessage(responseMessage).setNegativeButton("Ok", null).create().show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GlobalResources.HideDialogLoader();
            }
        };

        // INSTANTIATE CLASS PASS THE VALUES
        InventoryListRequest proListRequest = new InventoryListRequest(rootView.getContext(),
                GlobalResources.CURRENT_STOREID,
                GlobalResources.CURRENT_HUBID,
                GlobalResources.NON_REDEEMABLE,
                "",
                GlobalResources.CURRENT_SEARCHTEXT,
                GlobalResources.STATUS_ACTIVE,
                "",
                String.valueOf(GlobalResources.LIMIT_PER_LOAD),
                String.valueOf(intPageNo),
                responseListener);
        // INCREASE TIMEOUT
        proListRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // ADD THE REQUEST TO THE QUEUE
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        // Each call adds to the app's one request queue. The timeout set above is REQUEST_TIMEOUT,
        // with Volley's default retry count and backoff.
        queue.add(proListRequest);
    }

    /* HOME LIST */
    private void ReloadList() {
        // Each call builds a fresh GridLayoutManager and HomeAdapter from the current span count
        // and listType, replacing any earlier adapter; the same layout manager is also passed to
        // the adapter.
        grdLayoutManager = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        adapter = new HomeAdapter(getActivity(), rootView.getContext(), rootView, listType, grdLayoutManager, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayoutManager);
        // The list is made visible only after the adapter is attached, so the empty list is never
        // shown.
        recyclerView.setAdapter(adapter);

        // SHOW
        recyclerView.setVisibility(View.VISIBLE);
    }

}
