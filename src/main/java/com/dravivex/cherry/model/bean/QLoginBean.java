/*
 * Pairs an int code with an OtherUserBean detail; both come only through setters, so code is zero
 * and detail null until set.
 */
package com.dravivex.cherry.model.bean;

public class QLoginBean {

    private int code;
    private OtherUserBean detail;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OtherUserBean getDetail() {
        return detail;
    }

    public void setDetail(OtherUserBean detail) {
        this.detail = detail;
    }
}
