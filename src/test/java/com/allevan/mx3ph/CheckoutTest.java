/*
 * Robolectric tests of check-out for the signed-in seeded customer: the prefilled customer
 * details, choosing a shipper and a payment mode, voucher and coin deductions, and placing the
 * order. checkoutWithOneSoap is the shared setup each test runs first. pick drives the picker
 * dialogs, and get reads a page from the server directly, so a test can check what the payment
 * page shows for the order just placed. Each test starts from one soap at 120.00, so totals are
 * 120 plus shipping, less any voucher or coins.
 */
package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.allevan.mx3ph.fragment.FragmentCart;
import com.allevan.mx3ph.fragment.FragmentCheckout;
import com.allevan.mx3ph.fragment.FragmentCheckoutPaynamics;
import com.allevan.mx3ph.fragment.FragmentHome;
import com.allevan.mx3ph.misc.GlobalResources;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Check-out as the seeded customer, whose delivery address is in Makati (NCR): MX3 Express 60, LBC Express 100. */
public class CheckoutTest extends AppTestBase {

    private static final String SOAP = "MX3 Herbal Soap"; // PHP 120.00 a bar (special price)

    /** Signed in, one soap in the cart (added from its shop card), and the check-out screen loaded. */
    private void checkoutWithOneSoap() {
        // The session is set up before start(), so the activity opens as signed in.
        signedIn();
        start();
        addFromShop(SOAP);

        activity.findViewById(R.id.imgMenuCart).performClick();
        waitForScreen(FragmentCart.class);
        // With one item in the cart, row 1 is the footer that holds the check-out button.
        waitForRow(1).itemView.findViewById(R.id.btnCheckout).performClick();
        waitForScreen(FragmentCheckout.class);
        // The check-out details arrive after the screen is shown. lnrContainer is visible only
        // once they are in.
        waitFor("check-out info", () -> view(R.id.lnrContainer).getVisibility() == View.VISIBLE);
    }

