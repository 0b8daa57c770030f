/*
 * Asks the voucher endpoint to check a voucher code against a cart, posting the store, hub,
 * customer and session IDs and the cart total along with the platform name, version and key. The
 * constructor stores these in a form map and clears the shared REQUEST_ERROR flag. getParams
 * returns the map for Volley to encode as the POST body. The verdict arrives as a raw string at
 * the caller's listener. Transport or HTTP failures instead set REQUEST_ERROR, call
 * HideDialogLoader and show an alert picked by the VolleyError subtype.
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

public class VerifyVoucherRequest extends StringRequest
{
    private static final String REQUEST_URL = SITE_BASE_URL + "/do-verify-voucher";
    private Map<String, String> params;

    public VerifyVoucherRequest(Context cTxt, String storeId, String hubId, String customerId, String sessionId, String voucherCode, String cartTotal, Response.Listener<String> listener)
    {
        // Method.POST makes Volley send the map from getParams as URL-encoded form fields in the
        // body.
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HideDialogLoader();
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
                    errorMsg = "Something went wrong while performing the request. Please try again.";
                }

                AlertDialog alertDialog = new AlertDialog.Builder(cTxt).setMessage(errorMsg).setNegativeButton("Ok", null).create();
                alertDialog.show();
            }
        });

        // Cleared before the request is queued. Because the flag is shared, building any other
        // request clears it too.
        REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("Platform", PLATFORM);
        params.put("Platform_Version", PLATFORM_VERSION);
        params.put("Platform_Key", PLATFORM_KEY);
        params.put("StoreID", storeId);
        params.put("HubID", hubId);
        params.put("CustomerID", customerId);
        params.put("SessionID", sessionId);
        // The voucher code is sent as given, with no trimming or change of case here.
        params.put("VoucherCode", voucherCode);
        // cartTotal is a String, so its number format, for example "1250.50", is whatever the
        // caller built; nothing here rounds or validates it.
        params.put("CartTotal", cartTotal);
    }

    @Override
    public Map<String, String> getParams()
    {
        return params;
    }
}
