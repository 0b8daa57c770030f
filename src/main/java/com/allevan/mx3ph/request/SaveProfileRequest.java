/*
 * Posts a customer's profile (first, middle and last name, telephone and mobile numbers, and email
 * address) to the profile-update endpoint through Volley. The constructor copies each argument
 * into a form-field map next to the platform name, version and key, and sets the shared
 * REQUEST_ERROR flag to false. getParams returns that map for the request body. Successful
 * responses reach the caller's listener unchanged. Failures go through the inline error listener,
 * which flags the error, calls HideDialogLoader and shows a message picked from the VolleyError
 * type.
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

public class SaveProfileRequest extends StringRequest
{
    private static final String REQUEST_URL = SITE_BASE_URL + "/do-update-customer-profile";
    /**
     * The field is not final, but only the constructor assigns it.
     */
    private Map<String, String> params;

    public SaveProfileRequest(Context cTxt, String customerId, String firstName, String lastName, String middleName, String telephoneNo, String mobileNo, String emailAddress, Response.Listener<String> listener)
    {
        // With Method.POST, Volley builds the body from getParams as URL-encoded form fields
        // instead of adding them to the URL.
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
                    // Example: a reply with HTTP status 500 arrives as a ServerError and shows
                    // this text instead of the connection message.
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

        // The flag is shared with the other request classes, so building any of them clears a
        // failure this one recorded.
        REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("Platform", PLATFORM);
        params.put("Platform_Version", PLATFORM_VERSION);
        params.put("Platform_Key", PLATFORM_KEY);
        // Keys are case-sensitive form names, so renaming one here changes the field the server
        // receives.
        params.put("CustomerID", customerId);
        params.put("FirstName", firstName);
        params.put("LastName", lastName);
        params.put("MiddleName", middleName);
        params.put("TelephoneNo", telephoneNo);
        params.put("MobileNo", mobileNo);
        params.put("EmailAddress", emailAddress);
    }

    @Override
    public Map<String, String> getParams()
    {
        // Volley calls this when it builds the POST body and receives the map filled in the
        // constructor.
        return params;
    }
}
