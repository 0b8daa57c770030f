/*
 * Builds a Volley POST request that adds a product variation to a cart by sending store, hub,
 * session, customer, product, variation, quantity and remarks as form fields. The constructor
 * fills the field map, and Volley reads it back through getParams when it writes the body. On
 * success the raw response text goes to the caller's listener unparsed. On failure the built-in
 * error listener calls GlobalResources.HideDialogLoader, sets the shared static
 * GlobalResources.REQUEST_ERROR flag and shows an alert. Constructing this or any sibling request
 * here resets that flag to false.
 */
package com.allevan.mx3ph.request;

import android.app.AlertDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevan.mx3ph.misc.GlobalResources;

import java.util.HashMap;
import java.util.Map;

public class AddToCartRequest extends StringRequest {

    /**
     * Concatenated once, when the class is first initialized, from the base URL.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/add-to-cart";
    private Map<String, String> params;

    public AddToCartRequest(final Context context,
                            String storeID,
                            String hubID,
                            String customerID,
                            String sessionID,
                            String productID,
                            String productVariationID,
                            String qty,
                            String remarks,
                            Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                // Stays true until the next request constructor in this package resets it.
                GlobalResources.REQUEST_ERROR = true;

                String errorMessage = "";

                // Volley's NoConnectionError is also a NetworkError, so it is caught here before
                // the NetworkError branch; both branches give the same connection message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (error instanceof AuthFailureError) {
                    errorMessage = "There was an authentication failure while performing the request.";
                } else if (error instanceof ServerError) {
                    errorMessage = "Server responded with an error response while performing the request.";
                } else if (error instanceof NetworkError) {
                    errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (error instanceof ParseError) {
                    errorMessage = "Something went wrong while performing the request. Please try again.";
                } else {
                    errorMessage = "Something went wrong while performing the request. Please try again.";
                }

                // The captured context must be able to host a window, such as an Activity, because
                // a new dialog is built and shown on every failure.
                AlertDialog.Builder requestErrorDialogBuilder = new AlertDialog.Builder(context);

                // The Ok button has no listener, so pressing it only dismisses the dialog.
                requestErrorDialogBuilder
                        .setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Runs after super returns and clears any failure flag left by an earlier request, because
        // the flag is static and shared.
        GlobalResources.REQUEST_ERROR = false;

        // Each argument is sent exactly as given; a null argument leaves a null value, which
        // Volley's form encoding rejects with an exception.
        params = new HashMap<String, String>();
        params.put("Platform", GlobalResources.PLATFORM);
        params.put("Platform_Version", GlobalResources.PLATFORM_VERSION);
        params.put("Platform_Key", GlobalResources.PLATFORM_KEY);
        params.put("StoreID", storeID);
        params.put("HubID", hubID);
        params.put("SessionID", sessionID);
        params.put("CustomerID", customerID);
        params.put("ProductID", productID);
        params.put("ProductVariationID", productVariationID);
        // Qty is a string and is not checked here, so a value such as "0" or "-1" reaches the
        // server unchanged.
        params.put("Qty", qty);
        params.put("Remarks", remarks);
    }

    /**
     * Volley calls this while building the POST body and form-URL-encodes the entries; it returns
     * the map built in the constructor.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
