package com.dravivex.cherry.model.bean;

/**
 * A reply whose detail is one object of type T.
 */
public class DetailObjectBean<T> extends BaseBean {
    private T detail;

    public T getDetail() { return detail; }
    public void setDetail(T detail) { this.detail = detail; }
}
