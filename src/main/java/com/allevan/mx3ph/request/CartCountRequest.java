/*
 * Sends a Volley POST to the cart-count endpoint with store, session and customer identifiers plus
 * the platform fields, and passes the raw response string to the caller's listener. The
 * constructor builds the form map that getParams later hands to Volley. A failed request hides the
 * loader through GlobalResources, sets the static REQUEST_ERROR flag and shows an alert. Because
 * every request constructor here resets that flag to false, the flag only describes failures since
 * the last request was created.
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

public class CartCountRequest extends StringRequest {

    /**
     * Fixed once at class initialization from GlobalResources.SITE_BASE_URL.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/get-cart-count";
    private Map<String, String> params;

    public CartCountRequest(final Context context,
                            String storeID,
                            String customerID,
                            String sessionID,
                            Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                // Set before the dialog is built, so the flag is already true even if showing the
                // dialog fails.
                GlobalResources.REQUEST_ERROR = true;

                String errorMessage = "";

                // Timeout and no-connection errors are grouped because both mean the server was
                // not reached.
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

                // Needs a window-capable context such as an Activity; Volley delivers errors on
                // the main thread, where the dialog can be shown.
                AlertDialog.Builder requestErrorDialogBuilder = new AlertDialog.Builder(context);

                requestErrorDialogBuilder
                        .setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Clears the shared flag each time one of these requests is constructed, not when it is
        // sent.
        GlobalResources.REQUEST_ERROR = false;

        // HubID is not sent by this request, unlike the add-to-cart request.
        params = new HashMap<String, String>();
        params.put("Platform", GlobalResources.PLATFORM);
        params.put("Platform_Version", GlobalResources.PLATFORM_VERSION);
        params.put("Platform_Key", GlobalResources.PLATFORM_KEY);
        params.put("StoreID", storeID);
        params.put("SessionID", sessionID);
        params.put("CustomerID", customerID);
    }

    /**
     * Volley reads this map when encoding the POST body as form fields.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
