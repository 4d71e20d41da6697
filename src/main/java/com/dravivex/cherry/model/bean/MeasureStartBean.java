/*
 * Holds two int values, backgroundInt and titleInt, with an optional content string; the
 * two-argument constructor leaves contentInt null.
 */
package com.dravivex.cherry.model.bean;

public class MeasureStartBean {
    private int backgroundInt;
    private int titleInt;
    /**
     * Despite the Int suffix this field is a String, so a null value means the short constructor
     * was used.
     */
    private String contentInt;


    public MeasureStartBean(int backgroundInt, int titleInt, String contentInt) {
        this.backgroundInt = backgroundInt;
        this.titleInt = titleInt;
        this.contentInt = contentInt;
    }

    public MeasureStartBean(int backgroundInt, int titleInt) {
        this.backgroundInt = backgroundInt;
        this.titleInt = titleInt;
    }

    public String getContentInt() {
        return contentInt;
    }

    public void setContentInt(String contentInt) {
        this.contentInt = contentInt;
    }

    public int getBackgroundInt() {
        return backgroundInt;
    }

    public void setBackgroundInt(int backgroundInt) {
        this.backgroundInt = backgroundInt;
    }

    public int getTitleInt() {
        return titleInt;
    }

    public void setTitleInt(int titleInt) {
        this.titleInt = titleInt;
    }
}
