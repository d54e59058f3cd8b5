/*
 * Serializable record of one complaint: its number, dates, people, category, status, work done,
 * amount and customer confirmation values, plus a linked customerItem and feedbackItem. Every text
 * field starts as an empty string and every int id as 0, and the setters store what they get
 * without checking. An unset text field therefore reads as empty rather than null, unless a caller
 * passes null. Two values for the UI also live here: a colour int and an Android View visibility
 * constant.
 */
package com.meldemex.commworld.model;

import android.graphics.Color;
import android.view.View;

import java.io.Serializable;

public class complainItem implements Serializable {

    private String mAssignedTo = "";
    /**
     * The assignee is kept twice, as a display name in mAssignedTo and as this numeric id, default
     * 0. The two setters are independent, so callers must set both to keep them matching.
     */
    private int mAssignedToID = 0;
    private String mComplainDate = "";
    private String mComplainDesc = "";
    private String mComplainNumber = "";
    private String mReceivedBy = "";
    /**
     * Same name-plus-id pair as the assignee: mReceivedBy holds the text and this holds the int
     * id, default 0.
     */
    private int mReceivedByID = 0;
    private String mSupport2 = "";
    private String mSupport3 = "";
    private String mProblemCategory = "";
    /**
     * The category id is a string, not an int like the assignee and receiver ids.
     */
    private String mProblemCategoryId = "";
    private String mComplainBy = "";
    private String mDescription = "";
    private String mModel = "";
    private String mScheduleDate = "";
    private String mStatus = "";
    /**
     * Colour int in Android's ARGB form, green until setStatusColor replaces it; nothing here
     * derives it from mStatus.
     */
    private int mStatusColor = Color.GREEN;
    private String mType = "";
    private String mSolveDate = "";
    private String mWorkDesc = "";
    /**
     * The amount is stored as text and never parsed here, so any formatting or numeric check
     * belongs to the caller.
     */
    private String mAmount = "";
    private String mTechPhoto = "";
    private String mCustomerOTP = "";
    private String mProjectName = "";

    /**
     * Holds a View visibility constant (VISIBLE, INVISIBLE or GONE). It starts as GONE, so
     * anything bound to it stays hidden until setDropFeedbackVisibility changes it.
     */
    private int DropFeedbackVisibility = View.GONE;

    /**
     * Java serialization needs every non-transient field it reaches to be Serializable.
     * customerItem and feedbackItem both implement it, so a filled complaint serializes together
     * with both linked objects.
     */
    private customerItem customerItemObj = null;

    /**
     * Null until setFeedbackItemObj is called, so getFeedbackItemObj returns null for a complaint
     * with no feedback attached.
     */
    private feedbackItem feedbackItemObj = null;

    public complainItem() {
    }

    public void setAssignedTo(String assignedTo){
        this.mAssignedTo = assignedTo;
    }
    public int getAssignedToID() {
        return mAssignedToID;
    }

    public void setAssignedToID(int assignedToID) {
        this.mAssignedToID = assignedToID;
    }

    public String getAssignedTo(){
        return this.mAssignedTo;
    }

    public void setComplainDate(String Complain_Date) {
        this.mComplainDate = Complain_Date;
    }

    public String getComplainDate() {
        return this.mComplainDate;
    }

    public void setComplainDesc(String desc) {
        this.mComplainDesc = desc;
    }

    public String getComplainDesc() {
        return this.mComplainDesc;
    }

    public void setComplainNumber(String Complain_No) {
        this.mComplainNumber = Complain_No;
    }

    public String getComplainNumber() {
        return this.mComplainNumber;
    }

    public void setSupport2(String support2) {
        this.mSupport2 = support2;
    }

    public String getSupport2() {
        return this.mSupport2;
    }

    public void setSupport3(String support3) {
        this.mSupport3 = support3;
    }

    public String getSupport3() {
        return this.mSupport3;
    }

    public void setReceivedBy(String receivedBy) {
        this.mReceivedBy = receivedBy;
    }

    public String getReceivedBy() {
        return this.mReceivedBy;
    }

    public int getReceivedByID() {
        return mReceivedByID;
    }

    public void setReceivedByID(int receivedByID) {
        this.mReceivedByID = receivedByID;
    }

    public void setComplainBy(String complainBy) {
        this.mComplainBy = complainBy;
    }

    public String getComplainBy() {
        return this.mComplainBy;
    }

    public void setProjectName(String project_name) {
        this.mProjectName = project_name;
    }
    public String getProjectName() {
        return this.mProjectName;
    }

    public void setProblemCategory(String problemCategory) {
        this.mProblemCategory = problemCategory;
    }

    public String getProblemCategory() {
        return this.mProblemCategory;
    }

    public void setProblemCategoryId(String problemCategoryId) {
        this.mProblemCategoryId = problemCategoryId;
    }

    public String getProblemCategoryId() {
        return this.mProblemCategoryId;
    }

    public void setDescription(String desc) {
        this.mDescription = desc;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public String getModel() {
        return this.mModel;
    }

    public void setScheduleDate(String scheduleDate) {
        this.mScheduleDate = scheduleDate;
    }

    public String getScheduleDate() {
        return this.mScheduleDate;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getStatus() {
        return this.mStatus;
    }

    public void setStatusColor(int statusColor) {
        this.mStatusColor = statusColor;
    }
    public int getStatusColor() {
        return this.mStatusColor;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getType() {
        return this.mType;
    }

    public void setCustomerItemObj(customerItem item){
        this.customerItemObj = item;
    }
    public customerItem getCustomerItemObj(){
        return this.customerItemObj;
    }

    public void setSolveDate(String DateSolve){
        this.mSolveDate = DateSolve;
    }
    public String getSolveDate(){
        return this.mSolveDate;
    }

    public void setWorkDesc(String workDesc){
        this.mWorkDesc = workDesc;
    }
    public String getWorkDesc(){
        return this.mWorkDesc;
    }

    public void setAmount(String amount){
        this.mAmount = amount;
    }
    public String getAmount(){
        return this.mAmount;
    }

    public void setTechPhoto(String photo){
        this.mTechPhoto = photo;
    }
    public String getTechPhoto(){
        return this.mTechPhoto;
    }

    public void setCustomerOTP(String OTP){
        this.mCustomerOTP = OTP;
    }
    public String getCustomerOTP(){
        return this.mCustomerOTP;
    }

    /**
     * Takes the raw int with no range check; a value other than a View visibility constant is
     * stored as is.
     */
    public void setDropFeedbackVisibility(int visibility){
        this.DropFeedbackVisibility = visibility;
    }
    public int getDropFeedbackVisibility(){
        return this.DropFeedbackVisibility;
    }

    public void setFeedbackItemObj(feedbackItem item){
        this.feedbackItemObj = item;
    }
    public feedbackItem getFeedbackItemObj(){
        return this.feedbackItemObj;
    }
}
