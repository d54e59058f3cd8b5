/*
 * Holds one product as six strings, all starting empty: id, name, detail, MRP, SP and an image
 * path.
 */
package com.meldemex.commworld.model;

/**
 * Unlike the other model classes here, it does not implement Serializable, so it cannot be put
 * into an Intent extra as a Serializable.
 */
public class productItem {

    private String mId = "";
    private String mName = "";
    private String mDetail = "";
    /**
     * The price values stay text; nothing here parses them.
     */
    private String mMRP = "";
    private String mSP = "";
    private String mImagePath = "";

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        this.mDetail = detail;
    }

    public String getMRP() {
        return mMRP;
    }

    public void setMRP(String mrp) {
        this.mMRP = mrp;
    }

    public String getSP() {
        return mSP;
    }

    public void setSP(String sp) {
        this.mSP = sp;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String image_path) {
        this.mImagePath = image_path;
    }
}
