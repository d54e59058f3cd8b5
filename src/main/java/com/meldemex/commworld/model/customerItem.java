/*
 * Serializable customer record whose fields are all strings that start empty: id, code, name,
 * mobile, address, the area, city and state names with a matching id for each, and a customer
 * type. complainItem and amcItem both link to one of these.
 */
package com.meldemex.commworld.model;

import java.io.Serializable;

public class customerItem implements Serializable{

    /**
     * The id is text here, while areaItem and cityItem keep their ids as int, so comparing across
     * them needs a conversion.
     */
    private String mId = "";
    private String mCode = "";
    private String mName = "";
    private String mMobile = "";
    private String mAddress = "";
    private String mArea = "";
    private String mCity = "";
    private String mState = "";

    /**
     * Each location id pairs with the name field above it. setArea and setAreaId are separate
     * calls, so changing one leaves the other as it was.
     */
    private String mAreaId = "";
    private String mCityId = "";
    private String mStateId = "";

    /**
     * Free text; this class enforces no fixed set of values.
     */
    private String mCustomerType = "";

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return this.mId;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getCode() {
        return this.mCode;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return this.mName;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getMobile() {
        return this.mMobile;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public void setArea(String area) {
        this.mArea = area;
    }

    public String getArea() {
        return this.mArea;
    }

    public void setAreaId(String area) {
        this.mAreaId = area;
    }

    public String getAreaId() {
        return this.mAreaId;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getCity() {
        return this.mCity;
    }

    public void setCityId(String city) {
        this.mCityId = city;
    }

    public String getCityId() {
        return this.mCityId;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getState() {
        return this.mState;
    }

    public void setStateId(String state) {
        this.mStateId = state;
    }

    public String getStateId() {
        return this.mStateId;
    }

    public void setCustomerType(String customerType){
        this.mCustomerType = customerType;
    }
    public String getCustomerType(){
        return this.mCustomerType;
    }


}
