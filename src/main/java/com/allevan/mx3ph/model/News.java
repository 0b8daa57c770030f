/*
 * Holds one news post as plain text fields plus a numeric ID; NewsList wraps it so it can appear
 * in a ListType list.
 */
package com.allevan.mx3ph.model;

public class News {
    /**
     * Primitive, so an unset ID reads as 0.
     */
    private int NewsID;
    private String Title;
    private String PostedBy;
    /**
     * Stored as text, so no date format is parsed or checked.
     */
    private String PostedDateTime;
    /**
     * Content is kept as set, with no trimming or length limit applied here.
     */
    private String Content;
    private String ImageURL;

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPostedBy() {
        return PostedBy;
    }

    public void setPostedBy(String postedBy) {
        PostedBy = postedBy;
    }

    public String getPostedDateTime() {
        return PostedDateTime;
    }

    public void setPostedDateTime(String postedDateTime) {
        PostedDateTime = postedDateTime;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }
}
