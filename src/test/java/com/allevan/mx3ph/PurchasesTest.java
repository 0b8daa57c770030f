/*
 * Checks the purchases, order detail, coin history and dashboard screens of a signed-in customer.
 * List screens are opened through openList and read row by row. Expected values are either fixed
 * ones or taken from the JSON that the same endpoint returns when the test posts to it directly,
 * so both sides come from one server state.
 */
package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.allevan.mx3ph.fragment.FragmentDashboard;
import com.allevan.mx3ph.fragment.FragmentHome;
import com.allevan.mx3ph.fragment.FragmentMX3History;
import com.allevan.mx3ph.fragment.FragmentMyPurchases;
import com.allevan.mx3ph.fragment.FragmentOrderInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.text.DecimalFormat;

public class PurchasesTest extends AppTestBase {

    @Test
    public void myPurchasesOpensAnOrderAndClosesBackToTheList() {
        signedIn();
        start();
        openList(R.string.my_purchases, FragmentMyPurchases.class);
        String orderNo = rowText(0, R.id.txtOrderNo);
        String total = rowText(0, R.id.txtTotal);
        assertTrue(orderNo, orderNo.matches("Order No\\. \\S+"));

        row(0).performClick();
        waitForScreen(FragmentOrderInfo.class);
        // At least three rows are needed: row 0 is the order header, the last row is the footer
        // with the total and the close button, and the items lie between them.
        waitFor("the order", () -> rowCount() >= 3);
        int footer = rowCount() - 1;
        // The detail header puts " : " after the label, so "Order No. X" on the list becomes
        // "Order No. : X" here.
        assertEquals(orderNo.replace("Order No. ", "Order No. : "), rowText(0, R.id.txtOrderNo));
        assertTrue(rowText(0, R.id.txtCustomerName).endsWith("Juan Santos Dela Cruz"));
        assertTrue(rowText(1, R.id.txtProductName).length() > 0);
        assertTrue(rowText(1, R.id.txtSubTotal).startsWith("PHP "));
        assertEquals(total, rowText(footer, R.id.txtTotal));

        row(footer).findViewById(R.id.btnClose).performClick();
        waitForScreen(FragmentMyPurchases.class);
        waitFor("the list again", () -> rowCount() > 0);
        assertEquals(orderNo, rowText(0, R.id.txtOrderNo));
    }

    @Test
    public void coinHistoryShowsLedgerRows() throws Exception {
        signedIn();
        start();
        openList(R.string.mx3_coin_history, FragmentMX3History.class);
        assertEquals(20, rowCount());
        // Posts for customer 1, the customer this test expects signedIn to give; entry 0 of page 1
        // should match the list's top row.
        JSONObject newest = post("/get-mx3-coin-ledger", "StoreID", "1", "CustomerID", "1", "PageNo", "1")
                .getJSONArray("CoinLedger").getJSONObject(0);
        assertEquals("Date/Time : " + newest.getString("TransactionDate"), rowText(0, R.id.txtDateTime));
        assertTrue(rowText(0, R.id.txtSourceTrans).endsWith(newest.getString("TransactionType")));
        // The amount is a sign, a space, grouped digits and two decimals, e.g. "+ 1,250.00".
        assertTrue(rowText(0, R.id.txtAmount).matches("[+-] [\\d,]+\\.\\d\\d"));
    }

    @Test
    public void dashboardShowsTheCustomersFigures() throws Exception {
        signedIn();
        start();
        openFromDrawer(R.string.my_dashboard);
        waitForScreen(FragmentDashboard.class);
        waitFor("the figures", () -> !text(R.id.txtCancelledOrder).isEmpty());
        JSONObject figures = post("/get-customer-dashboard-figures", "CustomerID", "1");
        // The pattern groups thousands and keeps two decimals, so a balance of 1234.5 must show as
        // "1,234.50" and 150 as "150.00".
        assertEquals(new DecimalFormat("#,##0.00").format(figures.getDouble("MX3CoinBalance")), text(R.id.txtMX3CoinBalance));
        assertEquals(String.valueOf(figures.getInt("OnProcessOrder")), text(R.id.txtOnProcessOrder));
        assertEquals(String.valueOf(figures.getInt("DeliveredOrder")), text(R.id.txtDeliveredOrder));
        assertEquals(String.valueOf(figures.getInt("CancelledOrder")), text(R.id.txtCancelledOrder));
        assertEquals("Juan Santos Dela Cruz", text(R.id.txtCustomerName));
        assertTrue(text(R.id.txtReferralLink).endsWith("/C0000001"));
    }

    @Test
    public void leavingTheDashboardBeforeItsFiguresArriveKeepsTheAppRunning() {
        signedIn();
        start();
        openFromDrawerAtOnce(R.string.my_dashboard);
        // The view is held before leaving so that the wait below can watch a screen that is no
        // longer shown. The test passes when the late figures still fill it and the app stays on
        // the home screen.
        TextView cancelled = view(R.id.txtCancelledOrder);
        backAtOnce();
        waitFor("the dashboard's figures", () -> !cancelled.getText().toString().isEmpty());
        assertTrue(current() instanceof FragmentHome);
    }

    @Test
    public void purchasesAndCoinHistoryLoadTheirSecondPageAtTheBottom() {
        signedIn();
        start();
        openList(R.string.my_purchases, FragmentMyPurchases.class);
        assertEquals(20, rowCount());
        scrollToBottomLoadsMore();
        // Index 20 is the first row of the second page, right after the twenty rows of the first.
        assertTrue(rowText(20, R.id.txtOrderNo).startsWith("Order No. "));

        openList(R.string.mx3_coin_history, FragmentMX3History.class);
        assertEquals(20, rowCount());
        scrollToBottomLoadsMore();
        assertTrue(rowText(20, R.id.txtDateTime).startsWith("Date/Time : "));
    }

    @Test
    public void customerWithoutOrdersOrCoinsSeesNoRecordFound() throws Exception {
        signedInAsNewCustomer();
        start();
        openList(R.string.my_purchases, FragmentMyPurchases.class);
        // With no rows, the list holds a single message row instead.
        assertEquals(1, rowCount());
        assertEquals("No record found.", rowText(0, R.id.txtMessage));

        openList(R.string.mx3_coin_history, FragmentMX3History.class);
        assertEquals(1, rowCount());
        assertEquals("No record found.", rowText(0, R.id.txtMessage));
    }
}
