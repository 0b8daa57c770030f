/*
 * Robolectric UI tests of the cart screen, built on the AppTestBase helpers. Most tests fill the
 * cart from the shop and open it with the toolbar's cart icon. They then act on a row and check
 * the rows, the subtotals, the total and the badge. After a change the cart confirms, the tests
 * expect a new cart fragment. So they keep the fragment seen before the action and pass it to
 * openedCart, which waits for the replacement and not the old one.
 */
package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.mx3ph.fragment.FragmentCart;
import com.allevan.mx3ph.fragment.FragmentShop;

import org.junit.Test;

public class CartTest extends AppTestBase {

    /** Opens the cart (a fresh one after `previous`, when given) and waits for its list. */
    private RecyclerView openedCart(Fragment previous) {
        // The adapter is checked too, because the list view can exist before its data arrives. The
        // view is looked up again on each poll, so the check always reads the list of the fragment
        // now on screen.
        waitFor("the cart list", () -> current() instanceof FragmentCart && current() != previous
                && current().getView() != null && ((RecyclerView) view(R.id.recyclerView)).getAdapter() != null);
        return view(R.id.recyclerView);
    }

    /**
     * Waiting for the badge to read 2 before opening the cart makes sure both adds have reached
     * the cart.
     */
    private RecyclerView cartWithSoapAndLotion() {
        start();
        addFromShop("MX3 Herbal Soap");
        addFromShop("MX3 Body Lotion");
        waitForBadge("2");
        activity.findViewById(R.id.imgMenuCart).performClick();
        return openedCart(null);
    }

    @Test
    public void cartShowsRowsAndTotalAndFollowsAQuantityChange() {
        RecyclerView list = cartWithSoapAndLotion();
        // Two item rows plus one footer row, which holds the total and the cart's buttons, give 3.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("MX3 Herbal Soap", text(waitForRow(0), R.id.txtProductName));
        assertEquals("1 @ PHP 120.00", text(waitForRow(0), R.id.txtQty)); // special price below the list price of 150
        assertEquals("PHP 120.00", text(waitForRow(0), R.id.txtSubTotal));
        assertEquals("MX3 Body Lotion", text(waitForRow(1), R.id.txtProductName));
        assertEquals("1 @ PHP 320.00", text(waitForRow(1), R.id.txtQty));
        // 120 for the soap plus 320 for the lotion gives 440.
        assertEquals("Total : PHP 440.00", text(waitForRow(2), R.id.txtTotal));

        Fragment before = current();
        // Tapping an item's card opens the quantity dialog that newestDialog picks up.
        waitForRow(0).itemView.findViewById(R.id.cView).performClick();
        Dialog qty = newestDialog();
        assertNotNull(qty.findViewById(R.id.etxtQty));
        ((EditText) qty.findViewById(R.id.etxtQty)).setText("3");
        qty.findViewById(R.id.btnProceed).performClick();

        // After Proceed the cart is shown again as a new fragment, so the wait is keyed to
        // `before`.
        openedCart(before);
        assertEquals("3 @ PHP 120.00", text(waitForRow(0), R.id.txtQty));
        assertEquals("PHP 360.00", text(waitForRow(0), R.id.txtSubTotal));
        // 3 × 120 = 360 and 360 + 320 = 680. The badge counts units, so 3 + 1 = 4.
        assertEquals("Total : PHP 680.00", text(waitForRow(2), R.id.txtTotal));
        waitForBadge("4");
    }

    @Test
    public void removingAnItemLeavesTheOtherAndTheTotalFollows() {
        cartWithSoapAndLotion();
        Fragment before = current();
        waitForRow(0).itemView.findViewById(R.id.imgDelete).performClick();
        assertEquals("Are you sure you want to remove this item?", dialogMessage());
        // The positive button confirms the removal.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);

        RecyclerView list = openedCart(before);
        // One item row plus the footer.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("MX3 Body Lotion", text(waitForRow(0), R.id.txtProductName));
        assertEquals("Total : PHP 320.00", text(waitForRow(1), R.id.txtTotal));
        waitForBadge("1");
    }

    @Test
    public void clearingTheCartShowsItEmptyAndHidesTheBadge() {
        cartWithSoapAndLotion();
        Fragment before = current();
        waitForRow(2).itemView.findViewById(R.id.btnClearCart).performClick();
        assertEquals("Are you sure you want to clear your cart?", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);

        RecyclerView list = openedCart(before);
        // An empty cart shows a single message row and no footer.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sorry. Your cart is empty.", text(waitForRow(0), R.id.txtMessage));
        waitForBadge("0");
    }

    @Test
    public void continueShoppingOpensTheShop() {
        start();
        addFromShop("MX3 Herbal Soap");
        activity.findViewById(R.id.imgMenuCart).performClick();
        openedCart(null);
        // With one item, the footer with the Continue button is row 1.
        waitForRow(1).itemView.findViewById(R.id.btnContinue).performClick();
        waitForScreen(FragmentShop.class);
    }

    @Test
    public void aQuantityTheShopRefusesShowsItsMessageAndKeepsTheRow() {
        start();
        addFromShop("MX3 Herbal Soap");
        activity.findViewById(R.id.imgMenuCart).performClick();
        openedCart(null);
        Fragment cart = current();
        waitForRow(0).itemView.findViewById(R.id.cView).performClick();
        Dialog qty = newestDialog();
        ((EditText) qty.findViewById(R.id.etxtQty)).setText("0");
        qty.findViewById(R.id.btnProceed).performClick();

        // A zero quantity is refused with a message dialog. Dismissing it with the negative button
        // must leave the quantity dialog open, the same cart fragment on screen, and the row and
        // badge unchanged.
        waitForMessage("Please enter a quantity greater than zero.");
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue("the quantity dialog stays open to correct the value", qty.isShowing());
        assertSame(cart, current());
        assertEquals("1 @ PHP 120.00", text(waitForRow(0), R.id.txtQty));
        waitForBadge("1");
    }
}
