/*
 * Checks a customer's login by posting the email and password, with the platform name, version and
 * key, to the customer-login endpoint through Volley. The constructor builds the form map and
 * clears the shared REQUEST_ERROR flag, and getParams returns that map when Volley writes the
 * body. The server's reply reaches the caller's listener as a plain string, so any login result it
 * carries is read there, not here. Only failures that Volley reports as a VolleyError reach the
 * error listener, which flags REQUEST_ERROR, calls HideDialogLoader and shows an alert.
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

public class SignInRequest extends StringRequest
{
    private static final String REQUEST_URL = SITE_BASE_URL + "/do-check-customer-login";
    private Map<String, String> params;

    /**
     * cTxt is kept by the error listener and used only if the request fails.
     */
    public SignInRequest(Context cTxt, String email, String password, Response.Listener<String> listener)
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
                    // Volley maps 401 and 403 responses to AuthFailureError. A login answer the
                    // server sends with a success status goes to the listener instead and never
                    // shows this text.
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

        // The flag is reset before sending, so it turns true only if a later error listener runs.
        REQUEST_ERROR = false;
        params = new HashMap<>();
        params.put("Platform", PLATFORM);
        params.put("Platform_Version", PLATFORM_VERSION);
        params.put("Platform_Key", PLATFORM_KEY);
        // These keys are lower case, unlike the capitalised keys of the other requests here. The
        // values are sent exactly as given.
        params.put("email", email);
        params.put("password", password);
    }

    @Override
    public Map<String, String> getParams()
    {
        return params;
    }
}
