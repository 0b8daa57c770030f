/*
 * Clears a cart by POSTing store, session and customer identifiers plus the platform fields to the
 * clear-cart endpoint. The constructor prepares the form map that Volley reads through getParams,
 * and the raw response string goes to the caller's listener. On failure the built-in listener
 * calls GlobalResources.HideDialogLoader, sets the static REQUEST_ERROR flag and shows an alert
 * chosen by error type. Constructing the request resets the flag to false.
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

public class ClearCartRequest extends StringRequest {

    /**
     * Built once from the base URL at class initialization.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/clear-cart";
    private Map<String, String> params;

    public ClearCartRequest(final Context context,
                            String storeID,
                            String customerID,
                            String sessionID,
                            Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                // Stays true until another request in this package is constructed.
                GlobalResources.REQUEST_ERROR = true;

                String errorMessage = "";

                // Timeout and no-connection errors are treated as the same connectivity failure.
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

                // Needs a context able to host a window; Volley delivers this callback on the main
                // thread.
                AlertDialog.Builder requestErrorDialogBuilder = new AlertDialog.Builder(context);

                requestErrorDialogBuilder
                        .setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Clears the shared static flag, including any failure left by a different request type.
        GlobalResources.REQUEST_ERROR = false;

        // The field set matches the cart-count request; a null argument makes Volley's form
        // encoding throw.
        params = new HashMap<String, String>();
        params.put("Platform", GlobalResources.PLATFORM);
        params.put("Platform_Version", GlobalResources.PLATFORM_VERSION);
        params.put("Platform_Key", GlobalResources.PLATFORM_KEY);
        params.put("StoreID", storeID);
        params.put("SessionID", sessionID);
        params.put("CustomerID", customerID);
    }

    /**
     * Volley form-URL-encodes this map into the POST body.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
