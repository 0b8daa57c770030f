/*
 * POSTs a customer's current password, new password and confirmation, together with the customer
 * ID and platform fields, to the account-update endpoint. The constructor builds the form map
 * returned by getParams, which Volley encodes into the body. The success listener receives the raw
 * response string. A failure hides the loader through GlobalResources, sets the static
 * REQUEST_ERROR flag and shows an alert whose text depends on the Volley error type.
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

public class ChangePasswordRequest extends StringRequest {

    /**
     * Set once at class initialization; the path is the general account-update endpoint, and only
     * the password fields below are sent to it.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-update-customer-account";

    private Map<String, String> params;

    public ChangePasswordRequest(final Context context,
                                 String customerID,
                                 String currentPassword,
                                 String newPassword,
                                 String confirmNewPassword,
                                 Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                // This static flag is shared with every other request in this package.
                GlobalResources.REQUEST_ERROR = true;

                String errorMessage = "";

                // Timeout and no-connection errors map to the same connectivity message as the
                // NetworkError branch below.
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

                // A new dialog is built on each failure and needs a context that can host a
                // window.
                AlertDialog.Builder requestErrorDialogBuilder = new AlertDialog.Builder(context);

                requestErrorDialogBuilder
                        .setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Reset during construction, so creating this request clears a failure recorded by any
        // earlier one.
        GlobalResources.REQUEST_ERROR = false;

        // Values are placed in the map exactly as passed; a null entry makes Volley's body
        // encoding throw.
        params = new HashMap<String, String>();
        params.put("Platform", GlobalResources.PLATFORM);
        params.put("Platform_Version", GlobalResources.PLATFORM_VERSION);
        params.put("Platform_Key", GlobalResources.PLATFORM_KEY);
        params.put("CustomerID", customerID);
        // All three password strings are sent as typed; nothing here compares the new password
        // with its confirmation before sending.
        params.put("CurrentPassword", currentPassword);
        params.put("NewPassword", newPassword);
        params.put("ConfirmNewPassword", confirmNewPassword);
    }

    /**
     * Volley form-URL-encodes these pairs into the POST body.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
