/*
 * Saves or updates a customer address by posting it as a Volley form to the address endpoint. The
 * fields are the customer and address IDs, street, city, state or province, zip code, shipping
 * country ID and a default flag, plus the three platform fields. Every value arrives as a String
 * and is stored unchanged in a map built in the constructor, which getParams returns when Volley
 * encodes the body. The constructor clears the shared REQUEST_ERROR flag. A failed request sets it
 * again, calls HideDialogLoader and shows an alert chosen by error type.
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

public class SaveAddressRequest extends StringRequest
{
    /**
     * The full URL is fixed once, when the class loads, from SITE_BASE_URL plus this path.
     */
    private static final String REQUEST_URL = SITE_BASE_URL + "/do-save-update-customer-address";
    private Map<String, String> params;

    /**
     * isDefault is a String, not a boolean, and is sent exactly as passed. customerAddressId is
     * likewise passed through without any check here.
     */
    public SaveAddressRequest(Context cTxt, String customerId, String customerAddressId, String address, String city, String stateProvince, String zipCode, String shipCountryId, String isDefault, Response.Listener<String> listener)
    {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HideDialogLoader();
                REQUEST_ERROR = true;
                String errorMsg = "There was a problem connecting to the server. Please check your internet connection and try again.";

                // Timeouts and lost connections keep the default connection text. Only
                // AuthFailureError and ServerError get their own wording, and anything else falls
                // to the generic message.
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

                // The dialog's only button is "Ok" with a null listener, so tapping it just
                // dismisses the alert.
                AlertDialog alertDialog = new AlertDialog.Builder(cTxt).setMessage(errorMsg).setNegativeButton("Ok", null).create();
                alertDialog.show();
            }
        });

        // Reset before the request is queued, so a true value afterwards can only come from a
        // later error listener of some request.
        REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("Platform", PLATFORM);
        params.put("Platform_Version", PLATFORM_VERSION);
        params.put("Platform_Key", PLATFORM_KEY);
        params.put("CustomerID", customerId);
        params.put("CustomerAddressID", customerAddressId);
        params.put("Address", address);
        params.put("City", city);
        params.put("StateProvince", stateProvince);
        params.put("ZipCode", zipCode);
        params.put("ShipCountryID", shipCountryId);
        params.put("IsDefault", isDefault);
    }

    @Override
    public Map<String, String> getParams()
    {
        return params;
    }
}
