/*
 * Wraps an Order as the ORDER_DETAIL_FOOTER entry of a list.
 */
package com.allevan.mx3ph.model;

public class OrderDetailFooter extends ListType {
    /**
     * Package-private, so other classes in this package can read or replace it without going
     * through the accessors.
     */
    Order Order;

    public com.allevan.mx3ph.model.Order getOrder() {
        return Order;
    }

    public void setOrder(com.allevan.mx3ph.model.Order order) {
        Order = order;
    }

    @Override
    public int getType() {
        return ORDER_DETAIL_FOOTER;
    }
}
