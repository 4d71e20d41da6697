/*
 * The body is built from two corner beans, each holding a latitude and longitude fixed at
 * construction. They have no getters, so the fields only serve the request body.
 */
package com.dravivex.cherry.model.bean;

/**
 * Body of q-region: the corners of the visible map.
 */
public class QRegionBean {
    private SouthWestBean southWest;
    private NorthEastBean northEast;

    public QRegionBean(SouthWestBean southWest, NorthEastBean northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public static class SouthWestBean {
        private double lat;
        private double lon;

        /**
         * The constructor takes latitude first and longitude second, the reverse of LocationBean's
         * order.
         */
        public SouthWestBean(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }

    public static class NorthEastBean {
        private double lat;
        private double lon;

        public NorthEastBean(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }
}
