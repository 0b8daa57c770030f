/*
 * Loads one order from the server and shows it as a list: a header row, one row per ordered item,
 * then a footer row. onCreateView attaches an OrderInfoAdapter over the empty listType, hides the
 * list, then calls getOrderInfo to send the request for strRecordID. The response listener parses
 * the order and its items and appends the rows in that order. It then notifies the adapter and
 * only after that shows the list. On a non-success response the server's message is shown in a
 * dialog and the list stays hidden.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.adapter.OrderInfoAdapter;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.Inventory;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.Order;
import com.allevan.mx3ph.model.OrderDetailFooter;
import com.allevan.mx3ph.model.OrderDetailHeader;
import com.allevan.mx3ph.model.OrderDetailItem;
import com.allevan.mx3ph.request.OrderInfoRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one order as a header row, then one row per ordered item, then a footer row. The order is
 * selected by GlobalResources.CURRENT_RECORD_ID as it is when the screen is created.
 */
public class FragmentOrderInfo extends Fragment {

    NestedScrollView scrollView;
    RecyclerView recyclerView;
    /**
     * Created once per view over listType before any data arrives; the response appends to that
     * same list and then calls notifyDataSetChanged.
     */
    OrderInfoAdapter adapter;

    //View for this layout
    View rootView;

    /**
     * Rows in display order: header first, then items, then footer.
     */
    ArrayList<ListType> listType = new ArrayList<>();

