/*
 * Holds the result of reading a lab-report picture: a state code and a MedReportBean. The
 * MedReportBean carries the title, patient name, date, age and a list of RltBean result lines.
 * Every field has a setter, so callers can change a report in place. IQReportBean posts the
 * picture's code with the session token and gets the report wrapped in DetailObjectBean, whose
 * getDetail yields this class.
 */
package com.dravivex.cherry.model.bean;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * A lab report read from an uploaded picture (q-report).
 */
public class QReportBean {
    private int state;
    private MedReportBean medReport;

    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public MedReportBean getMedReport() { return medReport; }
    public void setMedReport(MedReportBean medReport) { this.medReport = medReport; }

    public static class MedReportBean {
        private String title;
        private String name;
        /**
         * date and age are boxed, so unlike state they can be null; check them before unboxing.
         */
        private Long date;
        private Integer age;
        private ArrayList<RltBean> rlt;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Long getDate() { return date; }
        public void setDate(Long date) { this.date = date; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
        public ArrayList<RltBean> getRlt() { return rlt; }
        public void setRlt(ArrayList<RltBean> rlt) { this.rlt = rlt; }
    }

    /** One result line of the report. */
    public static class RltBean {
        private String item;
        /**
         * val and confidence are boxed Doubles, so unboxing a null one throws
         * NullPointerException.
         */
        private Double val;
        private String unit;
        private Double confidence;
        private ArrayList<Integer> pos;

        public String getItem() { return item; }
        public void setItem(String item) { this.item = item; }
        public Double getVal() { return val; }
        public void setVal(Double val) { this.val = val; }
        public String getUnit() { return unit; }
        public void setUnit(String unit) { this.unit = unit; }
        public Double getConfidence() { return confidence; }
        public void setConfidence(Double confidence) { this.confidence = confidence; }
        public ArrayList<Integer> getPos() { return pos; }
        public void setPos(ArrayList<Integer> pos) { this.pos = pos; }
    }

    public interface IQReportBean {
        /**
         * The path is relative to the base URL. The token goes in the lkmd-tok header and the
         * StringCodeBean is sent as the JSON body.
         */
        @POST("q-report")
        Observable<DetailObjectBean<QReportBean>> requestProcessingBean(@Header("lkmd-tok") String tok, @Body StringCodeBean code);
    }
}
