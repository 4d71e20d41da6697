package com.dravivex.cherry.model.bean;

/**
 * Body of q-news: which kind of articles, from which offset, how many.
 */
public class NewsBean {
    private String type;
    private int offset;
    private int count;

    public NewsBean(String type, int offset, int count) {
        this.type = type;
        this.offset = offset;
        this.count = count;
    }
}
