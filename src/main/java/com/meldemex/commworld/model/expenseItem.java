/*
 * Serializable record of one expense entry: an int id and text for name, amount, remark, photo,
 * record time, status, site and admin remark, all starting empty, plus a visibility flag for a
 * photo button.
 */
package com.meldemex.commworld.model;

import android.view.View;

import java.io.Serializable;

public class expenseItem implements Serializable{

    private int id = 0;
    private String mExpName = "";
    private String mAmount = "";
    private String mRemark = "";
    private String mPhoto = "";
    private String mRecordTime = "";
    private String mStatus = "";
    private String mSite = "";
    private String mAdminRemark = "";

    /**
     * Android View visibility constant, GONE until setShowPhotoButton receives a non-empty string.
     */
    private int showPhotoButton = View.GONE;

    public expenseItem(){}

    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return this.id;
    }

    public void setExpName(String expName){
        this.mExpName = expName;
    }
    public String getExpName(){
        return this.mExpName;
    }

    public void setAmount(String amount){
        this.mAmount = amount;
    }
    public String getAmount(){
        return this.mAmount;
    }

    public void setStatus(String status){
        this.mStatus = status;
    }
    public String getStatus(){
        return this.mStatus;
    }

    public void setRemark(String remark){
        this.mRemark = remark;
    }
    public String getRemark(){
        return this.mRemark;
    }

    public void setAdminRemark(String remark){
        this.mAdminRemark = remark;
    }
    public String getAdminRemark(){
        return this.mAdminRemark;
    }

    public void setSite(String site){
        this.mSite = site;
    }
    public String getSite(){
        return this.mSite;
    }

    public void setPhoto(String photo){
        this.mPhoto = photo;
    }
    public String getPhoto(){
        return this.mPhoto;
    }

    public void setRecordTime(String time){
        this.mRecordTime = time;
    }
    public String getRecordTime(){
        return this.mRecordTime;
    }

    /**
     * This method only ever switches the flag to VISIBLE. "a" gives VISIBLE and "" leaves it
     * unchanged, so an empty call after a non-empty one keeps it VISIBLE. A null argument throws
     * NullPointerException from length(), and the argument itself is not stored.
     */
    public void setShowPhotoButton(String status){
        if(status.length() > 0){
            this.showPhotoButton = View.VISIBLE;
        }
    }
    public int getShowPhotoButton(){
        return this.showPhotoButton;
    }
}
