/*
 * Wraps one News post as a list entry tagged NEWS; the wrapped object is null until setNews runs.
 */
package com.allevan.mx3ph.model;

public class NewsList extends ListType {
    private News News;

    public com.allevan.mx3ph.model.News getNews() {
        return News;
    }

    public void setNews(com.allevan.mx3ph.model.News news) {
        News = news;
    }

    @Override
    public int getType() {
        return NEWS;
    }
}
