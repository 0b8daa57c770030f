/*
 * Fetches checkout information by POSTing store, hub, session and customer identifiers plus the
 * platform fields. The constructor fills the form map that getParams returns to Volley, and the
 * raw response reaches the caller's listener. On error the shared handling runs: it calls
 * GlobalResources.HideDialogLoader, sets the static REQUEST_ERROR flag and shows an alert with a
 * message chosen by error type. Construction resets the flag to false.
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

public class CheckoutInfoRequest extends StringRequest {

    /**
     * Fixed at class initialization from the base URL.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/get-checkout-info";
    private Map<String, String> params;

    public CheckoutInfoRequest(final Context context,
                               String storeID,
                               String hubID,
                               String customerID,
                               String sessionID,
                               Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                // Shared static state, also written by every sibling request's constructor.
                GlobalResources.REQUEST_ERROR = true;

                String errorMessage = "";

                // Both timeout and no-connection errors are reported as a connectivity problem.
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

                // Requires a context that can show a dialog; a new dialog is created on every
                // failure.
                AlertDialog.Builder requestErrorDialogBuilder = new AlertDialog.Builder(context);

                requestErrorDialogBuilder
                        .setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Clears any failure recorded by an earlier request, because one static flag serves them
        // all.
        GlobalResources.REQUEST_ERROR = false;

        // Values are not validated; a null value makes Volley throw while encoding the form body.
        params = new HashMap<String, String>();
        params.put("Platform", GlobalResources.PLATFORM);
        params.put("Platform_Version", GlobalResources.PLATFORM_VERSION);
        params.put("Platform_Key", GlobalResources.PLATFORM_KEY);
        params.put("StoreID", storeID);
        params.put("HubID", hubID);
        params.put("SessionID", sessionID);
        params.put("CustomerID", customerID);
    }

    /**
     * Returns the map built in the constructor for Volley to form-URL-encode.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
