/*
 * Groups several Inventory items into one list entry tagged FEATURED_PRODUCT.
 */
package com.allevan.mx3ph.model;

import java.util.List;

public class FeaturedProduct extends ListType {
    private List<Inventory> InventoryList;

    public List<Inventory> getInventoryList() {
        return InventoryList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getInventoryList.
     */
    public void setInventoryList(List<Inventory> inventoryList) {
        InventoryList = inventoryList;
    }

    @Override
    public int getType() {
        return FEATURED_PRODUCT;
    }
}
