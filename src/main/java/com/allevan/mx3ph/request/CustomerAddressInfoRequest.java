/*
 * Requests a customer's default address by POSTing only the customer ID and the platform fields.
 * The constructor builds the form map that getParams returns when Volley writes the body, and the
 * response string reaches the caller's listener unparsed. A failure hides the loader through
 * GlobalResources, sets the static REQUEST_ERROR flag and shows an alert with a message chosen by
 * error type. Construction resets that flag to false.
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

public class CustomerAddressInfoRequest extends StringRequest {

    /**
     * Evaluated once when the class is initialized.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/get-customer-default-address-info";
    private Map<String, String> params;

    public CustomerAddressInfoRequest(final Context context,
                                      String customerID,
                                      Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                // This flag is shared with every other request in this package.
                GlobalResources.REQUEST_ERROR = true;

                String errorMessage = "";

                // NoConnectionError subclasses NetworkError in Volley; both branches give the same
                // connection text.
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

                // The context must be able to show a dialog, such as an Activity.
                AlertDialog.Builder requestErrorDialogBuilder = new AlertDialog.Builder(context);

                requestErrorDialogBuilder
                        .setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Construction clears any earlier failure recorded in the shared flag.
        GlobalResources.REQUEST_ERROR = false;

        // Four entries only; a null customer ID makes Volley's form encoding throw.
        params = new HashMap<String, String>();
        params.put("Platform", GlobalResources.PLATFORM);
        params.put("Platform_Version", GlobalResources.PLATFORM_VERSION);
        params.put("Platform_Key", GlobalResources.PLATFORM_KEY);
        params.put("CustomerID", customerID);
    }

    /**
     * Volley reads this map when encoding the POST body.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
