/*
 * Serializable holder for an int code, a detail string and an optional lkmdtok value; the
 * two-argument constructor leaves lkmdtok null.
 */
package com.dravivex.cherry.model.bean;

import java.io.Serializable;

public class BeanJsonBack implements Serializable{

    private static final long serialVersionUID = 1L;

    private int code;
    private String detail;
    private String lkmdtok;

    public BeanJsonBack(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public BeanJsonBack(int code, String detail, String lkmdtok) {
        this.code = code;
        this.detail = detail;
        this.lkmdtok = lkmdtok;
    }

    public String getLkmdtok() {
        return lkmdtok;
    }

    public void setLkmdtok(String lkmdtok) {
        this.lkmdtok = lkmdtok;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDetail() {
        // Returns the detail with every backslash removed while the stored field keeps them; a
        // null detail throws NullPointerException here.
        return detail.replace("\\","");
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
