/*
 * Shows one product's details followed by a paged grid of related inventory items. When the view
 * is created, the detail request runs first, and only its success handler adds the product row and
 * a header and then starts the inventory request. The first inventory page builds the grid and
 * makes it visible. Later pages are requested from the scroll listener and appended to the same
 * listType list. The page number and the load-more flag are shared between the scroll listener and
 * the inventory response handler, and they decide whether another page may be requested.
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
import com.allevan.mx3ph.adapter.ProductInfoAdapter;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.HeaderText;
import com.allevan.mx3ph.model.Inventory;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.NoRecordFound;
import com.allevan.mx3ph.model.ProductInfo;
import com.allevan.mx3ph.request.InventoryListRequest;
import com.allevan.mx3ph.request.ProductDetailRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the row list, the paging state and the grid, and rebuilds all of them whenever its view is
 * created.
 */
public class FragmentProductInfo extends Fragment {
    /**
     * Column count used when the grid is built in ReloadList; calculateSize recomputes it from the
     * measured width after each layout pass.
     */
    private int intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;
    /**
     * Target column width in dp, converted to pixels before the list width is divided by it.
     */
    private static final int sColumnWidth = 160;

    private GridLayoutManager grdLayoutManager;
    private RecyclerView recyclerView;
    ProductInfoAdapter adapter;
    View rootView;
    NestedScrollView scrollViewList;

    /**
     * The product this screen shows: CURRENT_RECORD_ID as it is when the screen is created, so Back
     * to this screen shows it again after another one was opened.
     */
    private final String strRecordID = GlobalResources.CURRENT_RECORD_ID;

