/*
 * Holds the parsed reply with getters only. detail gives the patient's name and a LocBean with the
 * hospital name, department and bed. LocBean is a separate static class that callers reach through
 * getLoc.
 */
package com.dravivex.cherry.model.bean;

/**
 * Reply of app/q-patient: the patient a tag belongs to and where he lies.
 */
public class BeanQPatientCB extends BaseBean {
    private DetailBean detail;

    public DetailBean getDetail() { return detail; }

    public static class DetailBean {
        private String name;
        private LocBean loc;

        public String getName() { return name; }
        public LocBean getLoc() { return loc; }
    }

    public static class LocBean {
        private String hopName;
        private String dep;
        private String bed;

        public String getHopName() { return hopName; }
        public String getDep() { return dep; }
        public String getBed() { return bed; }
    }
}
