package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.mx3ph.fragment.FragmentHome;
import com.allevan.mx3ph.fragment.FragmentProductInfo;
import com.allevan.mx3ph.fragment.FragmentShop;
import com.allevan.mx3ph.misc.GlobalResources;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;

/** The shop grid, the search box and the quick add to cart on a product card. */
public class ShopTest extends AppTestBase {

    /** Waits until the shop on screen shows its rows (row 0 is the header photo) and returns its list. */
    private RecyclerView shopList() {
        waitForScreen(FragmentShop.class);
        RecyclerView list = view(R.id.recyclerView);
        waitFor("the shop's rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && row(list, list.getAdapter().getItemCount() - 1) != null);
        return list;
    }

    private RecyclerView openShop() {
        openFromDrawer(R.string.shop);
        return shopList();
    }

    private TextView badge() {
        return activity.findViewById(R.id.txtCartCountBadge);
    }

    /** Taps "Add To Cart" on the shop card of the product in that row, and returns the dialog's message. */
    private String quickAdd(RecyclerView shop, int position) {
        row(shop, position).findViewById(R.id.btnAddToCart).performClick();
        return waitForDialog();
    }

    @Test
    public void shopShowsTwentyCardsAndLoadsTheNextPageAtTheBottom() {
        start();
        RecyclerView shop = openShop();
        assertEquals(1 + 20, shop.getAdapter().getItemCount());
        assertEquals("MX3 Capsule (60 Capsules)", text(row(shop, 1), R.id.txtProductName));

        NestedScrollView scroll = view(R.id.scrollViewList);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        waitFor("the second page", () -> shop.getAdapter().getItemCount() == 1 + 25 && row(shop, 25) != null);
        assertEquals("MX3 Family Pack", text(row(shop, 25), R.id.txtProductName));
        // Home, shop, both pages and the badge counts all went through one queue's four network threads.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());

        // Back from a product shows the shop from its first page again.
        row(shop, 25).performClick();
        waitForScreen(FragmentProductInfo.class);
        activity.onBackPressed();
        assertEquals(1 + 20, shopList().getAdapter().getItemCount());
    }

    @Test
    public void searchShowsOnlyMatchingProductsOrSaysSorry() {
        start();
        EditText search = activity.findViewById(R.id.etxtSearch);
        search.setText("coffee");
        activity.findViewById(R.id.btnSearch).performClick();
        RecyclerView shop = shopList();
        assertEquals(1 + 2, shop.getAdapter().getItemCount());
        assertEquals("MX3 Plus Coffee", text(row(shop, 1), R.id.txtProductName));
        assertEquals("MX3 Plus Coffee", text(row(shop, 2), R.id.txtProductName));

        search.setText("no such product");
        activity.findViewById(R.id.btnSearch).performClick();
        RecyclerView none = shopList();
        assertEquals(2, none.getAdapter().getItemCount());
        assertEquals("Sorry. We could not find any matches on your search term.", text(row(none, 1), R.id.txtMessage));
    }

    @Test
    public void quickAddShowsTheMessageStoresTheCartSessionAndCountsOnTheBadge() {
        start();
        RecyclerView shop = openShop();
        assertEquals(View.GONE, badge().getVisibility());

        assertEquals("MX3 Capsule (100 Capsules) has been added to your cart.", quickAdd(shop, 2));
        assertFalse(GlobalResources.getSessionString(context(), GlobalResources.CUSTOMER_SESSIONID_SESSION).isEmpty());
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("1", badge().getText().toString());
    }

    @Test
    public void specialPriceShowsTheOriginalPriceStruckThrough() {
        start();
        RecyclerView shop = openShop();
        View special = row(shop, 1);  // MX3 Capsule (60 Capsules): 1,950.00, special 1,750.00
        TextView original = special.findViewById(R.id.txtOrigPrice);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals("PHP 1,950.00", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("PHP 1,750.00", text(special, R.id.txtPrice));

        View plain = row(shop, 2);  // MX3 Capsule (100 Capsules): 3,100.00, no special price
        assertEquals(View.GONE, plain.findViewById(R.id.txtOrigPrice).getVisibility());
        assertEquals("PHP 3,100.00", text(plain, R.id.txtPrice));
    }

    /** UpdateCartBadge once sent an empty StoreID, and the stand-in refuses a cart request for an unknown store. */
    @Test
    public void reopenedAppShowsTheBadgeCountWithoutAStoreError() {
        start();
        quickAdd(openShop(), 2);
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);

        start();
        waitForScreen(FragmentHome.class);
        waitForBadge("1");
        assertNull(dialogMessage());
    }
}
