/*
 * Shows the customer's coin ledger as a paged list that grows as the user scrolls. onCreateView
 * resets listType and the page number, requests page 1 through getMX3CoinLedger, and watches the
 * NestedScrollView for reaching its bottom to request the next page. Each response appends one
 * MX3CoinLedger row per entry, or a NoRecordFound row when the page is empty. It then builds the
 * adapter through ReloadList on page 1 or notifies the existing adapter of the appended range.
 * blnLoadMore, set from each page's size, gates further requests.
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
import com.allevan.mx3ph.adapter.MX3CoinHistoryAdapter;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.MX3Coin;
import com.allevan.mx3ph.model.MX3CoinLedger;
import com.allevan.mx3ph.model.NoRecordFound;
import com.allevan.mx3ph.request.MX3CoinLedgerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMX3History extends Fragment {

    /**
     * Built by ReloadList for page 1; later pages call notifyItemRangeInserted on this same
     * adapter.
     */
    MX3CoinHistoryAdapter adapter;

    View rootView;
    /**
     * Scroll container whose position decides when the next page is fetched.
     */
    NestedScrollView scrollViewList;
    private RecyclerView recyclerView;

    private GridLayoutManager grdLayoutManager;
    /**
     * Span count shared by calculateSize and ReloadList, starting at the default until a layout
     * pass measures the view.
     */
    private int intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;
    private static final int sColumnWidth = 160; // in dp

    /**
     * All loaded rows across pages, in order; later pages append to the same list that ReloadList
     * handed to the adapter.
     */
    List<ListType> listType = new ArrayList<>();

    /**
     * One-based page number sent with each request; the scroll listener increments it before
     * fetching.
     */
    private int intPageNo = 1;
    /**
     * Stays false until a response returns a full page, so scrolling fetches nothing before page 1
     * arrives or after a short page.
     */
    private boolean blnLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalResources.IS_LOADING_DATA = true;
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_mx3_history, container, false);
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.mx3_coin_history);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);
        // Lets this fragment take part in the activity's options menu.
        setHasOptionsMenu(true);
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        scrollViewList = (NestedScrollView) rootView.findViewById(R.id.scrollViewList);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        recyclerView.setVisibility(View.INVISIBLE); // INVISIBLE TILL LIST IS LOADED

        /* CALCULATE SIZE - AFTER COMPUTATION HAS BEEN DONE */
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so the span is recomputed on every layout pass.
                calculateSize();
            }
        });

        // A new list from page 1 for each view creation, so rows from an earlier view are not kept.
        listType = new ArrayList<>();
        listType.clear();
        intPageNo = 1;

        getMX3CoinLedger();

        scrollViewList.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int onOldScrollX, int onOldScrollY) {
                // LOAD NEXT PAGE WHEN SCROLLED TO THE BOTTOM
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && blnLoadMore) {
                    // The condition holds when scrollY equals the maximum scroll, which is the
                    // child height minus the viewport height. For example, 3000 px of content in
                    // an 1800 px view triggers at scrollY 1200, and only while blnLoadMore is
                    // true.
                    intPageNo++;
                    getMX3CoinLedger();
                }
            }
        });

        return rootView;
    }

    private void calculateSize() {
        // The width divided by the 160 dp column width in pixels, rounded down. A zero result, as
        // before the first layout when the width is 0, falls back to the default span.
        intGridSpanCount = (int) Math.floor(recyclerView.getWidth() / GlobalResources.convertDPToPixels(sColumnWidth));
        if (intGridSpanCount <= 0) {
            intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;
        }

        // With no layout manager yet, the value is only stored for ReloadList; once set, the cast
        // holds because ReloadList installs a GridLayoutManager.
        if (recyclerView.getLayoutManager() != null) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(intGridSpanCount);
        }
    }

    private void getMX3CoinLedger(){
        // The loader is shown before queuing and hidden at the end of onResponse, on the success,
        // error and JSONException paths alike.
        GlobalResources.IS_LOADING_DATA = true;
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String responseText = jsonResponse.getString("Response");
                    String responseMessage = jsonResponse.getString("ResponseMessage");
                    if (responseText.equals("Success")) {
                        // CoinLedger is read as text and then parsed as a JSON array.
                        JSONArray jsonArray = new JSONArray(jsonResponse.getString("CoinLedger"));
                        // A full page means more may follow: with a limit of 10, a page of 10 rows
                        // allows the next fetch and a page of 7 stops paging.
                        blnLoadMore = jsonArray.length() >= GlobalResources.LIMIT_PER_LOAD;

                        if(jsonArray.length() > 0){
                            for(int x=0; x<jsonArray.length(); x++){
                                JSONObject jsonFields = jsonArray.getJSONObject(x);

                                MX3Coin mx3Coin = new MX3Coin();
                                // Every field is required; a missing key throws JSONException,
                                // which skips the adapter update for this page.
                                mx3Coin.setLedgerID(jsonFields.getInt("LedgerID"));
                                mx3Coin.setTransactionType(jsonFields.getString("TransactionType"));
                                mx3Coin.setTransactionDate(jsonFields.getString("TransactionDate"));
                                mx3Coin.setCoinsIn(jsonFields.getDouble("CoinIn"));
                                mx3Coin.setCoinsOut(jsonFields.getDouble("CoinOut"));
                                mx3Coin.setNewBalance(jsonFields.getDouble("NewBalance"));
                                mx3Coin.setModuleType(jsonFields.getString("ModuleType"));
                                mx3Coin.setTransType(jsonFields.getString("TransType"));

                                MX3CoinLedger mx3CoinLedger = new MX3CoinLedger();
                                // Each coin is wrapped in an MX3CoinLedger so it can sit in
                                // listType alongside NoRecordFound rows.
                                mx3CoinLedger.setMX3Coin(mx3Coin);

                                listType.add(mx3CoinLedger);
                            }
                        }else{
                            // An empty page adds a single message row instead of ledger rows.
                            NoRecordFound noRecordFound = new NoRecordFound();
                            noRecordFound.setMessage("No record found.");
                            listType.add(noRecordFound);
                        }

                        // Page 1 builds the adapter; later pages only report the rows just
                        // appended. Example: 20 rows plus 10 new gives size 30, so the insert
                        // starts at 20 with a count of 10. An empty page added its one no-record
                        // row.
                        if (intPageNo > 1) {
                            adapter.notifyItemRangeInserted((listType.size() - Math.max(jsonArray.length(), 1)), Math.max(jsonArray.length(), 1));
                        } else {
                            ReloadList();
                        }

                    } else { // HANDLE ERROR MESSAGE
                        // The server's ResponseMessage is shown in a dialog, and the adapter is
                        // neither built nor notified.
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setMessage(responseMessage).setNegativeButton("Ok", null).create().show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GlobalResources.HideDialogLoader();
            }
        };

        // Sends the store, the customer ID and session ID read from the stored session, and the
        // current page number.
        MX3CoinLedgerRequest mx3CoinLedgerRequest = new MX3CoinLedgerRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID,
                GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION),
                GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION),
                String.valueOf(intPageNo),
                responseListener);

        // INCREASE TIMEOUT
        mx3CoinLedgerRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // ADD THE REQUEST TO THE QUEUE
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(mx3CoinLedgerRequest);
    }

    /* COIN HISTORY LIST */
    private void ReloadList() {
        // Builds a new layout manager and adapter over listType using the current span, then
        // attaches both; it is called only for page 1.
        grdLayoutManager = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        adapter = new MX3CoinHistoryAdapter(getActivity(), rootView.getContext(), rootView, listType, grdLayoutManager, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayoutManager);
        recyclerView.setAdapter(adapter);

        // SHOW
        recyclerView.setVisibility(View.VISIBLE);
    }

}
