/*
 * Tests the product details screen reached from the shop: its quantity stepper, adding to the
 * cart, reopening from the cart to update the quantity, and going back from a related product.
 * firstRow waits for a screen and its list's first row. After each action the tests call it again
 * for the new screen instead of reusing an old view.
 */
package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.mx3ph.fragment.FragmentCart;
import com.allevan.mx3ph.fragment.FragmentProductInfo;
import com.allevan.mx3ph.fragment.FragmentShop;

import org.junit.Test;

/** The product details screen: its quantity box and adding to or updating the cart. */
public class ProductInfoTest extends AppTestBase {

    /** Waits for the first row of the list on screen, the product's details or the cart's first item. */
    private View firstRow(Class<? extends androidx.fragment.app.Fragment> screen) {
        waitForScreen(screen);
        RecyclerView list = view(R.id.recyclerView);
        // Polls, because the list fills only after the screen is shown.
        waitFor(screen.getSimpleName() + "'s first row", () -> row(list, 0) != null);
        return row(list, 0);
    }

    /** Opens the shop from the drawer and taps the card of the first product, MX3 Capsule (60 Capsules). */
    private View openFirstProductFromShop() {
        start();
        openFromDrawer(R.string.shop);
        waitForScreen(FragmentShop.class);
        RecyclerView shop = view(R.id.recyclerView);
        // The test treats row 1 of the shop list as the first product card.
        waitFor("the shop's cards", () -> row(shop, 1) != null);
        row(shop, 1).performClick();
        return firstRow(FragmentProductInfo.class);
    }

    @Test
    public void addsTheChosenQuantityThenUpdatesItWhenReopened() {
        View details = openFirstProductFromShop();
        assertEquals("MX3 Capsule (60 Capsules)", text(details, R.id.txtProductName));
        assertEquals("PHP 1,750.00", text(details, R.id.txtPrice));
        assertEquals("Add To Cart", text(details, R.id.btnAddToCart));

        details.findViewById(R.id.btnAdd).performClick();
        // One tap on the add button raises the quantity from 1 to 2.
        assertEquals("2", text(details, R.id.etxtQty));
        details.findViewById(R.id.btnAddToCart).performClick();
        assertEquals("MX3 Capsule (60 Capsules) has been added to your cart.", waitForDialog());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        View cartItem = firstRow(FragmentCart.class);
        // The cart row shows the quantity at the unit price.
        assertEquals("2 @ PHP 1,750.00", text(cartItem, R.id.txtQty));

        cartItem.findViewById(R.id.imgProduct).performClick();
        View reopened = firstRow(FragmentProductInfo.class);
        // Opened from the cart, the details screen offers Update Cart and keeps the cart's
        // quantity.
        assertEquals("Update Cart", text(reopened, R.id.btnAddToCart));
        assertEquals("2", text(reopened, R.id.etxtQty));
        // 2 − 1 = 1, which Update Cart then saves to the cart.
        reopened.findViewById(R.id.btnDeduct).performClick();
        reopened.findViewById(R.id.btnAddToCart).performClick();
        assertEquals("Your cart has been updated.", waitForDialog());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 @ PHP 1,750.00", text(firstRow(FragmentCart.class), R.id.txtQty));
    }

    @Test
    public void backFromAProductYouMayAlsoLikeShowsTheFirstProductAgain() {
        openFirstProductFromShop();
        // The details row, the "You May Also Like" header, then the shop's cards: the second card.
        View card = waitForRow(3).itemView;
        String other = text(card, R.id.txtProductName);
        card.performClick();
        // Waits until the details screen shows the other product.
        waitFor(other, () -> other.equals(text(firstRow(FragmentProductInfo.class), R.id.txtProductName)));
        activity.onBackPressed();
        // Back returns to the first product's details.
        assertEquals("MX3 Capsule (60 Capsules)", text(firstRow(FragmentProductInfo.class), R.id.txtProductName));
    }

    @Test
    public void quantityNeverGoesBelowOne() {
        View details = openFirstProductFromShop();
        assertEquals("1", text(details, R.id.etxtQty));
        // Deducting at 1 leaves the quantity at 1.
        details.findViewById(R.id.btnDeduct).performClick();
        assertEquals("1", text(details, R.id.etxtQty));
    }
}
