/*
 * Holds a chk string and a uid string given together at construction, each replaceable through its
 * own setter.
 */
package com.dravivex.cherry.model.bean;

public class StringLoginInfoBean {

    private String chk;
    private String uid;

    public StringLoginInfoBean(String chk, String uid) {
        this.chk = chk;
        this.uid = uid;
    }

    public String getChk() {
        return chk;
    }

    public void setChk(String chk) {
        this.chk = chk;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
