/*
 * Sends a customer's new password and its confirmation to the set-permanent-password endpoint as a
 * Volley POST form. The customer ID and the platform name, version and key go with them. The
 * constructor stores these fields in a map and clears the shared REQUEST_ERROR flag before the
 * request can be queued. Volley later asks getParams for the map to write the body. If the request
 * fails, the anonymous error listener sets REQUEST_ERROR, calls HideDialogLoader and shows an
 * alert whose message depends on the error type.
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

public class SetPermanentPasswordRequest extends StringRequest
{
    private static final String REQUEST_URL = SITE_BASE_URL + "/do-set-permanent-password";
    private Map<String, String> params;

    /**
     * newPassword and confirmPassword are separate arguments of the same type, so swapping them
     * compiles without complaint.
     */
    public SetPermanentPasswordRequest(Context cTxt, String customerId, String newPassword, String confirmPassword, Response.Listener<String> listener)
    {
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
                    // Example: an error type not tested above, such as a ParseError, ends here
                    // with the generic retry message.
                    errorMsg = "Something went wrong while performing the request. Please try again.";
                }

                AlertDialog alertDialog = new AlertDialog.Builder(cTxt).setMessage(errorMsg).setNegativeButton("Ok", null).create();
                alertDialog.show();
            }
        });

        // This reset runs before the request exists in any queue, so only this request's own error
        // listener, or another request's, can set the flag back to true.
        REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("Platform", PLATFORM);
        params.put("Platform_Version", PLATFORM_VERSION);
        params.put("Platform_Key", PLATFORM_KEY);
        params.put("CustomerID", customerId);
        // Both passwords are sent exactly as given. Nothing in this class compares them or checks
        // their length. These keys use lower case with underscores unlike the other fields, and
        // renaming them changes what the server receives.
        params.put("new_password", newPassword);
        params.put("confirm_password", confirmPassword);
    }

    @Override
    public Map<String, String> getParams()
    {
        return params;
    }
}
