/*
 * Shows published news posts as a grid that loads more pages as the user scrolls to the bottom.
 * onCreateView resets to page 1 and calls getList. getList sends a paged request, and its response
 * listener turns each returned post into a NewsList row appended to listType. The first page
 * builds the grid manager and adapter in ReloadList, while later pages only notify the existing
 * adapter of the rows they appended. A layout listener recomputes the column count from the grid's
 * width, and a scroll listener fetches the next page when the end is reached and the last page was
 * full.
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
import com.allevan.mx3ph.adapter.NewsAdapter;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.News;
import com.allevan.mx3ph.model.NewsList;
import com.allevan.mx3ph.model.NoRecordFound;
import com.allevan.mx3ph.request.NewsRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNews extends Fragment {

    NestedScrollView scrollViewList;
    private RecyclerView recyclerView;
    private GridLayoutManager grdLayoutManager;
    /**
     * Column count, starting at the default; calculateSize replaces it once the grid has a width,
     * and ReloadList reads it when it builds the grid.
     */
    private int intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN;
    private static final int sColumnWidth = 160; // The width of grid items in dp (device independent pixels).

    NewsAdapter adapter;
    List<ListType> listType = new ArrayList<ListType>();
    View rootView;
    /**
     * Page sent with each request; it is reset to 1 on every onCreateView and raised by one per
     * load-more.
     */
    private int intPageNo = 1;
    /**
     * True only after a page returned at least LIMIT_PER_LOAD posts, so a short or empty page
     * stops further loads.
     */
    private boolean blnLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalResources.IS_LOADING_DATA = true;
        rootView = layoutInflater.inflate(R.layout.fragment_news, container, false);
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.news);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);
        setHasOptionsMenu(true);
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        scrollViewList = rootView.findViewById(R.id.scrollViewList);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.INVISIBLE);
        // Runs on each layout pass, so the column count follows width changes such as rotation;
        // before page 1 arrives there is no layout manager yet, and only intGridSpanCount is
        // updated.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        calculateSize();
                    }
                });

        // A fresh list each time the view is created, so returning to this screen starts again
        // from page 1 rather than appending to earlier rows.
        listType = new ArrayList<>();
        listType.clear();
        intPageNo = 1;
        getList();

        scrollViewList.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when the scroll offset equals the content height minus the
                // visible height; for example, 3000 px of content in an 1800 px view triggers at
                // scrollY 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    //We have reached the bottom of the View
                    if (blnLoadMore) {
                        intPageNo++;
                        getList();
                    }
                }
            }
        });

        return rootView;
    }

    private void calculateSize() {
        // Counts the whole columns that fit: if a column converts to 480 px, a 1080 px grid gives
        // floor(2.25) = 2. A width of 0, as before the first layout, gives 0, which then falls
        // back to the default.
        intGridSpanCount = (int) Math.floor(recyclerView.getWidth() / GlobalResources.convertDPToPixels(sColumnWidth));
        if (intGridSpanCount <= 0) { intGridSpanCount = GlobalResources.DEFAULT_GRID_SPAN; }
        if (recyclerView.getLayoutManager() != null) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(intGridSpanCount);
        }
    }

    private void getList() {
        GlobalResources.IS_LOADING_DATA = true;
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);

        //Get all records
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String Response = jsonResponse.getString("Response");
                    String ResponseMessage = jsonResponse.getString("ResponseMessage");

                    if (Response.equals("Success")) {
                        JSONArray jsonList = new JSONArray(jsonResponse.getString("BlogList"));
                        blnLoadMore = jsonList.length() >= GlobalResources.LIMIT_PER_LOAD;

                        if (jsonList.length()>0) {
                            for (int intCctr = 0; intCctr < jsonList.length(); intCctr++) {
                                JSONObject getRecord = jsonList.getJSONObject(intCctr);

                                News news = new News();
                                news.setNewsID(getRecord.getInt("BlogID"));
                                news.setTitle(getRecord.getString("PostTitle"));
                                news.setPostedBy(getRecord.getString("Author"));
                                news.setPostedDateTime(getRecord.getString("DatePublishedFormat"));
                                news.setContent(getRecord.getString("ShortDescription") + "... Read More");

                                //Remove the preceding ".." if there is
                                String strImgURL = getRecord.getString("ImageSource");
                                // Server paths may be relative: "../uploads/a.jpg" loses the ".."
                                // and then the "/" to become "uploads/a.jpg", and then gets
                                // SITE_BASE_URL and a "/" in front. An empty path shows the site's
                                // no-preview image instead.
                                if (strImgURL.startsWith("..")) { strImgURL = strImgURL.substring(2); }
                                if (strImgURL.startsWith("/")) { strImgURL = strImgURL.substring(1); }
                                if (strImgURL.equals("")==true) { strImgURL = GlobalResources.SITE_BASE_URL + "/public/img/no-preview.png"; }
                                else { strImgURL = GlobalResources.SITE_BASE_URL + "/" + strImgURL; }
                                news.setImageURL(strImgURL);

                                NewsList newsList = new NewsList();
                                newsList.setNews(news);
                                listType.add(newsList);
                            }
                        } else {
                            // An empty page adds a single placeholder row, on page 1 and on later
                            // pages alike.
                            NoRecordFound norecord = new NoRecordFound();
                            norecord.setMessage("No record found.");
                            listType.add(norecord);
                        }
                        // Later pages append to the existing adapter, where the new rows are the
                        // last jsonList.length() items. For example, 30 rows after adding 10 gives
                        // start 20 and count 10; an empty page added its one no-record row. Page 1
                        // builds the grid and adapter instead.
                        if (intPageNo > 1) {
                            adapter.notifyItemRangeInserted(listType.size() - Math.max(jsonList.length(), 1), Math.max(jsonList.length(), 1));
                        } else {
                            ReloadList();
                        }

                    } else {
                        // On a non-success response the server's message is shown and no rows are
                        // added.
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setMessage(ResponseMessage).setNegativeButton("Ok", null).create().show();
                    }
                } catch (JSONException e) {
                    // A missing key or bad JSON ends parsing; rows already added stay in listType
                    // without a notify, and the loader is still hidden below.
                    e.printStackTrace();
                }
                GlobalResources.HideDialogLoader();
            }
        };

        // Requests the current page of published posts for the current store and hub.
        NewsRequest newsRequest = new NewsRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID,
                                            GlobalResources.CURRENT_HUBID, "",
                                            "Published", String.valueOf(intPageNo), responseListener);
        newsRequest.setRetryPolicy(
                new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(newsRequest);
    }

    /**
     * Builds a new grid manager and adapter over listType with the current column count, and only
     * then shows the grid, which stays invisible until page 1 has arrived.
     */
    private void ReloadList() {
        grdLayoutManager = new GridLayoutManager(rootView.getContext(), intGridSpanCount);
        adapter = new NewsAdapter(getActivity(), rootView.getContext(), rootView, listType, grdLayoutManager, intGridSpanCount);
        recyclerView.setLayoutManager(grdLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
