package com.dravivex.cherry.model.bean;

import java.util.ArrayList;

/**
 * Reply of q-concern and q-subscriber: the users I follow, or who follow me.
 */
public class QConcernAndQSubscriberBean extends BaseBean {
    private ArrayList<DetailBean> detail;

    public ArrayList<DetailBean> getDetail() { return detail; }

    public static class DetailBean {
        private String id;
        private String nick;
        private String head;

        public String getId() { return id; }
        public String getNick() { return nick; }
        public String getHead() { return head; }
    }
}
