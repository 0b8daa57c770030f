/*
 * Checks exclusive items for a store, hub, customer session and country by POSTing those values
 * with the platform fields. The constructor builds the form map that Volley obtains through
 * getParams, and the response string is passed unparsed to the caller's listener. On failure, the
 * listener declared in the constructor calls GlobalResources.HideDialogLoader, sets the shared
 * REQUEST_ERROR flag and shows an alert. Because construction sets the flag back to false, any
 * request created later hides this failure from code that only reads the flag.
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

public class CheckExclusiveItemRequest extends StringRequest {

    /**
     * Evaluated once when the class is initialized.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-check-exclusive-items";
    private Map<String, String> params;

    public CheckExclusiveItemRequest(final Context context,
                                     String storeID,
                                     String hubID,
                                     String customerID,
                                     String sessionID,
                                     String country,
                                     Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                // Remains true until another request in this package is constructed.
                GlobalResources.REQUEST_ERROR = true;

                String errorMessage = "";

                // NoConnectionError is a subclass of NetworkError in Volley; matching it here
                // gives the same text the NetworkError branch would.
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

                // The captured context must be window-capable, such as an Activity, for the dialog
                // to show.
                AlertDialog.Builder requestErrorDialogBuilder = new AlertDialog.Builder(context);

                requestErrorDialogBuilder
                        .setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Runs after super returns, so it clears the static flag for every request sharing it, not
        // only this one.
        GlobalResources.REQUEST_ERROR = false;

        // A null argument leaves a null value that Volley's form encoding rejects when building
        // the body.
        params = new HashMap<String, String>();
        params.put("Platform", GlobalResources.PLATFORM);
        params.put("Platform_Version", GlobalResources.PLATFORM_VERSION);
        params.put("Platform_Key", GlobalResources.PLATFORM_KEY);
        params.put("StoreID", storeID);
        params.put("HubID", hubID);
        params.put("SessionID", sessionID);
        params.put("CustomerID", customerID);
        // Country is sent as the caller passes it; no format is enforced here.
        params.put("Country", country);
    }

    /**
     * Volley reads these entries when it encodes the POST body.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
