/*
 * Holds app-wide settings, the current store and view choices, and customer session keys as
 * mutable static fields, plus static helpers around them. The session helpers all open one private
 * SharedPreferences file named by SHARED_PREF_KEY and commit each write before returning. The
 * three cart methods build a Volley request from the current store and hub ids plus the stored
 * customer and cart session ids, and add it to one lazily made request queue. Their listeners
 * parse the JSON reply, refresh the toolbar cart badge, keep the first cart session id they
 * receive, and show a dialog whose Ok button may swap the fragment container. AddToCart and
 * UpdateCart also raise the shared loader dialog before sending and hide it at the end of the
 * reply handler.
 */
package com.allevan.mx3ph.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.fragment.FragmentCart;
import com.allevan.mx3ph.fragment.FragmentShop;
import com.allevan.mx3ph.request.AddToCartRequest;
import com.allevan.mx3ph.request.CartCountRequest;
import com.allevan.mx3ph.request.UpdateCartRequest;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * Every member is static, so all callers in the process share the same fields and the same loader
 * dialog and request queue.
 */
public class GlobalResources {

    /***
     * GLOBAL RESOURCES
     */
    public static String SITE_BASE_URL                  = "https://www.shop.example";
    /**
     * Name of the preferences file that every session getter, setter and clear method below opens;
     * values saved under another name are not seen by them.
     */
    public static String SHARED_PREF_KEY                = "Data";
    public static String PLATFORM                       = "Android";
    public static String PLATFORM_KEY                   = "YOUR_PLATFORM_KEY";
    public static String PLATFORM_VERSION               = "1.02";
    public static int LIMIT_PER_LOAD                    = 20;
    /**
     * Milliseconds; used as the first-attempt timeout in each cart request's DefaultRetryPolicy.
     */
    public static int REQUEST_TIMEOUT                   = 5000;
    public static int DEFAULT_GRID_SPAN                 = 2;
    public static boolean IS_LOADING_DATA               = false;
    public static boolean IS_LOADING_MENU               = false;
    public static boolean REQUEST_ERROR                 = false;
    /**
     * One shared progress dialog: ShowDialogLoader keeps it while it is showing, and
     * HideDialogLoader dismisses it. Overlapping cart calls therefore share one spinner, and the
     * first reply to finish hides it for both.
     */
    public static ProgressDialog loaderDialog;
    /**
     * The one request queue every request is added to. It is made from the application's context
     * on first use and lives as long as the process, so its dispatcher threads start only once.
     */
    private static RequestQueue requestQueue;
    /**
     * Store name; ClearSelectedStoreInfo sets it to an empty string.
     */
    public static String CURRENT_STORE                  = "Philippines";
    /**
     * Hub id sent with add and update cart requests; the count request does not carry it.
     */
    public static String CURRENT_HUBID                  = "1";
    /**
     * Store id sent with every cart request; ClearSelectedStoreInfo sets it to "0".
     */
    public static String CURRENT_STOREID                = "1";
    public static String CURRENT_MODULE                 = "";
    public static String CURRENT_RECORD_ID              = "0";
    public static String CURRENT_SORTOPTION             = "Name (A-Z)";
    public static String CURRENT_VIEWTYPE               = "Grid Type";
    public static String CURRENT_SEARCHTEXT             = "";
    public static String STATUS_ACTIVE                  = "Active";
    public static String STATUS_INACTIVE                = "Inactive";
    public static String REDEEMABLE                     = "Redeemable";
    public static String NON_REDEEMABLE                 = "Non Redeemable";
    public static String INVENTORY_IN_STOCK             = "In Stock";

    /***
     * CUSTOMER SESSION
     */
    public static String CUSTOMER_ID_SESSION            = "CustomerID";
    /**
     * Preference key of the cart session id. Each cart request sends the stored value, and add or
     * update saves the id from a successful reply only while none is stored.
     */
    public static String CUSTOMER_SESSIONID_SESSION     = "SessionID";
    public static String CUSTOMER_IS_LOGGEDIN_SESSION   = "CustomerLoggedIn";
    public static String CUSTOMER_NAME_SESSION          = "CustomerName";
    public static String CUSTOMER_FIRST_NAME_SESSION    = "FirstName";
    public static String CUSTOMER_MIDDLENAME_SESSION    = "MiddleName";
    public static String CUSTOMER_LASTNAME_SESSION      = "LastName";
    public static String CUSTOMER_TELNO_SESSION         = "TelNo";
    public static String CUSTOMER_MOBILENO_SESSION      = "MobileNo";
    public static String CUSTOMER_EMAIL_SESSION         = "EmailAddress";
    public static String CUSTOMER_IMAGE_URL_SESSION     = "ImageURL";
    public static String CUSTOMER_NO                    = "CustomerNo";


