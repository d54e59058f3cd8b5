/*
 * Carries one technician's record entirely as strings: identity, contact numbers and emails,
 * addresses, city, state and area with their ids, job details, login fields and status flags. Each
 * field is reached only through its paired getter and setter, which store and return the value
 * unchanged, with no parsing, trimming or validation. Because the class is Serializable and every
 * field is a String, a whole record can be written and read back with Java serialization.
 */
package com.meldemex.commworld.model;

import java.io.Serializable;

/**
 * Serialization uses the default form derived from the fields, so adding, removing or renaming a
 * field changes the serialized shape, and copies written earlier may no longer read back.
 */
public class technicianItem implements Serializable {

    /**
     * Flags such as this one and mStatus are kept as text, so callers must compare strings; no set
     * of allowed values is enforced here.
     */
    private String mActive = "";
    private String mArea = "";
    private String mCity = "";
    /**
     * The city id and the city name are separate fields set independently, so nothing here keeps
     * them matching; the same holds for mStateId with mState.
     */
    private String mCityId = "";
    private String mCode = "";
    /**
     * The class never compares this field with mPassword; any check that the two match has to be
     * done by the caller.
     */
    private String mConfirmPassword = "";
    private String mContact1 = "";
    private String mContact2 = "";
    private String mCountry = "";
    private String mCurrentAddress = "";
    /**
     * The date of birth is a string in whatever format the caller supplies; nothing here parses or
     * checks it.
     */
    private String mDOB = "";
    private String mDepartment = "";
    private String mDesignation = "";
    private String mEmail1 = "";
    private String mEmail2 = "";
    private String mEmergencyContact = "";
    private String mFatherMobile = "";
    private String mFatherName = "";
    private String mFullName = "";
    private String mGrade = "";
    private String mHR = "";
    /**
     * Stored as text exactly as given, so leading zeros and any separators are kept.
     */
    private String mIMEI = "";
    private String mId = "";
    private String mMainAddress = "";
    private String mPassword = "";
    /**
     * Holds only the text the caller gives; no image is loaded or checked here.
     */
    private String mPhoto = "";
    /**
     * The record time is kept as text; nothing here turns it into a date or time.
     */
    private String mRecordTime = "";
    private String mRegMobile = "";
    private String mReportingManager = "";
    private String mSex = "";
    private String mShiftTime = "";
    private String mState = "";
    private String mStateId = "";
    private String mStatus = "";
    private String mTypeId = "";
    private String mUserName = "";
    private String mUserType = "";

    /**
     * Getters return the field itself; since Strings are immutable, a caller cannot change the
     * record through a returned value.
     */
    public String getActive() {
        return mActive;
    }

    /**
     * Setters accept any value, null included, and replace the field outright; a stored null is
     * what the matching getter returns later.
     */
    public void setActive(String mActive) {
        this.mActive = mActive;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String mArea) {
        this.mArea = mArea;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String mCityId) {
        this.mCityId = mCityId;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public String getConfirmPassword() {
        return mConfirmPassword;
    }

    public void setConfirmPassword(String mConfirmPassword) {
        this.mConfirmPassword = mConfirmPassword;
    }

    public String getContact1() {
        return mContact1;
    }

    public void setContact1(String mContact1) {
        this.mContact1 = mContact1;
    }

    public String getContact2() {
        return mContact2;
    }

    public void setContact2(String mContact2) {
        this.mContact2 = mContact2;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getCurrentAddress() {
        return mCurrentAddress;
    }

    public void setCurrentAddress(String mCurrentAddress) {
        this.mCurrentAddress = mCurrentAddress;
    }

    public String getDOB() {
        return mDOB;
    }

    public void setDOB(String mDOB) {
        this.mDOB = mDOB;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public void setDepartment(String mDepartment) {
        this.mDepartment = mDepartment;
    }

    public String getDesignation() {
        return mDesignation;
    }

    public void setDesignation(String mDesignation) {
        this.mDesignation = mDesignation;
    }

    public String getEmail1() {
        return mEmail1;
    }

    public void setEmail1(String mEmail1) {
        this.mEmail1 = mEmail1;
    }

    public String getEmail2() {
        return mEmail2;
    }

    public void setEmail2(String mEmail2) {
        this.mEmail2 = mEmail2;
    }

    public String getEmergencyContact() {
        return mEmergencyContact;
    }

    public void setEmergencyContact(String mEmergencyContact) {
        this.mEmergencyContact = mEmergencyContact;
    }

    public String getFatherMobile() {
        return mFatherMobile;
    }

    public void setFatherMobile(String mFatherMobile) {
        this.mFatherMobile = mFatherMobile;
    }

    public String getFatherName() {
        return mFatherName;
    }

    public void setFatherName(String mFatherName) {
        this.mFatherName = mFatherName;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String mFullName) {
        this.mFullName = mFullName;
    }

    public String getGrade() {
        return mGrade;
    }

    public void setGrade(String mGrade) {
        this.mGrade = mGrade;
    }

    public String getHR() {
        return mHR;
    }

    public void setHR(String mHR) {
        this.mHR = mHR;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public void setIMEI(String mIMEI) {
        this.mIMEI = mIMEI;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getMainAddress() {
        return mMainAddress;
    }

    public void setMainAddress(String mMainAddress) {
        this.mMainAddress = mMainAddress;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getRecordTime() {
        return mRecordTime;
    }

    public void setRecordTime(String mRecordTime) {
        this.mRecordTime = mRecordTime;
    }

    public String getRegMobile() {
        return mRegMobile;
    }

    public void setRegMobile(String mRegMobile) {
        this.mRegMobile = mRegMobile;
    }

    public String getReportingManager() {
        return mReportingManager;
    }

    public void setReportingManager(String mReportingManager) {
        this.mReportingManager = mReportingManager;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String mSex) {
        this.mSex = mSex;
    }

    public String getShiftTime() {
        return mShiftTime;
    }

    public void setShiftTime(String mShiftTime) {
        this.mShiftTime = mShiftTime;
    }

    public String getState() {
        return mState;
    }

    public void setState(String mState) {
        this.mState = mState;
    }

    public String getStateId() {
        return mStateId;
    }

    public void setStateId(String mStateId) {
        this.mStateId = mStateId;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getTypeId() {
        return mTypeId;
    }

    public void setTypeId(String mTypeId) {
        this.mTypeId = mTypeId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserType() {
        return mUserType;
    }

    public void setUserType(String mUserType) {
        this.mUserType = mUserType;
    }
}
