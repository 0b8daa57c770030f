/*
 * Wraps one Inventory so the same product data can appear in a list as PRODUCT_INFO rather than
 * INVENTORY.
 */
package com.allevan.mx3ph.model;

public class ProductInfo extends ListType {
    /**
     * Holds a reference that is null until setInventory runs.
     */
    private Inventory Inventory;

    public com.allevan.mx3ph.model.Inventory getInventory() {
        return Inventory;
    }

    public void setInventory(com.allevan.mx3ph.model.Inventory inventory) {
        Inventory = inventory;
    }

    @Override
    public int getType() {
        return PRODUCT_INFO;
    }
}
