/*
 * Marks a list position with HEADER_PHOTO only and carries no data of its own.
 */
package com.allevan.mx3ph.model;

public class HeaderPhoto extends ListType {
    @Override
    public int getType() {
        return HEADER_PHOTO;
    }
}