    /**
     * The order this screen shows: CURRENT_RECORD_ID as it is when the screen is created, so Back
     * to this screen shows it again after another one was opened.
     */
    private final String strRecordID = GlobalResources.CURRENT_RECORD_ID;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalResources.IS_LOADING_DATA = true;
        rootView = layoutInflater.inflate(R.layout.fragment_order_info, container, false);
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.order_info);
        getActivity().setTitle(getResources().getString(R.string.order_info));
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);

        scrollView = rootView.findViewById(R.id.scrollView);

        recyclerView = rootView.findViewById(R.id.recyclerView);

        // A new empty list each time the view is created, so a recreated screen does not show rows
        // from an earlier load.
        listType = new ArrayList<>();
        listType.clear();
        adapter = new OrderInfoAdapter(getActivity(), rootView.getContext(), rootView, listType);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        recyclerView.setAdapter(adapter);
        // Hidden until a successful response has filled the rows.
        recyclerView.setVisibility(View.INVISIBLE);

        getOrderInfo();

        return rootView;
    }

    private void getOrderInfo() {
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);

        //Get all records
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is hidden before parsing, so it goes away on success, on a server
                // error message and on a JSON error.
                GlobalResources.HideDialogLoader();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String Response = jsonResponse.getString("Response");
                    String ResponseMessage = jsonResponse.getString("ResponseMessage");

                    if (Response.equals("Success")) {
                        // OrderInfo and OrderItemList arrive as strings holding JSON and are
                        // parsed a second time. Any missing key throws JSONException, which skips
                        // the notify and leaves the list hidden.
                        JSONObject jsonOrderInfo = new JSONObject(jsonResponse.getString("OrderInfo"));
                        JSONArray jsonOrderItemList = new JSONArray(jsonResponse.getString("OrderItemList"));

                        //Set order info
                        OrderDetailHeader orderDetailHeader = new OrderDetailHeader();
                        Order orderHeader = new Order();

                        orderHeader.setOrderNo(jsonOrderInfo.getString("OrderNo"));
                        orderHeader.setOrderDateTime(jsonOrderInfo.getString("OrderDateTime"));
                        orderHeader.setModeOfPayment(jsonOrderInfo.getString("ModeOfPayment"));
                        orderHeader.setStatus(jsonOrderInfo.getString("Status"));
                        orderHeader.setCustomerName(jsonOrderInfo.getString("CustomerName"));
                        orderHeader.setMobileNo(jsonOrderInfo.getString("CustomerMobile"));
                        orderHeader.setEmailAddress(jsonOrderInfo.getString("CustomerEmail"));
                        // Joins the shipping fields as "address, city, state, zip country", with a
                        // space rather than a comma before the country.
                        orderHeader.setDeliveryAddress(jsonOrderInfo.getString("ShipAddress") +", "+
                                jsonOrderInfo.getString("ShipCity") +", "+
                                jsonOrderInfo.getString("ShipStateProvince") +", "+
                                jsonOrderInfo.getString("ShipZipCode") +" "+
                                jsonOrderInfo.getString("ShipCountry"));
                        orderHeader.setShipperName(jsonOrderInfo.getString("ShipperName"));
                        orderHeader.setShipmentTrackingNo(jsonOrderInfo.getString("ShipmentTrackingNo"));
                        // Amounts are read as doubles; the header and footer rows share this one
                        // Order object.
                        orderHeader.setTotalAmountDue(jsonOrderInfo.getDouble("TotalAmountDue"));
                        orderHeader.setShippingCharges(jsonOrderInfo.getDouble("ShippingCharges"));
                        orderHeader.setCoinsPayment(jsonOrderInfo.getDouble("CoinsPayment"));
                        orderHeader.setVoucherAmount(jsonOrderInfo.getDouble("VoucherAmount"));
                        orderHeader.setTotal(jsonOrderInfo.getDouble("Total"));

                        orderDetailHeader.setOrder(orderHeader);
                        // The header goes in first so it sits at position 0, ahead of the items.
                        listType.add(orderDetailHeader);

                        //Set order items
                        for (int intCctr = 0; intCctr < jsonOrderItemList.length(); intCctr++) {
                            JSONObject jsonOrderItem = jsonOrderItemList.getJSONObject(intCctr);

                            OrderDetailItem orderDetailItem = new OrderDetailItem();
                            orderDetailItem.setOrderItemID(jsonOrderItem.getInt("OrderItemID"));

                            Inventory inventory = new Inventory();
                            inventory.setProductID(jsonOrderItem.getInt("ProductID"));
                            inventory.setProductVariationID(jsonOrderItem.getInt("ProductVariationID"));
                            // Builds the image path from the product and variation IDs; product 15
                            // with variation 3 gives /public/img/products/15-3-1-300x300.jpg under
                            // SITE_BASE_URL.
                            inventory.setImageURL(GlobalResources.SITE_BASE_URL +"/public/img/products/"+
                                    jsonOrderItem.getString("ProductID") +"-"+
                                    jsonOrderItem.getString("ProductVariationID") +"-1-300x300.jpg");
                            inventory.setProductCode(jsonOrderItem.getString("ProductNo"));
                            inventory.setProductName(jsonOrderItem.getString("ProductName"));
                            inventory.setSlugProductName(jsonOrderItem.getString("SlugProductName"));
                            inventory.setBrand(jsonOrderItem.getString("Brand"));
                            inventory.setCategory(jsonOrderItem.getString("Category"));
                            inventory.setMeasurement(jsonOrderItem.getString("Measurement"));

                            orderDetailItem.setInventory(inventory);
                            orderDetailItem.setQty(jsonOrderItem.getDouble("Qty"));
                            orderDetailItem.setPrice(jsonOrderItem.getDouble("Price"));
                            // Subtotal is taken from the server as sent, not computed from Qty
                            // times Price.
                            orderDetailItem.setSubtotal(jsonOrderItem.getDouble("SubTotal"));

                            listType.add(orderDetailItem);
                        }

                        // The footer is added last so it follows every item row.
                        OrderDetailFooter orderDetailFooter = new OrderDetailFooter();
                        orderDetailFooter.setOrder(orderHeader);
                        listType.add(orderDetailFooter);

                        // A full refresh rather than ranged inserts, since the header, items and
                        // footer are all added in one pass.
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setMessage(ResponseMessage).setNegativeButton("Ok", null).create().show();
                    }
                } catch (JSONException e) {
                    GlobalResources.HideDialogLoader();
                    // Parse errors are only logged, and no dialog is shown.
                    e.printStackTrace();
                }
            }
        };

        // Requests the order captured in strRecordID at creation, not the current value of
        // CURRENT_RECORD_ID.
        OrderInfoRequest orderInfoRequest = new OrderInfoRequest(rootView.getContext(), strRecordID, responseListener);
        // Waits REQUEST_TIMEOUT per try, with Volley's default retry count and backoff multiplier.
        orderInfoRequest.setRetryPolicy(
                new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(orderInfoRequest);
    }
}
