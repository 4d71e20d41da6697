package com.dravivex.cherry.model.bean;

/**
 * The common reply {"code": ..., ...}; code 0 means success.
 */
public class BaseBean {
    private int code;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
}
