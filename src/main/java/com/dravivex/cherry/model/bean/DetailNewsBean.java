/*
 * Wrapper for a list of QNewsBean under newsDetail; the list stays null until set.
 */
package com.dravivex.cherry.model.bean;

import java.util.ArrayList;

public class DetailNewsBean {

    private ArrayList<QNewsBean> newsDetail;

    public ArrayList<QNewsBean> getNewsDetail() {
        return newsDetail;
    }

    public void setNewsDetail(ArrayList<QNewsBean> newsDetail) {
        this.newsDetail = newsDetail;
    }
}
