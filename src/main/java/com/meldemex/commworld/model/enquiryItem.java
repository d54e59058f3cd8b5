/*
 * Serializable record of one enquiry: ten text fields, each starting empty, covering its number,
 * dates, remark, status, allotment and who inserted it, plus the customer it belongs to.
 */
package com.meldemex.commworld.model;

import java.io.Serializable;

public class enquiryItem implements Serializable {

    /**
     * The accessors for mEnquiryfor are spelled getEnquiryfor and setEnquiryfor with a lower-case
     * f, unlike enquiryFollowupsItem's getEnquiryFor, so code that handles both types must use the
     * right spelling for each.
     */
    private String mEnquiryNo = "";
    private String mEnquiryDate = "";
    private String mEnquiryfor = "";
    private String mRemark = "";
    private String mVisitDate = "";
    private String mNextFDate = "";
    private String mFinalDate = "";
    /**
     * The alloted-to value is a display string only; unlike complainItem, there is no matching
     * numeric id.
     */
    private String mAllotedTo = "";
    private String mStatus = "";
    private String mInsertBy = "";

    /**
     * This field is package-private, so other classes in this model package can read it without
     * the getter. It holds a searchCustomerItem, not a customerItem, and stays null until
     * setCustomerObj is called. Because searchCustomerItem is Serializable, an enquiry with a
     * customer still serializes.
     */
    searchCustomerItem customerObj = null;

    public enquiryItem() {
    }

    public String getEnquiryNo() {
        return mEnquiryNo;
    }

    public void setEnquiryNo(String enquiryNo) {
        this.mEnquiryNo = enquiryNo;
    }

    public String getEnquiryDate() {
        return mEnquiryDate;
    }

    public void setEnquiryDate(String enquiryDate) {
        this.mEnquiryDate = enquiryDate;
    }

    public String getEnquiryfor() {
        return mEnquiryfor;
    }

    public void setEnquiryfor(String enquiryfor) {
        this.mEnquiryfor = enquiryfor;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public String getVisitDate() {
        return mVisitDate;
    }

    public void setVisitDate(String visitDate) {
        this.mVisitDate = visitDate;
    }

    public String getNextFDate() {
        return mNextFDate;
    }

    public void setNextFDate(String nextFDate) {
        this.mNextFDate = nextFDate;
    }

    public String getFinalDate() {
        return mFinalDate;
    }

    public void setFinalDate(String finalDate) {
        this.mFinalDate = finalDate;
    }

    public String getAllotedTo() {
        return mAllotedTo;
    }

    public void setAllotedTo(String allotedTo) {
        this.mAllotedTo = allotedTo;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getInsertBy() {
        return mInsertBy;
    }

    public void setInsertBy(String InsertBy) {
        this.mInsertBy = InsertBy;
    }

    public searchCustomerItem getCustomerObj() {
        return customerObj;
    }

    public void setCustomerObj(searchCustomerItem customerObj) {
        this.customerObj = customerObj;
    }
}
