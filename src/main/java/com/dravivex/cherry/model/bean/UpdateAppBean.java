package com.dravivex.cherry.model.bean;

/**
 * Reply of q-app: the newest version on the server.
 */
public class UpdateAppBean extends BaseBean {
    private DetailBean detail;

    public DetailBean getDetail() { return detail; }

    public static class DetailBean {
        /** The server's version code. */
        private int code;
        private String version;
        private String url;

        public int getCode() { return code; }
        public String getVersion() { return version; }
        public String getUrl() { return url; }
    }
}
