/*
 * Serializable feedback record: an int id, default 0, and text for the complaint type, complaint
 * number and the feedback itself, each starting empty; complainItem carries one of these.
 */
package com.meldemex.commworld.model;

import java.io.Serializable;

public class feedbackItem implements Serializable{

    private int mFeedbackId = 0;
    private String mComplainType = "";
    /**
     * Reached through setComplainNo and getComplainNo, whose names differ from this field's.
     */
    private String mCompNo = "";
    private String mFeedback = "";


    public feedbackItem() {
    }

    public void setFeedbackId(int id){
        this.mFeedbackId = id;
    }
    public int getFeedbackId(){
        return this.mFeedbackId;
    }

    public void setComplainType(String complainType){
        this.mComplainType = complainType;
    }
    public String getComplainType(){
        return this.mComplainType;
    }

    public void setComplainNo(String complainNo){
        this.mCompNo = complainNo;
    }
    public String getComplainNo(){
        return this.mCompNo;
    }

    public void setFeedback(String feedback){
        this.mFeedback = feedback;
    }
    public String getFeedback(){
        return this.mFeedback;
    }

}
