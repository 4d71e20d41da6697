/*
 * Serializable record of one measurement: a type, a long datetime, a double data value, location
 * and address strings, image, message, a txtColor int, a star count and optional arrays of times
 * and values. The constructors fill different subsets, and fields a constructor skips stay null or
 * zero; star and dev are set only through setters. getMsg cuts the stored message at a marker and
 * writes the shorter text back into the field. The nested ISingleTempBean interface posts either a
 * BeanCData or this bean to the c-meas path and returns a DetailStringBean stream.
 */
package com.dravivex.cherry.model.bean;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.Arrays;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class SingleTempBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private long datetime;
    private double data;

    private LocationBean loc;//Location
    private String img;
    private String msg;
    private String addr;
    private String tpstr;
    private String coun;
    private String prov;
    private String city;
    private String dist;
    private int star;

    private int txtColor;
    /**
     * Only the fourteen-argument constructor or the setters fill timeDetail and dataDetail;
     * nothing here checks that the two arrays have equal lengths, and toString prints a null array
     * as null.
     */
    private Long[] timeDetail;
    private Double[] dataDetail;

    /**
     * No constructor takes dev, so it is null until setDev runs, and toString leaves it out.
     */
    private String dev;

    /**
     * Leaves every reference field null and every number zero; callers fill it through the
     * setters.
     */
    public SingleTempBean() {
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    /**
     * The only constructor that takes timeDetail and dataDetail; txtColor and star stay zero.
     */
    public SingleTempBean(int type, long datetime, double data, LocationBean loc, String img, String msg, String addr, String tpstr, String coun, String prov, String city, String dist, Long[] timeDetail, Double[] dataDetail) {
        this.type = type;
        this.datetime = datetime;
        this.data = data;
        this.loc = loc;
        this.img = img;
        this.msg = msg;
        this.addr = addr;
        this.tpstr = tpstr;
        this.coun = coun;
        this.prov = prov;
        this.city = city;
        this.dist = dist;
        this.timeDetail = timeDetail;
        this.dataDetail = dataDetail;
    }

    /**
     * Same fields as the fullest constructor minus the two detail arrays, which stay null.
     */
    public SingleTempBean(int type, long datetime, double data, LocationBean loc, String img, String msg, String addr, String tpstr, String coun, String prov, String city, String dist) {
        this.type = type;
        this.datetime = datetime;
        this.data = data;
        this.loc = loc;
        this.img = img;
        this.msg = msg;
        this.addr = addr;
        this.tpstr = tpstr;
        this.coun = coun;
        this.prov = prov;
        this.city = city;
        this.dist = dist;
    }


    /**
     * Short form without location: loc, addr, coun, prov, city and dist stay null and txtColor
     * zero.
     */
    public SingleTempBean(int type, long datetime, double data, String img, String msg, String tpstr) {
        this.type = type;
        this.datetime = datetime;
        this.data = data;
        this.img = img;
        this.msg = msg;
        this.tpstr = tpstr;
    }

    /**
     * The short form plus txtColor; the location and address fields still stay null.
     */
    public SingleTempBean(int type, long datetime, double data, String img, String msg, String tpstr, int txtColor) {
        this.type = type;
        this.datetime = datetime;
        this.data = data;
        this.img = img;
        this.msg = msg;
        this.tpstr = tpstr;
        this.txtColor = txtColor;
    }

    /**
     * Location form plus txtColor; timeDetail and dataDetail stay null.
     */
    public SingleTempBean(int type, long datetime, double data, LocationBean loc, String img, String msg, String addr,
                          String tpstr, String coun, String prov, String city, String dist, int txtColor) {
        this.type = type;
        this.datetime = datetime;
        this.data = data;
        this.loc = loc;
        this.img = img;
        this.msg = msg;
        this.addr = addr;
        this.tpstr = tpstr;
        this.coun = coun;
        this.prov = prov;
        this.city = city;
        this.dist = dist;
        this.txtColor = txtColor;
    }

    public int getTxtColor() {
        return txtColor;
    }

    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }

    public LocationBean getLoc() {
        return loc;
    }

    public void setLoc(LocationBean loc) {
        this.loc = loc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMsg() {

        // strips everything from the "#LM" marker onwards and keeps the trimmed message
        if (null != msg && msg.contains("#LM")) {
            // The assignment stores the cut text back into msg, so the marker and its tail are
            // gone for later getters, toString and serialization; for example "hot#LM12" returns
            // and stores "hot", a message starting with "#LM" becomes empty, and a second call
            // finds no marker and returns msg as is.
            return msg = msg.substring(0, msg.indexOf("#LM"));
        } else {
            return msg;
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTpstr() {
        return tpstr;
    }

    public void setTpstr(String tpstr) {
        this.tpstr = tpstr;
    }

    public String getCoun() {
        return coun;
    }

    public void setCoun(String coun) {
        this.coun = coun;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public Long[] getTimeDetail() {
        return timeDetail;
    }

    public void setTimeDetail(Long[] timeDetail) {
        this.timeDetail = timeDetail;
    }

    public Double[] getDataDetail() {
        return dataDetail;
    }

    public void setDataDetail(Double[] dataDetail) {
        this.dataDetail = dataDetail;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Retrofit service for the c-meas path; the two overloads differ in body type, and only the
     * one taking SingleTempBean sends the lkmd-tok header.
     */
    public interface ISingleTempBean {
        @POST("c-meas")
        Observable<DetailStringBean> requestCMeas(@Body BeanCData beanCData);

        @POST("c-meas")
        Observable<DetailStringBean> requestCMeas(
                @Header("lkmd-tok") String lkmdtok,
                @Body SingleTempBean singleTempBean);
    }

    @Override
    public String toString() {
        // Reads msg straight from the field, so unlike getMsg it shows any #LM tail and leaves the
        // field unchanged.
        return "SingleTempBean{" +
                "type=" + type +
                ", datetime=" + datetime +
                ", data=" + data +
                ", loc=" + loc +
                ", img='" + img + '\'' +
                ", msg='" + msg + '\'' +
                ", addr='" + addr + '\'' +
                ", tpstr='" + tpstr + '\'' +
                ", coun='" + coun + '\'' +
                ", prov='" + prov + '\'' +
                ", city='" + city + '\'' +
                ", dist='" + dist + '\'' +
                ", star=" + star +
                ", txtColor=" + txtColor +
                ", timeDetail=" + Arrays.toString(timeDetail) +
                ", dataDetail=" + Arrays.toString(dataDetail) +
                '}';
    }
}
