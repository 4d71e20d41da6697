/*
 * Holds the parsed reply as a list of patient readings. Each DetailBean holds the patient's
 * identity and address, a PatLocBean with department and bed, and one reading as type, time and
 * value. DetailBean implements IUserType, so the list can feed views that expect a user: it
 * reports no stars and no head picture, and its nick falls back to an empty string.
 */
package com.dravivex.cherry.model.bean;

import java.util.ArrayList;

/**
 * Reply of q-location-latest-summary, q-pat-summary and q-meas-commiter: readings of hospital
 * patients.
 */
public class BeanSummaryCB extends BaseBean {
    private ArrayList<DetailBean> detail;

    public ArrayList<DetailBean> getDetail() { return detail; }

    public static class DetailBean implements IUserType {
        private static final long serialVersionUID = 1L;
        private String patPin;
        private String name;
        private String gender;
        private String addr;
        private PatLocBean patLoc;
        /**
         * type, datetime and data are primitives, so an entry never has a null reading. The string
         * fields and patLoc can still be null.
         */
        private int type;
        private long datetime;
        private double data;

        public String getPatPin() { return patPin; }
        public String getName() { return name; }
        public String getGender() { return gender; }
        /** Parts joined by "@@". */
        public String getAddr() { return addr; }
        public PatLocBean getPatLoc() { return patLoc; }
        public int getType() { return type; }
        public long getDatetime() { return datetime; }
        public double getData() { return data; }

        @Override public int getStarNumber() { return 0; }
        @Override public String getUserHead() { return ""; }
        @Override public String getUserNick() { return name == null ? "" : name; }
        /** A patient's records are another's: no pin to manage them. */
        @Override public boolean isOther() { return true; }
    }

    /**
     * PatLocBean is Serializable with a fixed serialVersionUID, so it can travel inside a
     * serialised DetailBean that refers to it.
     */
    public static class PatLocBean implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private String dep;
        private String bed;

        public String getDep() { return dep; }
        public String getBed() { return bed; }
    }
}
