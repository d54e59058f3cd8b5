/*
 * Holds one area as an int id, default 0, and a name, default empty string; the setters store
 * values as given with no checks.
 */
package com.meldemex.commworld.model;

public class areaItem {

    private int mId = 0;
    private String mAreaName = "";

    public void setId(int id) {
        this.mId = id;
    }

    public int getId() {
        return this.mId;
    }

    public void setArea(String areaName) {
        this.mAreaName = areaName;
    }

    public String getArea() {
        return this.mAreaName;
    }


}
