/*
 * Shows the signed-in customer's dashboard each time its view is created. The name, photo and
 * referral link come from stored session values, while the coin balance and order counts come from
 * the server. getDashboardDetails shows a loader and sends the store, hub, customer ID and session
 * ID. On a "Success" JSON reply it fills the text views. Any other reply shows its ResponseMessage
 * in a dialog, leaving the figures as they were.
 */
package com.allevan.mx3ph.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.request.DashboardFiguresRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDashboard extends Fragment {
    View rootView;
    TextView txtCustomerName, txtMX3CoinBalance, txtOnProcessOrder, txtDeliveredOrder, txtCancelledOrder, txtReferralLink;
    ImageView imgCustomer;

    /**
     * Two decimals with grouping, used for the coin balance: 1234.5 becomes "1,234.50".
     */
    final NumberFormat curFormat = new DecimalFormat("#,##0.00");
    /**
     * Whole numbers with grouping, used for order counts: 1500.0 becomes "1,500"; a fractional
     * value is rounded half-even, so 2.5 becomes "2".
     */
    final NumberFormat numFormat = new DecimalFormat("#,##0");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        GlobalResources.CURRENT_MODULE = getResources().getString(R.string.my_dashboard);
        getActivity().setTitle(GlobalResources.CURRENT_MODULE);
        GlobalResources.UpdateCartBadge(getActivity(), getContext(), rootView);
        GlobalResources.IS_LOADING_DATA = true;

        imgCustomer = (ImageView) rootView.findViewById(R.id.imgCustomer);
        txtCustomerName = (TextView) rootView.findViewById(R.id.txtCustomerName);
        txtMX3CoinBalance = (TextView) rootView.findViewById(R.id.txtMX3CoinBalance);
        txtOnProcessOrder = (TextView) rootView.findViewById(R.id.txtOnProcessOrder);
        txtDeliveredOrder = (TextView) rootView.findViewById(R.id.txtDeliveredOrder);
        txtCancelledOrder = (TextView) rootView.findViewById(R.id.txtCancelledOrder);
        txtReferralLink = (TextView) rootView.findViewById(R.id.txtReferralLink);

        // The fetch runs on every view creation, so returning to this screen loads the figures
        // again.
        getDashboardDetails();

        return rootView;
    }

    private void getDashboardDetails(){
        GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Loading ....", true);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is hidden before any parsing, so it is gone whether the reply fills
                // the screen, shows an error or fails to parse.
                GlobalResources.HideDialogLoader();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String responseCode = jsonResponse.getString("Response");
                    String responseMessage = jsonResponse.getString("ResponseMessage");

                    if (responseCode.equals("Success")) {

                        //profile image
                        if (!GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_IMAGE_URL_SESSION).equals("")) {
                            // Reached only when a stored image path exists; the path is joined to
                            // the base URL with a slash, and with no path the layout's own image
                            // stays.
                            String imageUrl = GlobalResources.SITE_BASE_URL + "/" + GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_IMAGE_URL_SESSION);
                            // DiskCacheStrategy.ALL lets Glide keep the downloaded image on disk,
                            // so later visits can skip the download.
                            Glide.with(rootView.getContext())
                                    .load(imageUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(imgCustomer);
                        }

                        // Number and name come from the stored session, not from the reply; only
                        // the figures below come from the server.
                        String customerNo = GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_NO);
                        String customerName = GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_NAME_SESSION);
                        txtCustomerName.setText(customerName);
                        // Each getDouble throws JSONException when its key is missing or not
                        // numeric; fields set before that point keep their new text and the rest
                        // keep their old text.
                        txtMX3CoinBalance.setText(curFormat.format(jsonResponse.getDouble("MX3CoinBalance")));
                        txtOnProcessOrder.setText(numFormat.format(jsonResponse.getDouble("OnProcessOrder")));
                        txtDeliveredOrder.setText(numFormat.format(jsonResponse.getDouble("DeliveredOrder")));
                        txtCancelledOrder.setText(numFormat.format(jsonResponse.getDouble("CancelledOrder")));
                        // The referral link is the fixed sign-up address followed by the stored
                        // customer number.
                        txtReferralLink.setText("https://www.store.example/sign-up/" + customerNo);
                    } else {
                        new AlertDialog.Builder(rootView.getContext())
                                .setMessage(responseMessage)
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }

                } catch (JSONException err) {
                    GlobalResources.HideDialogLoader();
                    err.printStackTrace();
                }
            }
        };

        //volley object call
        DashboardFiguresRequest dashboardFiguresRequest = new DashboardFiguresRequest(
                rootView.getContext(),
                GlobalResources.CURRENT_STOREID,
                GlobalResources.CURRENT_HUBID,
                GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_ID_SESSION),
                GlobalResources.getSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION),
                responseListener
        );

        // Unlike the password requests, this keeps Volley's default retry count, so a timed-out
        // fetch is sent again.
        dashboardFiguresRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
        queue.add(dashboardFiguresRequest);
    }

}
