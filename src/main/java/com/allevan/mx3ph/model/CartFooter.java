/*
 * Carries a cart total as a list entry tagged CART_FOOTER.
 */
package com.allevan.mx3ph.model;

public class CartFooter extends ListType {
    /**
     * Boxed, so getTotal returns null until it is set, and unboxing that null throws.
     */
    private Double Total;

    public Double getTotal() {
        return Total;
    }

    public void setTotal(Double total) {
        Total = total;
    }

    @Override
    public int getType() {
        return CART_FOOTER;
    }
}
