package com.dravivex.cherry.model.bean;

/**
 * A reading on the map (q-region, q-hmeas), with the user who took it.
 */
public class SingleTempMapBean extends SingleTempBean {
    private static final long serialVersionUID = 1L;
    private String uoid;
    private String nickname;
    private String head;

    public String getUoid() { return uoid; }
    public String getNickname() { return nickname; }
    public String getHead() { return head; }
}
