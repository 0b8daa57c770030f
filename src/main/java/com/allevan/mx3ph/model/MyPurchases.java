/*
 * Wraps one Order as a MY_PURCHASES entry; OrderDetailHeader and OrderDetailFooter wrap the same
 * Order type under their own codes.
 */
package com.allevan.mx3ph.model;

public class MyPurchases extends ListType {
    private Order Order;

    public Order getOrder() {
        return Order;
    }

    public void setOrder(Order order) {
        Order = order;
    }

    @Override
    public int getType() {
        return MY_PURCHASES;
    }
}
