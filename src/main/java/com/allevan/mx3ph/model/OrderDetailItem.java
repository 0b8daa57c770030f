/*
 * Describes one ordered line as a list entry, pairing an Inventory reference with the quantity,
 * unit price and subtotal recorded for that line.
 */
package com.allevan.mx3ph.model;

public class OrderDetailItem extends ListType {
    private int OrderItemID;
    private Inventory Inventory;
    /**
     * Primitive doubles default to 0.0 and never read null, unlike Inventory's boxed Qty and
     * Price, which this class never consults.
     */
    private double Qty;
    private double Price;
    /**
     * Subtotal is stored, not derived: with Qty 2 and Price 150 it does not become 300 unless
     * setSubtotal is called with that value.
     */
    private double Subtotal;

    public int getOrderItemID() {
        return OrderItemID;
    }

    public void setOrderItemID(int orderItemID) {
        OrderItemID = orderItemID;
    }

    public com.allevan.mx3ph.model.Inventory getInventory() {
        return Inventory;
    }

    public void setInventory(com.allevan.mx3ph.model.Inventory inventory) {
        Inventory = inventory;
    }

    public double getQty() {
        return Qty;
    }

    public void setQty(double qty) {
        Qty = qty;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getSubtotal() {
        return Subtotal;
    }

    public void setSubtotal(double subtotal) {
        Subtotal = subtotal;
    }

    @Override
    public int getType() {
        return ORDER_DETAIL_ITEM;
    }
}
