/*
 * Holds the parsed reply as a list of feed entries. Each DetailBean joins the poster (uoid,
 * nickname, head, level) with one reading (type, custom name tpstr, time, value, text colour). It
 * also carries an image and message, the place split into province, city, district and address,
 * the user's count and score, and whether it is praised. markId, nickname, head and isPraised have
 * setters, so entries can be changed in place.
 */
package com.dravivex.cherry.model.bean;

import java.util.ArrayList;

/**
 * Reply of q-stars: the latest readings of the users I follow (and my own, level 555).
 */
public class QStarsBean extends BaseBean {
    private ArrayList<DetailBean> detail;

    public ArrayList<DetailBean> getDetail() { return detail; }

    public static class DetailBean implements IUserType {
        private static final long serialVersionUID = 1L;
        private String uoid;
        private String markId;
        private String nickname;
        private String head;
        private int level;
        private boolean isPraised;
        private int type;
        private String tpstr;
        private long datetime;
        private double data;
        private int txtColor;
        private String img;
        private String msg;
        private String prov;
        private String city;
        private String dist;
        private String addr;
        private int count;
        private int score;

        public String getUoid() { return uoid; }
        public String getMarkId() { return markId; }
        public void setMarkId(String markId) { this.markId = markId; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getHead() { return head; }
        public void setHead(String head) { this.head = head; }
        /** 555: my own reading; 100: show the description. */
        public int getLevel() { return level; }
        public boolean isPraised() { return isPraised; }
        public void setPraised(boolean praised) { isPraised = praised; }
        public int getType() { return type; }
        public String getTpstr() { return tpstr; }
        public long getDatetime() { return datetime; }
        public double getData() { return data; }
        public int getTxtColor() { return txtColor; }
        public String getImg() { return img; }
        public String getMsg() { return msg; }
        public String getProv() { return prov; }
        public String getCity() { return city; }
        public String getDist() { return dist; }
        public String getAddr() { return addr; }
        public int getCount() { return count; }
        public int getScore() { return score; }

        @Override public int getStarNumber() { return 0; }
        /**
         * Empty strings stand in for a missing head or nickname, so views can bind them without
         * null checks.
         */
        @Override public String getUserHead() { return head == null ? "" : head; }
        @Override public String getUserNick() { return nickname == null ? "" : nickname; }
        /**
         * Only level 555 gives false. Any other level, 100 included, counts as another user's
         * entry: level 555 gives false, level 100 gives true.
         */
        @Override public boolean isOther() { return level != 555; }
    }
}
