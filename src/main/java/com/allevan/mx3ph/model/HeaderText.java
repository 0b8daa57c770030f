/*
 * Carries one header string as a list entry tagged HEADER_TEXT, which getHeaderText returns
 * unchanged.
 */
package com.allevan.mx3ph.model;

public class HeaderText extends ListType {
    private String HeaderText;

    public String getHeaderText() {
        return HeaderText;
    }

    public void setHeaderText(String headerText) {
        HeaderText = headerText;
    }

    @Override
    public int getType() {
        return HEADER_TEXT;
    }
}