    /**
     * Rows in display order: the product row first, then the header, then the inventory items or a
     * single no-record row.
     */
    List<ListType> listType = new ArrayList<>();
    /**
     * Next inventory page to request, starting at 1; a value above 1 means the response is
     * appended instead of rebuilding the list.
     */
    private int intPageNo = 1;
    /**
     * Set only by the inventory response, and true only when the last page came back full, so the
     * scroll listener knows more may exist.
     */
    private boolean blnLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_info, container, false);
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.product_details);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);
        GlobalResources.IS_LOADING_DATA = true;
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        scrollViewList = (NestedScrollView) rootView.findViewById(R.id.scrollViewList);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // The grid stays hidden until ReloadList runs, so it stays hidden if the detail or first
        // inventory request fails.
        recyclerView.setVisibility(View.INVISIBLE);
        // Width is only known after layout, so the span count is recomputed on every global layout
        // rather than once here.
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        calculateSize();
                    }
                });

        // Reset each time the view is created, so coming back to this screen reloads from page 1
        // rather than appending to old rows.
        listType = new ArrayList<>();
        listType.clear();
        intPageNo = 1;
        // The inventory list is loaded from inside this call's success handler, which keeps the
        // product row ahead of the related items.
        getProductInfo();

        // detect when the scroll view has reached its bottom
        scrollViewList.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View view = v.getChildAt(0);

                // The child's height minus the viewport height is the largest possible scroll
                // offset, so this matches only at the exact bottom; for example, 3000 px of
                // content in an 1800 px viewport fires at scrollY 1200.
                if (scrollY == (view.getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (blnLoadMore) {
                        // Incremented before the request because getInventoryList reads intPageNo
                        // when it builds the request.
                        intPageNo++;
                        getInventoryList();
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Divides the list width by the column width with integer division: if the converted width is
     * 420 px and the list is 1080 px wide, the result is 2 columns. A list narrower than one
     * column gives 0, so the default is used instead.
     */
    private void calculateSize(){
        int columnWidth = (int) GlobalResources.convertDPToPixels(sColumnWidth);
        intGridSpanCount = recyclerView.getWidth() / columnWidth;
        if(intGridSpanCount <= 0){
            intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;
        }

        // Before ReloadList has set a layout manager this is null, and only intGridSpanCount is
        // updated.
        GridLayoutManager gridLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        if(gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(intGridSpanCount);
        }
    }

    /**
     * Requests the detail of the product held in strRecordID and, on success, seeds the list and
     * chains into the first inventory page.
     */
    private void getProductInfo(){
        GlobalResources.IS_LOADING_DATA = true;
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);
        final Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String strResponseStatus = jsonObject.getString("Response");
                    String strMessage = jsonObject.getString("ResponseMessage");

                    // On any status other than Success, the server's message is shown and no list
                    // is built.
                    if (strResponseStatus.equals("Success")) {
                        Inventory inventory = new Inventory();
                        inventory.setProductInventoryID(jsonObject.getInt("ProductInventoryID"));
                        inventory.setProductID(jsonObject.getInt("ProductID"));
                        inventory.setProductVariationID(jsonObject.getInt("ProductVariationID"));
                        inventory.setProductCode(jsonObject.getString("ProductCode"));
                        inventory.setVariation(jsonObject.getString("Variation"));
                        inventory.setProductName(jsonObject.getString("ProductName"));
                        inventory.setSlugProductName(jsonObject.getString("SlugProductName"));
                        inventory.setBrand(jsonObject.getString("Brand"));
                        inventory.setCategory(jsonObject.getString("Category"));
                        inventory.setDescription(jsonObject.getString("Description"));
                        inventory.setAdditionalInformation(jsonObject.getString("AdditionalInformation"));
                        inventory.setSpecifications(jsonObject.getString("Specifications"));
                        inventory.setQty(jsonObject.getDouble("Qty"));
                        inventory.setPrice(jsonObject.getDouble("Price"));
                        inventory.setSpecialPrice(jsonObject.getDouble("SpecialPrice"));
                        inventory.setMeasurement(jsonObject.getString("Measurement"));
                        // The image path is built from the product and variation ids: ids 12 and 3
                        // give /public/img/products/12-3-1-300x300.jpg under the site base URL.
                        inventory.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + jsonObject.getInt("ProductID") + "-" + jsonObject.getInt("ProductVariationID") + "-1-300x300.jpg");

                        ProductInfo productInfo = new ProductInfo();
                        productInfo.setInventory(inventory);
                        listType.add(productInfo);


                        HeaderText header = new HeaderText();
                        header.setHeaderText("You May Also Like");
                        listType.add(header);

                        getInventoryList();
                    }
                    else{
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    // A missing key or bad JSON stops parsing at that point, but the loader below
                    // is still hidden.
                    e.printStackTrace();
                }
                GlobalResources.HideDialogLoader();
            }
        };

        ProductDetailRequest request = new ProductDetailRequest(
                rootView.getContext(),
                GlobalResources.CURRENT_STOREID,
                GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION),
                GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION),
                strRecordID,
                "0",
                "0",
                responseListener) ;
        // The request is retried once with the same timeout and no backoff growth.
        request.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 1, 1.0f));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(request);
    }

    /**
     * Requests page intPageNo of active inventory for the current store, hub and search text, and
     * adds the results to listType.
     */
    private void getInventoryList() {
        GlobalResources.IS_LOADING_DATA = true;
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);
        final Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String strResponseStatus = jsonObject.getString("Response");
                    String strMessage = jsonObject.getString("ResponseMessage");

                    if (strResponseStatus.equals("Success")) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("InventoryList"));
                        // A page is full when it holds LIMIT_PER_LOAD or more items: with a limit
                        // of 20, a page of 20 allows another request and a page of 12 stops
                        // paging.
                        if (jsonArray.length() > 0 && (jsonArray.length() >= GlobalResources.LIMIT_PER_LOAD)) {
                            blnLoadMore = true;
                        }
                        else{
                            blnLoadMore = false;
                        }

                        if(jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject inventoryObj = jsonArray.getJSONObject(i);
                                Inventory inventory = new Inventory();
                                inventory.setProductInventoryID(inventoryObj.getInt("ProductInventoryID"));
                                inventory.setProductID(inventoryObj.getInt("ProductID"));
                                inventory.setProductVariationID(inventoryObj.getInt("ProductVariationID"));
                                inventory.setProductCode(inventoryObj.getString("ProductCode"));
                                inventory.setProductName(inventoryObj.getString("ProductName"));
                                inventory.setSlugProductName(inventoryObj.getString("SlugProductName"));
                                inventory.setVariation(inventoryObj.getString("Variation"));
                                inventory.setDescription(inventoryObj.getString("Description"));
                                inventory.setSpecifications(inventoryObj.getString("Specifications"));
                                inventory.setAdditionalInformation(inventoryObj.getString("AdditionalInformation"));
                                inventory.setPrice(inventoryObj.getDouble("Price"));
                                inventory.setSpecialPrice(inventoryObj.getDouble("SpecialPrice"));
                                inventory.setMeasurement(inventoryObj.getString("Measurement"));
                                // Related items start with a quantity of 1, where the detail
                                // product's quantity comes from the response.
                                inventory.setQty(1.0);
                                inventory.setStockOnHand(inventoryObj.getDouble("StockOnHand"));
                                inventory.setReserveQty(inventoryObj.getDouble("ReserveQty"));
                                inventory.setAvailableQty(inventoryObj.getDouble("AvailableQty"));
                                inventory.setImageURL(GlobalResources.SITE_BASE_URL + "/public/img/products/" + inventoryObj.getInt("ProductID") + "-" + inventoryObj.getInt("ProductVariationID") + "-1-300x300.jpg");
                                listType.add(inventory);
                            }
                        }
                        else{
                            // The no-record row appears only when the first page is empty; an
                            // empty later page adds nothing.
                            if(intPageNo <= 1) {
                                NoRecordFound noRecordFound = new NoRecordFound();
                                noRecordFound.setMessage("Sorry. We could not find any matches on your search term.");
                                listType.add(noRecordFound);
                            }
                        }

                        if(intPageNo > 1){
                            // New rows sit at the end of the list: if 22 rows become 42 after a
                            // page of 20, the inserted range starts at row 22 and is 20 rows long.
                            int intFirstNewRow = listType.size() - jsonArray.length();
                            adapter.notifyItemRangeInserted(intFirstNewRow, jsonArray.length());
                        }
                        else {
                            // The first page gets a fresh adapter and layout manager, because
                            // until now the grid has no adapter to notify.
                            ReloadList();
                        }
                    }

                    else{
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(strMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GlobalResources.HideDialogLoader();
            }
        };

        InventoryListRequest request = new InventoryListRequest(rootView.getContext(),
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
        request.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 1, 1.0f));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(request);
    }

    /**
     * Builds a new layout manager and adapter over listType with the current span count, attaches
     * them, and shows the grid.
     */
    private void ReloadList(){
        grdLayoutManager = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        adapter = new ProductInfoAdapter(getActivity(), rootView.getContext(), rootView, listType, grdLayoutManager, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
