/*
 * Holds four int counters: users followed, followers, count and score. As primitives they are
 * never null.
 */
package com.dravivex.cherry.model.bean;

/**
 * Reply of q-static: the counters of the logged-in user.
 */
public class QStaticBean extends BaseBean {
    private DetailBean detail;

    public DetailBean getDetail() { return detail; }

    public static class DetailBean {
        private int concern;
        private int subscriber;
        private int count;
        private int score;

        public int getConcern() { return concern; }
        public int getSubscriber() { return subscriber; }
        public int getCount() { return count; }
        public int getScore() { return score; }
    }
}
