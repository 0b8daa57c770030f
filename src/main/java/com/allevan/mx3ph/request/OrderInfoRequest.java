/*
 * Posts an order ID to the order-info endpoint through Volley and passes the reply text to the
 * caller's listener. The constructor fills the form map that getParams returns. On error, the
 * built-in listener hides the shared loader, sets the shared REQUEST_ERROR flag and alerts the
 * user; an error of a type not tested keeps Volley's own toString text as its message.
 */
package com.allevan.mx3ph.request;

import android.app.AlertDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevan.mx3ph.misc.GlobalResources;

import java.util.HashMap;
import java.util.Map;

public class OrderInfoRequest extends StringRequest {

    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/get-order-info";
    private Map<String, String> params;

    public OrderInfoRequest(final Context context, String orderID, Response.Listener<String> listener) {

        super(Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                // Starts as the error's toString; with no final else, any type not listed below,
                // such as a plain VolleyError, is shown in that raw form.
                String errorMessage = error.toString();

                GlobalResources.REQUEST_ERROR = true;

                // Timeout, no-connection and network failures all map to the same connection
                // message.
                if (error instanceof TimeoutError) {
                    errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (error instanceof AuthFailureError) {
                    errorMessage = "There was an authentication failure while performing the request.";
                } else if (error instanceof ServerError) {
                    errorMessage = "Server responded with an error response while performing the request.";
                } else if (error instanceof NetworkError) {
                    errorMessage = "There was a problem connecting to the server. Please check your internet connection and try again.";
                } else if (error instanceof ParseError) {
                    errorMessage = "Something went wrong while performing the request. Please try again.";
                }

                new AlertDialog.Builder(context)
                        .setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });
        // Reset once per construction; only the listener above sets it back to true.
        GlobalResources.REQUEST_ERROR = false;


        params = new HashMap<>();
        params.put("Platform", GlobalResources.PLATFORM);
        params.put("Platform_Version", GlobalResources.PLATFORM_VERSION);
        params.put("Platform_Key", GlobalResources.PLATFORM_KEY);
        // OrderID is the only caller value sent alongside the three platform fields.
        params.put("OrderID", orderID);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
