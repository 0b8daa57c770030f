/*
 * Changes the quantity and remarks of one cart line, identified by product and variation IDs, by
 * posting them to the update-cart-item endpoint. The store, hub, session and customer IDs and the
 * three platform fields are sent with them. The constructor fills the form map and resets the
 * shared REQUEST_ERROR flag, and Volley pulls the map through getParams when it writes the body.
 * The caller's listener gets the raw response string. A failure sets REQUEST_ERROR, calls
 * HideDialogLoader and shows an alert whose text depends on the error type.
 */
package com.allevan.mx3ph.request;

import android.app.AlertDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import static com.allevan.mx3ph.misc.GlobalResources.HideDialogLoader;
import static com.allevan.mx3ph.misc.GlobalResources.PLATFORM;
import static com.allevan.mx3ph.misc.GlobalResources.PLATFORM_KEY;
import static com.allevan.mx3ph.misc.GlobalResources.PLATFORM_VERSION;
import static com.allevan.mx3ph.misc.GlobalResources.REQUEST_ERROR;
import static com.allevan.mx3ph.misc.GlobalResources.SITE_BASE_URL;

public class UpdateCartRequest extends StringRequest
{
    private static final String REQUEST_URL = SITE_BASE_URL + "/update-cart-item";
    private Map<String, String> params;

    /**
     * All nine data arguments are Strings, so the compiler cannot catch a swapped product and
     * variation ID or a swapped quantity and remarks.
     */
    public UpdateCartRequest(Context cTxt, String storeId, String hubId, String customerId, String sessionId, String productId, String productVariationId, String qty, String remarks, Response.Listener<String> listener)
    {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HideDialogLoader();
                REQUEST_ERROR = true;
                String errorMsg = "There was a problem connecting to the server. Please check your internet connection and try again.";

                // Only AuthFailureError and ServerError get their own text. Connection errors keep
                // the default, and anything else gets the generic message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    // Connection problems keep the default message.
                } else if (error instanceof AuthFailureError) {
                    errorMsg = "There was an authentication failure while performing the request.";
                } else if (error instanceof ServerError) {
                    errorMsg = "Server responded with an error response while performing the request.";
                } else if (error instanceof NetworkError) {
                    // Connection problems keep the default message.
                } else {
                    errorMsg = "Something went wrong while performing the request. Please try again.";
                }

                // The "Ok" button has a null listener, so pressing it only closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(cTxt).setMessage(errorMsg).setNegativeButton("Ok", null).create();
                alertDialog.show();
            }
        });

        REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("Platform", PLATFORM);
        params.put("Platform_Version", PLATFORM_VERSION);
        params.put("Platform_Key", PLATFORM_KEY);
        params.put("StoreID", storeId);
        params.put("HubID", hubId);
        params.put("SessionID", sessionId);
        params.put("CustomerID", customerId);
        params.put("ProductID", productId);
        params.put("ProductVariationID", productVariationId);
        // Qty is a String sent unchanged, with no parsing or range check here. A value such as "0"
        // or "-1" reaches the server as typed.
        params.put("Qty", qty);
        params.put("Remarks", remarks);
    }

    @Override
    public Map<String, String> getParams()
    {
        // Volley calls this while building the POST body and receives the map filled in the
        // constructor.
        return params;
    }
}