    /***
     * String data reader
     * @param context
     * @param key
     */
    public static void setSessionString(Context context, String key, String value) {
        // commit writes synchronously, so a getSessionString right after this sees the new value.
        // Per the SharedPreferences contract, a null value removes the key.
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as "", which the cart listeners test to decide whether a cart session id
     * has been stored yet.
     */
    public static String getSessionString(Context context, String key) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /***
     * Integer data reader
     * @param context
     * @param key
     */

    public static void setSessionInt(Context context, String key, Integer value) {
        // value is unboxed for putInt, so a null Integer throws NullPointerException here.
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key gives 0. Per the SharedPreferences contract, a key stored as another type
     * makes getInt throw ClassCastException.
     */
    public static Integer getSessionInt(Context context, String key) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, MODE_PRIVATE);
        return  sharedPreferences.getInt(key, 0);
    }

    /***
     * Boolean data reader
     * @param context
     * @param key
     */

    public static void setSessionBoolean(Context context, String key, Boolean value) {
        // value is unboxed for putBoolean, so a null Boolean throws NullPointerException.
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key gives false, so a fresh install reads as not logged in.
     */
    public static Boolean getSessionBoolean(Context context, String key) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, MODE_PRIVATE);
        return  sharedPreferences.getBoolean(key, false);
    }

    /***
     * CLEAR SESSION DATA
     * @param context
     */

    public static void ClearSession(Context context) {
        // clear removes every key in the file, not just the customer ones, so any value stored
        // through these helpers is gone after this commit.
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public static void ClearCustomerSession(Context context) {
        // The customer keys are reset first, then ClearSession removes every session value, the
        // cart session id and the customer number too, so later reads see the empty defaults.
        setSessionBoolean(context, CUSTOMER_IS_LOGGEDIN_SESSION, false);
        setSessionString(context, CUSTOMER_ID_SESSION, "0");
        setSessionString(context, CUSTOMER_FIRST_NAME_SESSION, "");
        setSessionString(context, CUSTOMER_LASTNAME_SESSION, "");
        setSessionString(context, CUSTOMER_MIDDLENAME_SESSION, "");
        setSessionString(context, CUSTOMER_NAME_SESSION, "");
        setSessionString(context, CUSTOMER_TELNO_SESSION, "");
        setSessionString(context, CUSTOMER_MOBILENO_SESSION, "");
        setSessionString(context, CUSTOMER_EMAIL_SESSION, "");
        setSessionString(context, CUSTOMER_IMAGE_URL_SESSION, "");
        ClearSession(context);
    }

    /***
     * The app's one request queue, made on first use
     * @param context
     * @return
     */
    public static RequestQueue getRequestQueue(Context context) {
        // Only the first call creates the queue; later calls return it whatever context they pass.
        if (requestQueue == null) {
            // The application context is used, so the long-lived queue keeps no reference to an
            // Activity that may later be destroyed.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /***
     * Global function convert from density point to pixel based on device resolution
     * @param dp
     * @return
     */
    public static float convertDPToPixels(int dp) {
        // System resources need no Context, but they reflect the default display metrics rather
        // than any per-activity override.
        Resources r = Resources.getSystem();
        DisplayMetrics d = r.getDisplayMetrics();
        // densityDpi / 160 is the scale factor: on a 480 dpi screen, 10 dp gives round(10 × 3.0) =
        // 30 px.
        int px = Math.round(dp * (d.densityDpi/160f));
        // The int widens to float on return, so the result is always a whole number of pixels.
        return px;
    }

    /***
     * Global function convert from pixel to density point based on device resolution
     * @param pixels
     * @return
     */
    public static float convertPixelsToDp(float pixels) {
        Resources r = Resources.getSystem();
        DisplayMetrics d = r.getDisplayMetrics();
        // Math.round(float) returns an int, so dp is rounded to a whole value: at 480 dpi, 45 px
        // gives 15 and 46 px gives round(15.33) = 15.
        float dp = Math.round(pixels/(d.densityDpi/160f));
        return dp;
    }

    /***
     * Global function show progress loading
     * @param context
     * @param title
     * @param text
     * @param cancelable
     */
    public static void ShowDialogLoader(Context context, String title, String text, boolean cancelable) {
        // A dialog that exists and is showing is kept as is, so the title and text of a second
        // call are dropped. A dismissed or never-made one is replaced by a new dialog on the given
        // context.
        if (loaderDialog != null) {
            if (!loaderDialog.isShowing()) {
                loaderDialog = ProgressDialog.show(context, title, text, cancelable);
            }
        } else {
            loaderDialog = ProgressDialog.show(context, title, text, cancelable);
        }
    }

    /***
     * Global function hide progress loading
     */

    public static void HideDialogLoader() {
        // The try covers dismiss, which can throw when the dialog's window is gone, as after its
        // activity has finished; the error is only printed.
        try {
            if (loaderDialog != null) {
                if (loaderDialog.isShowing()) {
                    loaderDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Global function Hide keyboard
     * @param activity
     * @param context
     * @param vw
     */
    public static void hideKeyboard(Activity activity, Context context, View vw){
        // The window token of vw tells the input method which window's keyboard to close; flags 0
        // asks for no special hide behaviour.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vw.getWindowToken(), 0);
    }

    /***
     * Global setDouble function
     */
    public static Double setDouble(String value) {
        // A null value throws NullPointerException at replace, which sits outside the try below.
        String text = value;
        // Currency labels, spaces and thousands separators are stripped before parsing: "PHP
        // 1,234.50" becomes "1234.50", giving 1234.5.
        text = text.replace("PHP","");
        text = text.replace("Php","");
        text = text.replace(" ","");
        text = text.replace(",","");
        Double dblVal = 0.0;
        try {
            dblVal = Double.parseDouble(text);
        }
        catch (Exception ex) {
            // unparsable text keeps the default of 0
        }
        return dblVal;
    }

    /***
     * Global clean selected store info
     */
    public static void ClearSelectedStoreInfo() {
        // Cart requests built after this send "0" as store id until a store is chosen again.
        CURRENT_STOREID = "0";
        CURRENT_STORE = "";
    }

    /***
     * Global Update Cart Badge Count Top of Shopping Cart icon
     */
    public static void UpdateCartBadge(Activity activity, Context context, View rootView) {
        // Any exception while building or queueing the request is printed and swallowed; the badge
        // then keeps its old value.
        try {
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A reply missing Response, ResponseMessage or CartItemCount makes
                        // getString throw JSONException, and nothing is shown. CartItemCount is
                        // read before the success check, so a failure reply without it shows no
                        // alert either.
                        JSONObject jObject = new JSONObject(response);
                        String strResponse = jObject.getString("Response");
                        String ResponseMessage = jObject.getString("ResponseMessage");
                        String CartItemCount = jObject.getString("CartItemCount");
                        if (strResponse.equals("Success")) {
                            // The badge is found through the activity's toolbar on each reply
                            // rather than kept from an earlier lookup.
                            Toolbar myToolbar = (Toolbar) activity.findViewById(R.id.toolbarMain);
                            TextView txtCartCountBadge = (TextView) myToolbar.findViewById(R.id.txtCartCountBadge);
                            // The count is compared as text: "0" hides the badge and any other
                            // string, such as "3", shows it. The text is set in both cases, so it
                            // is already current when the badge shows again.
                            if (CartItemCount.equals("0")) {
                                txtCartCountBadge.setVisibility(View.GONE);
                            }
                            else {
                                txtCartCountBadge.setVisibility(View.VISIBLE);
                            }
                            txtCartCountBadge.setText(CartItemCount);

                        } else {
                            // The server's message is shown in a plain dialog whose Ok only closes
                            // it. AlertDialog needs an Activity-based context, which rootView's
                            // context supplies here.
                            new AlertDialog.Builder(rootView.getContext())
                                    .setMessage(ResponseMessage)
                                    .setNegativeButton("Ok", null)
                                    .create()
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            // An empty customer id or session id is sent when none has been stored, since
            // getSessionString returns "" for missing keys.
            CartCountRequest cartCountRequest = new CartCountRequest(rootView.getContext(),
                    GlobalResources.CURRENT_STOREID,
                    getSessionString(context, GlobalResources.CUSTOMER_ID_SESSION),
                    getSessionString(context, GlobalResources.CUSTOMER_SESSIONID_SESSION),
                    responseListener);
            // One retry with multiplier 1.0: Volley adds timeout × multiplier on retry, so the
            // first attempt waits 5000 ms and the retry 10000 ms.
            cartCountRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 1, 1.0f));
            // Each call adds to the app's one request queue.
            RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
            queue.add(cartCountRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Global Add To Cart Function
     */
    public static void AddToCart(Activity activity, Context context, View rootView, String strProdID, String strVarID, String strQuantity, String storageLocationDesc, String strRemarks, String RedirectMod) {
        try {
            // The loader goes up before the request is queued and is hidden at the end of
            // onResponse. cancelable true lets the user dismiss it with the back button.
            GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Adding To Cart ....", true);
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        String strResponse = jObject.getString("Response");
                        String ResponseMessage = jObject.getString("ResponseMessage");
                        if (strResponse.equals("Success")) {
                            // On success SessionID must be present, or JSONException ends parsing
                            // before the badge is updated and before any dialog is shown.
                            String SessionID = jObject.getString("SessionID");
                            // The id is stored only while none is saved, so the first successful
                            // cart call fixes it and later calls keep sending the same one.
                            if (GlobalResources.getSessionString(context, GlobalResources.CUSTOMER_SESSIONID_SESSION).equals("")) {
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION, SessionID);
                            }
                            String CartItemCount = jObject.getString("CartItemCount");
                            Toolbar myToolbar = (Toolbar) activity.findViewById(R.id.toolbarMain);
                            TextView txtCartCountBadge = (TextView) myToolbar.findViewById(R.id.txtCartCountBadge);
                            if (CartItemCount.equals("0")) {
                                txtCartCountBadge.setVisibility(View.GONE);
                            }
                            else {
                                txtCartCountBadge.setVisibility(View.VISIBLE);
                            }
                            txtCartCountBadge.setText(CartItemCount);
                            // RedirectMod picks what Ok does: "Shop" swaps in a new FragmentShop,
                            // "Cart" a new FragmentCart, and any other value just closes the
                            // dialog.
                            if (RedirectMod.equals("Shop")) {
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(ResponseMessage)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                FragmentShop fragmentShop = new FragmentShop();
                                                // The cast needs the activity to be an
                                                // AppCompatActivity. replace plus
                                                // addToBackStack(null) lets back return to the
                                                // fragment that was in fragmentContainer.
                                                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.replace(R.id.fragmentContainer, fragmentShop);
                                                fragmentTransaction.addToBackStack(null);
                                                fragmentTransaction.commit();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                            else if (RedirectMod.equals("Cart")) {
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(ResponseMessage)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                FragmentCart fragmentCart = new FragmentCart();
                                                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.replace(R.id.fragmentContainer, fragmentCart);
                                                fragmentTransaction.addToBackStack(null);
                                                fragmentTransaction.commit();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                            else {
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(ResponseMessage)
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();
                            }
                        } else {
                            new AlertDialog.Builder(rootView.getContext())
                                    .setMessage(ResponseMessage)
                                    .setNegativeButton("Ok", null)
                                    .create()
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after both the parsed and the JSONException paths, so the loader is
                    // hidden once a reply arrives, whatever it held.
                    GlobalResources.HideDialogLoader();
                }
            };
            // The product, variant, quantity and remarks strings are passed through as given,
            // along with the same store, customer and session ids as the count request, plus the
            // hub id.
            AddToCartRequest addToCartRequest = new AddToCartRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.CURRENT_HUBID,
                    getSessionString(context, GlobalResources.CUSTOMER_ID_SESSION),
                    getSessionString(context, GlobalResources.CUSTOMER_SESSIONID_SESSION),
                    strProdID, strVarID, strQuantity, strRemarks, responseListener);
            // No retry: a request that timed out may still have added the item, and a second one
            // would add it again.
            addToCartRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 0, 1.0f));
            RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
            queue.add(addToCartRequest);
        } catch (Exception e) {
            // Errors while building or queueing are only printed. The loader shown above then
            // stays up until dismissed by the user or by a later HideDialogLoader.
            e.printStackTrace();
        }
    }

    /***
     * Global Update Cart Function
     */
    public static void UpdateCart(Activity activity, Context context, View rootView, String strProdID, String strVarID, String strQuantity, String storageLocationDesc, String strRemarks, String RedirectMod) {
        try {
            // Same flow as AddToCart; only the loader text, the request type and the retry count
            // differ.
            GlobalResources.ShowDialogLoader(rootView.getContext(), "", "Updating Cart ....", true);
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        String strResponse = jObject.getString("Response");
                        String ResponseMessage = jObject.getString("ResponseMessage");
                        if (strResponse.equals("Success")) {
                            // As in AddToCart, a success reply without SessionID or CartItemCount
                            // stops at JSONException, leaving the badge unchanged and showing no
                            // dialog.
                            String SessionID = jObject.getString("SessionID");
                            if (GlobalResources.getSessionString(context, GlobalResources.CUSTOMER_SESSIONID_SESSION).equals("")) {
                                GlobalResources.setSessionString(rootView.getContext(), GlobalResources.CUSTOMER_SESSIONID_SESSION, SessionID);
                            }
                            String CartItemCount = jObject.getString("CartItemCount");
                            Toolbar myToolbar = (Toolbar) activity.findViewById(R.id.toolbarMain);
                            TextView txtCartCountBadge = (TextView) myToolbar.findViewById(R.id.txtCartCountBadge);
                            if (CartItemCount.equals("0")) {
                                txtCartCountBadge.setVisibility(View.GONE);
                            }
                            else {
                                txtCartCountBadge.setVisibility(View.VISIBLE);
                            }
                            txtCartCountBadge.setText(CartItemCount);
                            // Ok behaves as in AddToCart: "Shop" opens a new FragmentShop, "Cart"
                            // a new FragmentCart, and anything else only closes the dialog.
                            if (RedirectMod.equals("Shop")) {
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(ResponseMessage)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                FragmentShop fragmentShop = new FragmentShop();
                                                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.replace(R.id.fragmentContainer, fragmentShop);
                                                fragmentTransaction.addToBackStack(null);
                                                fragmentTransaction.commit();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                            else if (RedirectMod.equals("Cart")) {
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(ResponseMessage)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                FragmentCart fragmentCart = new FragmentCart();
                                                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.replace(R.id.fragmentContainer, fragmentCart);
                                                fragmentTransaction.addToBackStack(null);
                                                fragmentTransaction.commit();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                            else {
                                new AlertDialog.Builder(rootView.getContext())
                                        .setMessage(ResponseMessage)
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();
                            }

                        } else {
                            new AlertDialog.Builder(rootView.getContext())
                                    .setMessage(ResponseMessage)
                                    .setNegativeButton("Ok", null)
                                    .create()
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Hides the loader after both the parsed and the exception paths of this
                    // reply.
                    GlobalResources.HideDialogLoader();
                }
            };
            UpdateCartRequest updateCartRequest = new UpdateCartRequest(rootView.getContext(), GlobalResources.CURRENT_STOREID, GlobalResources.CURRENT_HUBID,
                    getSessionString(context, GlobalResources.CUSTOMER_ID_SESSION),
                    getSessionString(context, GlobalResources.CUSTOMER_SESSIONID_SESSION),
                    strProdID, strVarID, strQuantity, strRemarks, responseListener);
            // One retry: after the first 5000 ms attempt times out, Volley resends with a 10000 ms
            // timeout, since multiplier 1.0 adds the full timeout again.
            updateCartRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalResources.REQUEST_TIMEOUT, 1, 1.0f));
            RequestQueue queue = GlobalResources.getRequestQueue(rootView.getContext());
            queue.add(updateCartRequest);
        } catch (Exception e) {
            // Failures while building or queueing are printed only; no dialog reports them.
            e.printStackTrace();
        }
    }

}
