package com.dravivex.cherry.model.bean;

/**
 * A lab-report picture in the upload list: where it is, when it was added and, once checked, its
 * name and type.
 */
public class ProcessingBean {
    private String imageUrl;
    private long dateTime;
    private boolean checkDone;
    private String imageName;
    private String imageType;

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public long getDateTime() { return dateTime; }
    public void setDateTime(long dateTime) { this.dateTime = dateTime; }
    public boolean isCheckDone() { return checkDone; }
    public void setCheckDone(boolean checkDone) { this.checkDone = checkDone; }
    public String getImageName() { return imageName; }
    public String getImageType() { return imageType; }
}
