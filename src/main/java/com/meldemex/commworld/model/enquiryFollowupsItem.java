/*
 * Serializable record of one follow-up on an enquiry: an int id plus text fields for the enquiry
 * number, mEnquiryFor, three date fields, status, remark, who inserted it and the response. All
 * text starts empty and the id starts at 0, and every setter stores its argument unchecked.
 */
package com.meldemex.commworld.model;

import java.io.Serializable;

public class enquiryFollowupsItem implements Serializable {

    private int mId = 0;
    /**
     * Stored as text, the same type as enquiryItem's enquiry number, so matching a follow-up to
     * its enquiry is a string comparison.
     */
    private String mEnquiryNo = "";
    private String mEnquiryFor = "";
    /**
     * Dates are plain strings with no parsing or format check, so sorting them as text gives date
     * order only if every writer uses one sortable format.
     */
    private String mNextFDate = "";
    private String mVisitDate = "";
    private String mFinalDate = "";
    private String mStatus = "";
    private String mRemark = "";
    private String mInsertBy = "";
    private String mResponse = "";

    public int getId() {
        return mId;
    }
    public void setId(int id) {
        this.mId = id;
    }

    public String getEnquiryNo() {
        return mEnquiryNo;
    }
    public void setEnquiryNo(String enquiryNo) {
        this.mEnquiryNo = enquiryNo;
    }

    public String getEnquiryFor() {
        return mEnquiryFor;
    }
    public void setEnquiryFor(String enquiryFor) {
        this.mEnquiryFor = enquiryFor;
    }

    public String getNextFDate() {
        return mNextFDate;
    }
    public void setNextFDate(String nextFDate) {
        this.mNextFDate = nextFDate;
    }

    public String getVisitDate() {
        return mVisitDate;
    }
    public void setVisitDate(String visitDate) {
        this.mVisitDate = visitDate;
    }

    public String getFinalDate() {
        return mFinalDate;
    }
    public void setFinalDate(String finalDate) {
        this.mFinalDate = finalDate;
    }

    public String getStatus() {
        return mStatus;
    }
    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getRemark() {
        return mRemark;
    }
    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public String getInsertBy() {
        return mInsertBy;
    }
    public void setInsertBy(String insertBy) {
        this.mInsertBy = insertBy;
    }

    public String getResponse() {
        return mResponse;
    }
    public void setResponse(String response) {
        this.mResponse = response;
    }
}
