/*
 * Carries a reading's position as boxed Doubles, set once through the constructor and read through
 * getters. Because they are boxed, either coordinate may be null.
 */
package com.dravivex.cherry.model.bean;

import java.io.Serializable;

/**
 * Longitude and latitude of a reading.
 */
public class LocationBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Double lon;
    private Double lat;

    public LocationBean(Double lon, Double lat) {
        this.lon = lon;
        this.lat = lat;
    }

    public Double getLon() { return lon; }
    public Double getLat() { return lat; }
}
