/*
 * Holds one spare part as five string fields, each read and written through its own getter and
 * setter with no conversion or checks.
 */
package com.meldemex.commworld.model;

public class spareItem {

    /**
     * Every field starts as "", so a getter returns null only after its setter was given null.
     */
    private String mId = "";
    private String mName = "";
    private String mQty = "";
    private String mCP = "";
    private String mSP = "";

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getQty() {
        return mQty;
    }

    public void setQty(String mQty) {
        this.mQty = mQty;
    }

    public String getCP() {
        return mCP;
    }

    public void setCP(String mCP) {
        this.mCP = mCP;
    }

    public String getSP() {
        return mSP;
    }

    public void setSP(String mSP) {
        this.mSP = mSP;
    }
}
