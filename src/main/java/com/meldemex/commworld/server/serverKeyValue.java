package com.meldemex.commworld.server;

/**
 * One name-value pair of a request: serverThread sends the pairs of a POST as its form body.
 */
public class serverKeyValue {
    private String mName = "";
    private String mValue = "";

    public serverKeyValue(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
