/*
 * Shows the shop's inventory as a paged grid: a header row first, then product cards, loaded from
 * the server one page at a time. onCreateView resets the list to just the header and requests page
 * 1; scrolling to the bottom requests the next page whenever the previous reply said more may
 * exist. Each reply appends Inventory items to listType, which the adapter shares. Page 1 builds a
 * fresh adapter and layout manager, while later pages only announce the inserted range. A layout
 * listener recomputes the column count from the RecyclerView width on every layout pass, and
 * store, hub and search text are read from GlobalResources at each request.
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
import com.allevan.mx3ph.adapter.ShopAdapter;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.HeaderPhoto;
import com.allevan.mx3ph.model.Inventory;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.NoRecordFound;
import com.allevan.mx3ph.request.InventoryListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentShop extends Fragment {
    View rootView;
    
    private RecyclerView recyclerView;
    ShopAdapter adapter;
    NestedScrollView scrollViewList;

    private GridLayoutManager grdLayoutManager;

    /**
     * Target column width in dp; calculateSize divides the view width by this value converted to
     * pixels.
     */
    private static final int sColumnWidth = 160;
    /**
     * Column count handed to the layout manager when ReloadList builds it; starts at the default
     * and is overwritten by calculateSize.
     */
    private int intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;

    /**
     * Backing list shared with ShopAdapter by reference, so appending here and then notifying the
     * adapter is how later pages appear.
     */
    List<ListType> listType = new ArrayList<>();

    /**
     * 1-based page number sent with each request; page 1 causes a full adapter rebuild, while
     * higher pages cause an insert notification.
     */
    private int intPageNo = 1;
    /**
     * True only when the last reply held at least LIMIT_PER_LOAD items, meaning another page may
     * exist.
     */
    private boolean blnLoadMore = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop, container, false);

        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.shop);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);

        GlobalResources.IS_LOADING_DATA = true;

        // Enable Toolbar menu
        setHasOptionsMenu(true);

        //Update Cart Badge
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        scrollViewList = rootView.findViewById(R.id.scrollViewList);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Kept invisible until ReloadList attaches the first adapter, so no empty grid shows while
        // page 1 loads.
        recyclerView.setVisibility(View.INVISIBLE);
        // Fires on every layout pass, including those before any adapter exists; calculateSize
        // copes with the missing layout manager then.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                calculateSize();
            }
        });

        // Reset so that a recreated view starts again from page 1 with only the header in the
        // list.
        listType = new ArrayList<>();
        listType.clear();
        intPageNo = 1;

        // The header always sits at index 0, ahead of every product and of the no-record row.
        HeaderPhoto headerPhoto = new HeaderPhoto();
        listType.add(headerPhoto);

        getInventoryList();

        scrollViewList.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY equals the content height minus the viewport height only when the view
                // is scrolled fully down; for example, 3000 px of content in a 1200 px view
                // matches at scrollY 1800.
                if (scrollY == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() )) {
                    if (blnLoadMore){
                        intPageNo++;
                        getInventoryList();
                    }
                }
            }
        });

        return  rootView;
    }

    private void calculateSize() {
        // Example: a view 1080 px wide, with 160 dp at density 3 being 480 px, gives 1080 / 480 =
        // 2.25, floored to 2 columns. Before layout the width is 0, so the result is 0 and the
        // default span is used.
        int spanCount = (int) Math.floor(recyclerView.getWidth() / GlobalResources.convertDPToPixels(sColumnWidth));

        //validation
        if (spanCount > 0) {
            intGridSpanCount = spanCount;
        } else {
            intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;
        }

        // Null until ReloadList sets a GridLayoutManager, so early layout passes only record the
        // span count.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(intGridSpanCount);
        }

    }

    private void getInventoryList() {
        // Called for page 1 from onCreateView and for later pages from the scroll listener, so
        // intPageNo must already hold the page to fetch.
        GlobalResources.IS_LOADING_DATA = true;
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    String responseStatus = jsonResponse.getString("Response");
                    String responseMessage = jsonResponse.getString("ResponseMessage");

                    if (responseStatus.equals("Success")) {
                        // InventoryList is read as text and then parsed as a JSON array.
                        JSONArray data = new JSONArray(jsonResponse.getString("InventoryList"));

                        // With LIMIT_PER_LOAD at 20, a page of 20 items sets the flag and a page
                        // of 7 clears it, so scrolling stops requesting pages once a short page
                        // arrives.
                        if (data.length() > 0 && (data.length() >= GlobalResources.LIMIT_PER_LOAD) ) {
                            blnLoadMore = true;
                        } else {
                            blnLoadMore = false;
                        }

                        if (data.length() > 0) {
                            for (int intData = 0; intData < data.length(); intData++) {
                                JSONObject jsonData = data.getJSONObject(intData);

                                Inventory inventory = new Inventory();
                                // Each get call throws JSONException on a missing key. That exits
                                // the loop: items already added stay in listType, and the adapter
                                // update below is skipped.
                                inventory.setProductInventoryID(jsonData.getInt("ProductInventoryID"));
                                inventory.setProductID(jsonData.getInt("ProductID"));
                                inventory.setProductVariationID(jsonData.getInt("ProductVariationID"));
                                inventory.setProductCode(jsonData.getString("ProductCode"));
                                inventory.setProductName(jsonData.getString("ProductName"));
                                inventory.setSlugProductName(jsonData.getString("SlugProductName"));
                                inventory.setVariation(jsonData.getString("Variation"));
                                inventory.setDescription(jsonData.getString("Description"));
                                inventory.setSpecifications(jsonData.getString("Specifications"));
                                inventory.setAdditionalInformation(jsonData.getString("AdditionalInformation"));
                                inventory.setPrice(jsonData.getDouble("Price"));
                                inventory.setSpecialPrice(jsonData.getDouble("SpecialPrice"));
                                inventory.setMeasurement(jsonData.getString("Measurement"));
                                // Each item starts with a quantity of 1.0, whatever the server
                                // data says.
                                inventory.setQty(1.0);
                                inventory.setStockOnHand(jsonData.getDouble("StockOnHand"));
                                inventory.setReserveQty(jsonData.getDouble("ReserveQty"));
                                inventory.setAvailableQty(jsonData.getDouble("AvailableQty"));

                                // For example, ProductID 12 and ProductVariationID 3 give
                                // SITE_BASE_URL + "/public/img/products/12-3-1-300x300.jpg".
                                String strProdImgURL = GlobalResources.SITE_BASE_URL + "/public/img/products/" + String.valueOf(jsonData.getInt("ProductID")) + "-" + String.valueOf(jsonData.getInt("ProductVariationID")) + "-1-300x300.jpg";
                                inventory.setImageURL(strProdImgURL);

                                listType.add(inventory);
                            }
                        } else {
                            // The no-record row is added only for an empty first page; an empty
                            // later page only clears blnLoadMore.
                            if (intPageNo <= 1) {
                                NoRecordFound noRecordFound = new NoRecordFound();
                                noRecordFound.setMessage("Sorry. We could not find any matches on your search term.");
                                listType.add(noRecordFound);
                            }
                        }
                        if (intPageNo > 1) {
                            // New items were appended at the end, so they start at size minus
                            // count. The header plus 20 items is 21 rows, a second page of 20
                            // makes 41, and the insert covers positions 21 to 40; an empty page
                            // inserts 0 rows.
                            adapter.notifyItemRangeInserted(listType.size() - data.length(), data.length());
                        } else {
                            // Page 1 builds a new adapter around listType rather than notifying
                            // the old one.
                            ReloadList();
                        }
                    } else {
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(responseMessage)
                                .setNegativeButton("Ok", null)
                                .create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the success branch, the error dialog and a parse failure alike.
                GlobalResources.HideDialogLoader();
            }
        };

        // Arguments are passed through as strings in the order InventoryListRequest takes them;
        // LIMIT_PER_LOAD and intPageNo together select the slice of results.
        InventoryListRequest inventoryListRequest = new InventoryListRequest(
                rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.CURRENT_HUBID, GlobalResources.NON_REDEEMABLE,
                "", GlobalResources.CURRENT_SEARCHTEXT, GlobalResources.STATUS_ACTIVE, "",
                String.valueOf(GlobalResources.LIMIT_PER_LOAD), String.valueOf(intPageNo), responseListener
        );

        inventoryListRequest.setRetryPolicy(new DefaultRetryPolicy( GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(inventoryListRequest);
    }

    private void ReloadList() {
        // Uses the span count known at this moment; later layout passes update it through
        // calculateSize.
        grdLayoutManager = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        adapter = new ShopAdapter(getActivity(), rootView.getContext(), rootView, listType, grdLayoutManager, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
