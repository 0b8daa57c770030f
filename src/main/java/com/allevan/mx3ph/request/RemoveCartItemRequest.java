/*
 * Builds a Volley POST that asks the remove-cart-item endpoint to drop one product variation from
 * a customer's cart session. The constructor puts the platform name, version and key into a
 * form-field map, adds the store, hub, customer, session, product and variation IDs, and resets
 * the shared REQUEST_ERROR flag. Volley reads the map through getParams when it writes the body. A
 * success goes to the caller's listener, while a failure sets REQUEST_ERROR, calls
 * HideDialogLoader and shows an alert whose text depends on the VolleyError type.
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

public class RemoveCartItemRequest extends StringRequest
{
    private static final String REQUEST_URL = SITE_BASE_URL + "/remove-cart-item";
    /**
     * Only the constructor assigns this map, and getParams returns the same instance each time, so
     * every value is fixed once the request is built.
     */
    private Map<String, String> params;

    public RemoveCartItemRequest(Context cTxt, String storeId, String hubId, String customerId, String sessionId, String productId, String productVariationId, Response.Listener<String> listener)
    {
        // The error listener is an anonymous class that captures cTxt. Whenever the failure is
        // delivered, the alert is built from the context passed in at construction.
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HideDialogLoader();
                // REQUEST_ERROR is a GlobalResources static that every request class here writes.
                // It therefore reflects the most recent failure or construction across all of
                // them, not just this one.
                REQUEST_ERROR = true;
                String errorMsg = "There was a problem connecting to the server. Please check your internet connection and try again.";

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    // Connection problems keep the default message.
                } else if (error instanceof AuthFailureError) {
                    errorMsg = "There was an authentication failure while performing the request.";
                } else if (error instanceof ServerError) {
                    errorMsg = "Server responded with an error response while performing the request.";
                } else if (error instanceof NetworkError) {
                    // Connection problems keep the default message.
                } else {
                    // Example: a ParseError matches none of the four tests above and lands here
                    // with the generic retry message.
                    errorMsg = "Something went wrong while performing the request. Please try again.";
                }

                AlertDialog alertDialog = new AlertDialog.Builder(cTxt).setMessage(errorMsg).setNegativeButton("Ok", null).create();
                alertDialog.show();
            }
        });

        // Clearing the flag at construction drops a failure left by an earlier request. The flag
        // turns true again only if this request's error listener runs.
        REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("Platform", PLATFORM);
        params.put("Platform_Version", PLATFORM_VERSION);
        params.put("Platform_Key", PLATFORM_KEY);
        params.put("StoreID", storeId);
        params.put("HubID", hubId);
        params.put("CustomerID", customerId);
        params.put("SessionID", sessionId);
        params.put("ProductID", productId);
        params.put("ProductVariationID", productVariationId);
    }

    @Override
    public Map<String, String> getParams()
    {
        return params;
    }
}
