/*
 * Holds the article's title, thumbnail address and page address, read-only, with getters named
 * after the reply keys.
 */
package com.dravivex.cherry.model.bean;

/**
 * One news article.
 */
public class QNewsBean {
    private String title;
    private String thumb_url;
    private String url;

    public String getTitle() { return title; }
    public String getThumb_url() { return thumb_url; }
    public String getUrl() { return url; }
}
