package com.dravivex.cherry.model.bean;

/**
 * A body carrying one code: a push id, a user's QR code, a user id or a picture URL.
 */
public class StringCodeBean {
    private String code;

    public StringCodeBean(String code) { this.code = code; }

    public String getCode() { return code; }
}
