/*
 * Supplies the device position to callers such as employeeTracker. The constructor checks the GPS
 * provider and then the network provider, registers this object for updates from each enabled one,
 * and seeds location from the first non-null last-known fix. After that, onLocationChanged
 * overwrites the one shared location field with each fix from either provider, and the getters
 * read whatever it holds. The owner ends updates with stopUsingGPS, as employeeTracker does in
 * onDestroy.
 */
package com.meldemex.commworld;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device's position from the GPS or network provider: the last known fix, kept up to date
 * until stopUsingGPS. canGetLocation is false when neither provider is enabled.
 */
public class GpsTracker implements LocationListener {

    /**
     * Minimum gap between updates in milliseconds: 60 * 1000 = 60000, one minute. The next line is
     * the minimum move in meters; both go to every provider's request.
     */
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    private LocationManager locationManager;
    private Location location;
    private boolean canGetLocation = false;

    public GpsTracker(Context context) {
        mContext = context;
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, so its last known fix wins the seed; the network fix is used only
        // when GPS has none or is disabled.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            // Set before the request, so it stays true even if the request then throws
            // SecurityException. It reports only that a provider is enabled.
            canGetLocation = true;
            try {
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (location == null && lastKnown != null) {
                    location = lastKnown;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // 0 doubles as "no fix yet"; employeeTracker skips posting when both getters return 0.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Offers the location settings when no provider is enabled.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // A fix from either provider replaces the current one, with no comparison of accuracy or
        // age.
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
