/*
 * A started service that reports the device position for the stored user id on a repeating timer.
 * onCreate makes one GpsTracker that keeps collecting fixes. Each onStartCommand restarts
 * mTrackingTask, which posts the current fix and reschedules itself on a main-thread Handler.
 * onDestroy removes the task and stops GPS updates.
 */
package com.meldemex.commworld;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.meldemex.commworld.server.serverApis;
import com.meldemex.commworld.server.serverKeyValue;
import com.meldemex.commworld.server.serverResultListener;
import com.meldemex.commworld.server.serverThread;
import com.meldemex.commworld.util.PrefHelper;

import java.util.ArrayList;

/**
 * Location tracking of the signed-in technician: while the service runs it posts the position
 * from GpsTracker to UpdateTracking, at once and then every TRACKING_INTERVAL.
 */
public class employeeTracker extends Service {

    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes between reports.
     */
    public static final long TRACKING_INTERVAL = 5 * 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GpsTracker gpsTracker;

    private final Runnable mTrackingTask = new Runnable() {
        @Override
        public void run() {
            postLocation();
            // Rescheduled after every run, including runs that post nothing, so tracking continues
            // until onDestroy.
            mHandler.postDelayed(this, TRACKING_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        gpsTracker = new GpsTracker(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first means repeated start requests restart one chain instead of adding
        // parallel ones.
        mHandler.removeCallbacks(mTrackingTask);
        mHandler.post(mTrackingTask);
        // Asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    private void postLocation() {
        String userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        // A position of exactly 0, 0 means no fix yet, as on the reading screens.
        if (userId.length() == 0 || (gpsTracker.getLatitude() == 0 && gpsTracker.getLongitude() == 0)) {
            return;
        }
        // Coordinates are sent as their string forms; a latitude of 28.61 becomes "28.61".
        ArrayList<serverKeyValue> params = new ArrayList<>();
        params.add(new serverKeyValue("EmpId", userId));
        params.add(new serverKeyValue("Latitude", "" + gpsTracker.getLatitude()));
        params.add(new serverKeyValue("Longitude", "" + gpsTracker.getLongitude()));
        new serverThread(serverApis.UPDATE_EMPLOYEE_LOCATION_API, params, true, new serverResultListener() {
            @Override
            public void onComplete(String result) {
                System.out.println("tracking result+++++" + result);
            }
        }).execute();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTrackingTask);
        gpsTracker.stopUsingGPS();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
