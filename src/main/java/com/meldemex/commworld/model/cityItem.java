/*
 * Holds one city as an int id, default 0, and a name, default empty string, through plain get and
 * set pairs with no checks.
 */
package com.meldemex.commworld.model;

public class cityItem {

    private int mId = 0;
    private String mCityName = "";

    public void setId(int id) {
        this.mId = id;
    }

    public int getId() {
        return this.mId;
    }

    public void setCity(String cityName) {
        this.mCityName = cityName;
    }

    public String getCity() {
        return this.mCityName;
    }

}
