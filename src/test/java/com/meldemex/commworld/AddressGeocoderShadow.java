package com.meldemex.commworld;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's address lookup for the tests: every Geocoder finds the one address a test sets.
 */
@Implements(Geocoder.class)
public class AddressGeocoderShadow {

    private static final List<Address> addresses = new ArrayList<>();

    /** Whether the last lookup ran on the main thread, where a network lookup freezes the screen. */
    static volatile boolean lastLookupOnMainThread;

    static void setAddress(String line) {
        addresses.clear();
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        addresses.add(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        lastLookupOnMainThread = Looper.myLooper() == Looper.getMainLooper();
        return new ArrayList<>(addresses);
    }
}
