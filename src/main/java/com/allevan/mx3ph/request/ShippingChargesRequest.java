/*
 * Asks the server for shipping charges by posting the store, hub, session and customer IDs
 * together with the chosen shipper and the destination city and country. The constructor copies
 * each argument into a form map next to the platform name, version and key, and sets the shared
 * REQUEST_ERROR flag to false. Volley reads the map through getParams when it writes the POST
 * body, then hands the raw response string to the caller's listener. A failure instead sets
 * REQUEST_ERROR, calls HideDialogLoader and shows an alert chosen by the VolleyError subtype.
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

public class ShippingChargesRequest extends StringRequest
{
    private static final String REQUEST_URL = SITE_BASE_URL + "/get-shipping-charges";
    private Map<String, String> params;

    /**
     * The argument order differs from the insertion order below, so callers must match arguments
     * by position in this signature. Since every argument is a String, a swapped pair compiles
     * silently.
     */
    public ShippingChargesRequest(Context cTxt, String storeId, String hubId, String customerId, String sessionId, String shipperName, String shipCityId, String shipCity, String shipCountry, Response.Listener<String> listener)
    {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HideDialogLoader();
                REQUEST_ERROR = true;
                String errorMsg = "There was a problem connecting to the server. Please check your internet connection and try again.";

                // Volley's NoConnectionError is a subclass of NetworkError. Either way the user
                // sees the default connection text, because neither branch changes it.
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

                // The alert is built from cTxt, which the anonymous listener keeps from
                // construction until the failure arrives.
                AlertDialog alertDialog = new AlertDialog.Builder(cTxt).setMessage(errorMsg).setNegativeButton("Ok", null).create();
                alertDialog.show();
            }
        });

        // Shared with every other request class, so this reset also clears a failure recorded by
        // an earlier, unrelated request.
        REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("Platform", PLATFORM);
        params.put("Platform_Version", PLATFORM_VERSION);
        params.put("Platform_Key", PLATFORM_KEY);
        params.put("StoreID", storeId);
        params.put("HubID", hubId);
        params.put("SessionID", sessionId);
        params.put("CustomerID", customerId);
        params.put("ShipperName", shipperName);
        // Both the city ID and the city name are sent, and nothing here checks that they agree.
        params.put("ShipCityID", shipCityId);
        params.put("ShipCity", shipCity);
        params.put("ShipCountry", shipCountry);
    }

    @Override
    public Map<String, String> getParams()
    {
        return params;
    }
}
