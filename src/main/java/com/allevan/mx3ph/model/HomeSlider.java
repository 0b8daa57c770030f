/*
 * Marks a list slot with HOME_SLIDER only and holds no fields of its own.
 */
package com.allevan.mx3ph.model;

public class HomeSlider extends ListType {
    @Override
    public int getType() {
        return HOME_SLIDER;
    }
}
