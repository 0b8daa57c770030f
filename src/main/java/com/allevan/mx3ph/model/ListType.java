/*
 * Gives every list entry an int kind code, so a caller holding mixed ListType objects can branch
 * on getType instead of testing classes.
 */
package com.allevan.mx3ph.model;

public abstract class ListType {
    /**
     * The codes run from 1 to 15 with no repeats. A new kind needs a new unused value so that
     * getType stays unambiguous.
     */
    public static final int NO_RECORD_FOUND = 1;

    public static final int HOME_SLIDER = 2;
    public static final int HOME_DETAIL = 3;
    public static final int FEATURED_PRODUCT = 4;
    public static final int HEADER_PHOTO = 5;
    public static final int HEADER_TEXT = 6;
    public static final int INVENTORY = 7;
    public static final int PRODUCT_INFO = 8;
    public static final int CART_FOOTER = 9;
    public static final int MY_PURCHASES = 10;

    public static final int MX3_COIN_LEDGER = 11;

    public static final int ORDER_DETAIL_HEADER = 12;
    public static final int ORDER_DETAIL_ITEM = 13;
    public static final int ORDER_DETAIL_FOOTER = 14;

    public static final int NEWS = 15;

    /**
     * Each subclass returns one fixed constant, whatever its field values are.
     */
    public abstract int getType();
}
