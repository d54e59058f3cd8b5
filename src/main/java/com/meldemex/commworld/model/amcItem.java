/*
 * Serializable record of a model name and a renew date, both plain strings that start empty, tied
 * to one customerItem. Being Serializable, it and its customer can be passed as an Intent or
 * Bundle extra.
 */
package com.meldemex.commworld.model;

import java.io.Serializable;

public class amcItem implements Serializable{

    private String mModelName = "";
    private String mRenewDate = "";

    /**
     * Null until setCustomerItemObj is called, so getCustomerItemObj may return null.
     */
    private customerItem customerItemObj = null;

    public amcItem() {
    }

    public void setModelName(String mModelName){
        this.mModelName = mModelName;
    }
    public String getModelName(){
        return this.mModelName;
    }

    public void setRenewDate(String mRenewDate){
        this.mRenewDate = mRenewDate;
    }
    public String getRenewDate(){
        return this.mRenewDate;
    }

    public void setCustomerItemObj(customerItem item){
        this.customerItemObj = item;
    }
    public customerItem getCustomerItemObj(){
        return this.customerItemObj;
    }
}
