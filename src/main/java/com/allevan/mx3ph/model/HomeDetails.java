/*
 * Carries an image address string as a list entry tagged HOME_DETAIL; the URL is stored as plain
 * text and never checked.
 */
package com.allevan.mx3ph.model;

public class HomeDetails extends ListType {
    private String ImageURL;

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    @Override
    public int getType() {
        return HOME_DETAIL;
    }
}
