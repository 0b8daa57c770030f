/*
 * Submits an order by POSTing buyer details, shipping address, payment and delivery choices,
 * voucher data, amount fields and PayPal identifiers as form fields. The constructor copies its 30
 * string arguments, three platform values and a Source field into a 34-entry map, which Volley
 * reads through getParams for the body. The response string is passed unparsed to the caller's
 * listener. A failure calls GlobalResources.HideDialogLoader, sets the static REQUEST_ERROR flag
 * and shows an alert. Construction resets that flag, as in the sibling requests.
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

public class CheckoutRequest extends StringRequest {

    /**
     * Concatenated once when the class is initialized.
     */
    private static final String REQUEST_URL = GlobalResources.SITE_BASE_URL + "/do-check-out";

    private Map<String, String> params;

    /**
     * All 30 data arguments are Strings, so the compiler cannot catch two swapped arguments; the
     * argument order must match this parameter list exactly.
     */
    public CheckoutRequest(final Context context,
                           String storeID,
                           String hubID,
                           String customerID,
                           String sessionID,
                           String firstName,
                           String lastName,
                           String middleName,
                           String mobileNo,
                           String emailAddress,
                           String shipAddress,
                           String shipCityID,
                           String shipCity,
                           String shipState,
                           String shipZipCode,
                           String shipCountry,
                           String modeOfPayment,
                           String deliveryType,
                           String shipper,
                           String orderInstruction,
                           String voucherCode,
                           String totalAmountDue,
                           String totalMx3CoinsDue,
                           String shippingCharges,
                           String discountAmount,
                           String coinsPayment,
                           String voucherAmount,
                           String total,
                           String paypalPaymentID,
                           String paypalPaymentRefID,
                           String paypalPaymentFullResponse,
                           Response.Listener<String> listener) {
        super(Request.Method.POST, REQUEST_URL, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalResources.HideDialogLoader();
                // This static flag is shared with every other request here and is cleared by each
                // constructor.
                GlobalResources.REQUEST_ERROR = true;

                String errorMessage = "";

                // NoConnectionError is also a Volley NetworkError; both branches show the same
                // connectivity text.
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

                // The captured context must be able to host a dialog window, such as an Activity.
                AlertDialog.Builder requestErrorDialogBuilder = new AlertDialog.Builder(context);

                requestErrorDialogBuilder
                        .setMessage(errorMessage)
                        .setNegativeButton("Ok", null)
                        .create()
                        .show();
            }
        });

        // Reset during construction rather than on send, so creating a checkout request clears an
        // earlier failure even before it is queued.
        GlobalResources.REQUEST_ERROR = false;

        // Each value is stored exactly as passed; a null value, for example an unused voucher code
        // passed as null instead of an empty string, makes Volley's form encoding throw.
        params = new HashMap<String, String>();
        params.put("Platform", GlobalResources.PLATFORM);
        params.put("Platform_Version", GlobalResources.PLATFORM_VERSION);
        params.put("Platform_Key", GlobalResources.PLATFORM_KEY);
        params.put("StoreID", storeID);
        params.put("HubID", hubID);
        params.put("SessionID", sessionID);
        params.put("CustomerID", customerID);
        params.put("FirstName", firstName);
        params.put("LastName", lastName);
        params.put("MiddleName", middleName);
        params.put("MobileNo", mobileNo);
        params.put("EmailAddress", emailAddress);
        params.put("ShipAddress", shipAddress);
        params.put("ShipCityID", shipCityID);
        params.put("ShipCity", shipCity);
        params.put("ShipState", shipState);
        params.put("ShipZipCode", shipZipCode);
        params.put("ShipCountry", shipCountry);
        params.put("ModeOfPayment", modeOfPayment);
        params.put("DeliveryType", deliveryType);
        params.put("Shipper", shipper);
        params.put("OrderInstruction", orderInstruction);
        params.put("VoucherCode", voucherCode);
        // Amount fields are sent as the caller's text with no arithmetic or checks here; for
        // example, nothing confirms that Total agrees with the shipping, discount, coins and
        // voucher fields.
        params.put("TotalAmountDue", totalAmountDue);
        // The form key is spelled TotalMX3CoinsDue, while the parameter is totalMx3CoinsDue.
        params.put("TotalMX3CoinsDue", totalMx3CoinsDue);
        params.put("ShippingCharges", shippingCharges);
        params.put("DiscountAmount", discountAmount);
        params.put("CoinsPayment", coinsPayment);
        params.put("VoucherAmount", voucherAmount);
        params.put("Total", total);
        params.put("PaypalPaymentID", paypalPaymentID);
        params.put("PaypalPaymentRefID", paypalPaymentRefID);
        // The full PayPal response string is form-URL-encoded into the body like any other field.
        params.put("PaypalPaymentFullResponse", paypalPaymentFullResponse);
        // Source carries the same GlobalResources.PLATFORM value already sent under Platform.
        params.put("Source", GlobalResources.PLATFORM);
    }

    /**
     * Volley encodes these 34 entries into the POST body.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