    /** Taps the picker (shipper or payment mode) and then the row with this label in its search list. */
    private void pick(int pickerId, String label) {
        view(pickerId).performClick();
        Dialog picker = newestDialog();
        ListView list = picker.findViewById(R.id.lstSearchList);
        ListAdapter items = list.getAdapter();
        // Each adapter item is compared to the label as a string. A match is clicked through the
        // ListView the way a tap would be, and the picker must then close and show the chosen
        // label.
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItem(i))) {
                list.performItemClick(items.getView(i, null, list), i, items.getItemId(i));
                assertFalse(picker.isShowing());
                assertEquals(label, text(pickerId));
                return;
            }
        }
        // No row with that label fails the test.
        throw new AssertionError("no " + label + " in the picker");
    }

    private void waitForText(int id, String expected) {
        // Polls, because values such as the shipping charge change only after a reply arrives.
        waitFor(expected + " in view", () -> expected.equals(text(id)));
    }

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void cashOnDeliveryOrderWithVoucherAndCoinsEmptiesTheCart() {
        checkoutWithOneSoap();
        assertEquals("Juan S. Dela Cruz", text(R.id.txtCustomerName));
        assertEquals("Mobile No. : 09171234567", text(R.id.txtMobileNo));
        assertEquals("Email Address : juan@example.com", text(R.id.txtEmailAddress));
        assertEquals("123 Rizal Street, Barangay San Antonio", text(R.id.txtStreetAddress));
        assertEquals("Makati, Metro Manila", text(R.id.txtCityProvince));
        assertEquals("1200 Philippines", text(R.id.txtZipCodeCountry));
        // The amount due is the cart's 120.00 before shipping and deductions.
        assertEquals("120.00", text(R.id.txtTotalAmountDue));

        pick(R.id.txtShippingSearch, "LBC Express");
        // The dearer shipper charges 100.00 to this address.
        waitForText(R.id.txtShippingCharges, "100.00");
        pick(R.id.txtPaymentOptionSearch, "Cash On Delivery");
        ((EditText) view(R.id.etxtVoucherCode)).setText("SALE50");
        view(R.id.btnVerifyVoucher).performClick();
        waitForText(R.id.txtVoucherAmount, "50.00");
        assertEquals(View.VISIBLE, view(R.id.lnrMX3CoinPayment).getVisibility());
        ((EditText) view(R.id.etxtMX3CoinPayment)).setText("10");
        // The coin amount follows the typed value at once, so no wait is needed.
        assertEquals("10.00", text(R.id.txtMX3CoinPayment));
        // A 50 voucher and 10 coins come off 120 + 100, giving 160.
        assertEquals("160.00", text(R.id.txtTotal)); // 120 + 100 - 50 - 10

        view(R.id.btnProceed).performClick();
        // Placing the order is asynchronous, so the test polls until the dialog says the order was
        // placed.
        waitFor("the order", () -> dialogMessage() != null && dialogMessage().contains("has been placed"));
        assertTrue(dialogMessage(), dialogMessage().contains("Total: PHP 160.00."));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // After OK the app returns to home with an empty badge, and the cart then shows its empty
        // message.
        waitForScreen(FragmentHome.class);
        waitForBadge("0");

        activity.findViewById(R.id.imgMenuCart).performClick();
        waitForScreen(FragmentCart.class);
        assertEquals("Sorry. Your cart is empty.", text(waitForRow(0), R.id.txtMessage));
    }

    @Test
    public void paynamicsOpensItsPaymentPageAndBackWalksThePageHistoryFirst() throws Exception {
        checkoutWithOneSoap();
        pick(R.id.txtShippingSearch, "MX3 Express");
        // The cheaper shipper (60) with the payment mode that opens an external payment page.
        pick(R.id.txtPaymentOptionSearch, "Paynamics");
        view(R.id.btnProceed).performClick();
        waitForScreen(FragmentCheckoutPaynamics.class);

        WebView page = view(R.id.wvView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL must be the site base plus the payment path with the Android platform and a
        // numeric RefID. Pattern.quote keeps the base URL literal.
        Matcher m = Pattern.compile(Pattern.quote(GlobalResources.SITE_BASE_URL
                + "/paynamics-payment-apps?Platform=Android&RefID=") + "(\\d+)").matcher(url);
        assertTrue(url, m.matches());
        String html = get(url); // the stand-in's page for that order: the one just placed
        // 180.00 = 120 for the soap + 60 shipping, with no voucher or coins.
        assertTrue(html, html.contains("for Juan Santos Dela Cruz") && html.contains("PHP 180.00")
                && html.contains("Pending Payment"));

        // Robolectric's WebView keeps no history of its own: give it the payment page and a next page.
        shadowOf(page).pushEntryToHistory(url);
        // Two history entries, the payment page and a later step, give back something to walk
        // through.
        shadowOf(page).pushEntryToHistory(url + "&Step=2");
        // The first back steps back one page inside the WebView and stays on the payment screen.
        // The second, with no earlier page left, leaves for the check-out screen.
        activity.onBackPressed();
        assertTrue(current() instanceof FragmentCheckoutPaynamics);
        assertEquals(url, page.getUrl());
        activity.onBackPressed();
        waitForScreen(FragmentCheckout.class);
    }

    @Test
    public void changedOrUnknownVoucherGivesNoDiscountAndUnpickedShipperOrPaymentPlacesNoOrder() {
        checkoutWithOneSoap();
        // Neither picker has a choice yet.
        assertEquals("Please Select", text(R.id.txtShippingSearch));
        ((EditText) view(R.id.etxtVoucherCode)).setText("SALE50");
        view(R.id.btnVerifyVoucher).performClick();
        waitForText(R.id.txtVoucherAmount, "50.00");
        // The discount holds only for the code verified: another code takes it off at once.
        ((EditText) view(R.id.etxtVoucherCode)).setText("NOSUCHCODE");
        // Typing a new code drops the discount to 0.00 before any verification.
        assertEquals("0.00", text(R.id.txtVoucherAmount));
        view(R.id.btnVerifyVoucher).performClick();
        waitFor("voucher refusal", () -> "Invalid voucher code.".equals(dialogMessage()));
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // A refused code leaves no discount.
        assertEquals("0.00", text(R.id.txtVoucherAmount));

        // "Please Select" is no pick: the app refuses it before it asks the shop.
        assertEquals("Please Select", text(R.id.txtPaymentOptionSearch));
        view(R.id.btnProceed).performClick();
        // The shipper is checked before the payment mode: with neither picked, the shipper message
        // comes first.
        assertEquals("Please select preferred shipper.", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        pick(R.id.txtShippingSearch, "MX3 Express");
        view(R.id.btnProceed).performClick();
        assertEquals("Please select how you want to pay your order.", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // Refusals keep the check-out screen open.
        assertTrue(current() instanceof FragmentCheckout);

        view(R.id.btnCancel).performClick(); // back to the cart: the soap is still there, no order was placed
        waitForScreen(FragmentCart.class);
        assertEquals(SOAP, text(waitForRow(0), R.id.txtProductName));
    }

    @Test
    public void coinPaymentIgnoresAStrayDotAndStopsAtTheAvailableCoins() {
        checkoutWithOneSoap();
        // Strips the label prefix, leaving just the number of coins available.
        String available = text(R.id.txtAvailableMX3Coins).replace("Available MX3 Coins : ", "");
        ((EditText) view(R.id.etxtMX3CoinPayment)).setText(".");
        // A lone "." counts as zero coins instead of failing to parse.
        assertEquals("0.00", text(R.id.txtMX3CoinPayment));
        ((EditText) view(R.id.etxtMX3CoinPayment)).setText("100000");
        // An entry above the balance is capped at the available coins, so the shown payment
        // matches the balance text exactly, formatting included.
        assertEquals(available, text(R.id.txtMX3CoinPayment));
    }

    @Test
    public void shippingChargeAndTotalFollowEachShipperPicked() {
        checkoutWithOneSoap();
        pick(R.id.txtShippingSearch, "LBC Express");
        waitForText(R.id.txtShippingCharges, "100.00");
        // 120 + 100 = 220.
        assertEquals("220.00", text(R.id.txtTotal));
        pick(R.id.txtShippingSearch, "MX3 Express");
        waitForText(R.id.txtShippingCharges, "60.00");
        // Switching shipper replaces the charge rather than adding to it: 120 + 60 = 180.
        assertEquals("180.00", text(R.id.txtTotal));
    }
}
