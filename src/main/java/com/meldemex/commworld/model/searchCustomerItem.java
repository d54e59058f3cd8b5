/*
 * Serializable customer record used by enquiryItem, with text id, code, name, mobile, address,
 * area, city, type and state, all starting empty. It mirrors customerItem but has no area, city or
 * state ids, and its type is read with getType rather than getCustomerType.
 */
package com.meldemex.commworld.model;

import java.io.Serializable;

/**
 * The Serializable marker is what lets enquiryItem, which holds one of these, be serialized with
 * its customer attached.
 */
public class searchCustomerItem implements Serializable {

    /**
     * The id is text, as in customerItem, so ids from the two classes compare directly as strings.
     */
    private String mId = "";
    private String mCode = "";
    private String mName = "";
    private String mMobile = "";
    private String mAddress = "";
    private String mArea = "";
    private String mCity = "";
    private String mType = "";

    private String mState = "";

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

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getCity() {
        return this.mCity;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getType() {
        return this.mType;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }
}
