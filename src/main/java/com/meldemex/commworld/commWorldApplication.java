package com.meldemex.commworld;

import android.app.Application;

import com.meldemex.commworld.util.PrefHelper;
import com.meldemex.commworld.util.fontManager;

/**
 * The app's start: hands the context to the static helpers before any screen opens.
 */
public class commWorldApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefHelper.init(this);
        fontManager.init(this);
    }
}
