package com.dravivex.cherry.model.bean;

/**
 * Reply of the hospital server's login, kept under SP_LOGIN_DATA.
 */
public class BeanLoginACB extends BaseBean {
    private DetailBean detail;

    public DetailBean getDetail() { return detail; }

    public static class DetailBean implements IUserType {
        private static final long serialVersionUID = 1L;
        private String name;
        private String dep;

        public String getName() { return name; }
        /** The department whose patients the feed shows. */
        public String getDep() { return dep; }

        @Override public int getStarNumber() { return 0; }
        @Override public String getUserHead() { return ""; }
        @Override public String getUserNick() { return name == null ? "" : name; }
        @Override public boolean isOther() { return false; }
    }
}
