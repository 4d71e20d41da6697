/*
 * Generic BaseBean subclass holding a detail list of T, null until setDetail runs.
 */
package com.dravivex.cherry.model.bean;

import java.util.ArrayList;

public class DetailObjectArray<T> extends BaseBean{

    private ArrayList<T> detail;

    public ArrayList<T> getDetail() {
        return detail;
    }

    public void setDetail(ArrayList<T> detail) {
        this.detail = detail;
    }

}
