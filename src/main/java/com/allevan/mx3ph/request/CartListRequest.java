/*
 * Requests the cart item list by POSTing store, session and customer identifiers with status and
 * inventory-status filters plus the platform fields. The constructor prepares the form map, Volley
 * pulls it through getParams, and the untouched response body is delivered to the caller's
 * listener. Any failure runs the shared error path: it calls GlobalResources.HideDialogLoader,
 * raises the static REQUEST_ERROR flag and shows a message chosen from the Volley error type.
 * Creating the request lowers that flag again.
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

public class CartListRequest extends StringRequest {

    /**
     * Built once from the base URL when the class is initialized.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/get-cart-list";
    private Map<String, String> params;

    public CartListRequest(final Context context,
                           String storeID,
                           String customerID,
                           String sessionID,
                           String status,
                           String inventoryStatus,
                           Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called before the message is chosen, so it runs for every error type.
                GlobalResources.HideDialogLoader();
                GlobalResources.REQUEST_ERROR = true;

                String errorMessage = "";

                // Order matters only for readability here: NoConnectionError is a Volley
                // NetworkError subclass, and both branches produce the same connection text.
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

                // The captured context must be able to show a dialog, so an Activity context is
                // required rather than an application context.
                AlertDialog.Builder requestErrorDialogBuilder = new AlertDialog.Builder(context);

                requestErrorDialogBuilder
                        .setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Resets the static flag shared by all requests in this package, so constructing this
        // request hides an earlier failure from later readers.
        GlobalResources.REQUEST_ERROR = false;

        // Arguments are stored without checks; a null value makes Volley's form encoding throw
        // when the body is built.
        params = new HashMap<String, String>();
        params.put("Platform", GlobalResources.PLATFORM);
        params.put("Platform_Version", GlobalResources.PLATFORM_VERSION);
        params.put("Platform_Key", GlobalResources.PLATFORM_KEY);
        params.put("StoreID", storeID);
        params.put("SessionID", sessionID);
        params.put("CustomerID", customerID);
        // Status and InventoryStatus are forwarded verbatim, so their accepted values are defined
        // by the server.
        params.put("Status", status);
        params.put("InventoryStatus", inventoryStatus);
    }

    /**
     * Volley encodes the returned entries into the POST body.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
