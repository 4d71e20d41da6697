/*
 * Holds the user's profile fields, of which only nick and head can be set. As an IUserType it
 * reports no stars and is never another user. It gives empty strings for a missing nick or head,
 * so views need no null checks.
 */
package com.dravivex.cherry.model.bean;

/**
 * The logged-in user, as the login replies give it and as it is kept under "userInfo".
 */
public class OtherUserBean implements IUserType {
    private static final long serialVersionUID = 1L;
    private String nick;
    private String head;
    private String phone;
    private String weixin;
    private String weibo;

    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
    public String getPhone() { return phone; }
    /**
     * phone, weixin and weibo have no setters, so code here can only read them.
     */
    public String getWeixin() { return weixin; }
    public String getWeibo() { return weibo; }

    @Override public int getStarNumber() { return 0; }
    @Override public String getUserHead() { return head == null ? "" : head; }
    @Override public String getUserNick() { return nick == null ? "" : nick; }
    @Override public boolean isOther() { return false; }
}
