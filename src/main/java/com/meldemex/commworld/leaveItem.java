/*
 * Holds the six text fields of one leave request (employee name, request date, from and to dates,
 * remark and status) as plain get and set pairs, with no checks or conversion.
 */
package com.meldemex.commworld;

/**
 * One leave request as technicianLeaveStatusActivity lists it.
 */
public class leaveItem {
    /**
     * Every field starts as an empty string, so a getter called before its setter returns ""
     * rather than null; the setters store whatever they are given, null included.
     */
    private String mEmpName = "";
    private String mRequestDate = "";
    private String mFromDate = "";
    private String mToDate = "";
    private String mRemark = "";
    private String mStatus = "";

    public String getEmpName() {
        return mEmpName;
    }

    public void setEmpName(String empName) {
        this.mEmpName = empName;
    }

    public String getRequestDate() {
        return mRequestDate;
    }

    public void setRequestDate(String requestDate) {
        this.mRequestDate = requestDate;
    }

    public String getFromDate() {
        return mFromDate;
    }

    public void setFromDate(String fromDate) {
        this.mFromDate = fromDate;
    }

    public String getToDate() {
        return mToDate;
    }

    public void setToDate(String toDate) {
        this.mToDate = toDate;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }
}
