/*
 * Covers the technician's meter-reading and photo-attendance day-start flow under Robolectric,
 * with geocoding replaced. The dashboards enable day start or day end according to what was saved,
 * and the reading screens refuse a submit without a reading or photo; the records those screens
 * send are checked too. Further tests block both dashboards with an approved leave, open location
 * settings when no provider is on, and check that request threads end with the dashboards. The
 * last checks that a refused location permission is asked for only once and that a photo survives
 * the screen's recreation. Photos are confirmed through each screen's private imageFiles list,
 * read by reflection.
 */
package com.meldemex.commworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Geocoding goes through AddressGeocoderShadow, whose answer is set before each test and which
 * records whether the last lookup ran on the main thread.
 */
@Config(shadows = AddressGeocoderShadow.class)
public class technicianMeterReadingActivityTest extends AppTestBase {

    /**
     * Before every test, camera and storage are granted, the device is placed at 18.52, 73.85, and
     * the geocoder is set to an address that mixes Latin and Devanagari characters, which must
     * reach the saved records unchanged.
     */
    @Before
    public void placeTheDevice() {
        grantCameraAndStorage();
        placeDevice(18.52, 73.85);
        AddressGeocoderShadow.setAddress("4 Station Road, पुणे");
    }

    @Test
    public void meterDayStartIsSavedAndTheDashboardMovesToDayEnd() throws Exception {
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        openMenu(home, 2);
        // A controller is kept rather than just the activity, so the dashboard can later be paused
        // and resumed to reload.
        ActivityController<technicianMeterDashboardActivity> dashboard = controllerOfNext(home, technicianMeterDashboardActivity.class);
        final View dayStart = dashboard.get().findViewById(R.id.txt_day_start);
        final View dayEnd = dashboard.get().findViewById(R.id.txt_day_end);
        // Day start becomes enabled once today's status has loaded, while day end stays off until
        // a day start exists.
        waitFor(dayStart::isEnabled);
        assertFalse(dayEnd.isEnabled());

        dayStart.performClick();
        final Activity reading = startNext(dashboard.get());
        assertEquals("Day Start", text(reading, R.id.txt_title));
        reading.findViewById(R.id.btn_submit).performClick();
        // This refusal is read at once without waiting, so the empty-reading check must happen on
        // the click itself.
        assertEquals("Please enter current reading", ShadowToast.getTextOfLatestToast());

        type(reading, R.id.edt_meter_reading, "10234");
        takeAndWaitForPhoto(reading);
        reading.findViewById(R.id.btn_submit).performClick();
        // The screen finishes once the save has gone through, and only then are the records read.
        waitFor(reading::isFinishing);

        JSONObject saved = record("MeterReadings", "EmpId", "11");
        // Type "0" marks a day start.
        assertEquals("0", saved.getString("Type"));
        assertEquals("10234", saved.getString("Reading"));
        assertEquals("4 Station Road, पुणे", saved.getString("GoogleAddress"));
        // The address lookup must have run off the main thread.
        assertFalse("the address is looked up off the main thread", AddressGeocoderShadow.lastLookupOnMainThread);
        assertTrue(saved.getString("ImagePath").length() > 0);

        // Pausing and resuming makes the dashboard fetch today's status again; with a day start
        // saved, day start turns off and day end turns on.
        dashboard.pause().resume();
        waitFor(() -> !dayStart.isEnabled() && dayEnd.isEnabled());
    }

    @Test
    public void photoAttendanceDayStartIsSavedWithPhotoAndAddress() throws Exception {
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        home.findViewById(R.id.txt_attendance).performClick();
        Activity dashboard = startNext(home);
        final View dayStart = dashboard.findViewById(R.id.txt_day_start);
        waitFor(dayStart::isEnabled);

        dayStart.performClick();
        final Activity attendance = startNext(dashboard);
        attendance.findViewById(R.id.btn_submit).performClick();
        // Attendance takes no reading, so the first refusal is for the missing photo.
        assertEquals("Please capture photo", ShadowToast.getTextOfLatestToast());

        takeAndWaitForPhoto(attendance);
        attendance.findViewById(R.id.btn_submit).performClick();
        waitFor(attendance::isFinishing);

        JSONObject saved = record("Attendance", "EmpId", "11");
        assertEquals("0", saved.getString("Type"));
        assertEquals("4 Station Road, पुणे", saved.getString("GoogleAddress"));
        assertTrue(saved.getString("ImagePath").length() > 0);
    }

    @Test
    public void anApprovedLeaveTodayBlocksBothDashboards() throws Exception {
        // The leave is stamped with today's date so that a check for the current day finds it.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        addRecord("Leaves", new JSONObject().put("EmpId", "12").put("EmpName", "Suresh Patil").put("RequestDate", today)
                .put("FDate", today).put("TDate", today).put("Reason", "Family function").put("Status", "Approved"));
        Activity home = signInFromLauncher(OTHER_TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);

        openMenu(home, 2);
        Activity meter = startNext(home);
        waitForToast("You are on leave today");
        // Counting toasts before the second dashboard opens makes the wait below need a new toast
        // rather than the first dashboard's one with the same text.
        int shown = ShadowToast.shownToastCount();
        home.findViewById(R.id.txt_attendance).performClick();
        Activity attendance = startNext(home);
        waitFor(() -> ShadowToast.shownToastCount() > shown && "You are on leave today".equals(ShadowToast.getTextOfLatestToast()));

        // On either dashboard, tapping day start while on leave shows exactly one more toast and
        // starts no screen.
        for (Activity dashboard : new Activity[]{meter, attendance}) {
            int before = ShadowToast.shownToastCount();
            dashboard.findViewById(R.id.txt_day_start).performClick();
            assertEquals(before + 1, ShadowToast.shownToastCount());
            assertEquals("You are on leave today", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(dashboard).getNextStartedActivity());
        }
    }

    @Test
    public void withoutALocationProviderTheReadingScreenOffersTheSettings() throws Exception {
        // Location is granted but both providers are off, so the tracker reports that it cannot
        // get a location and the reading screen offers the settings.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(new GpsTracker(app()).canGetLocation());

        // Built straight from an intent with a title extra, skipping sign-in and the dashboard.
        Intent dayStart = new Intent(app(), technicianMeterReadingActivity.class).putExtra("title", "morning");
        Activity reading = Robolectric.buildActivity(technicianMeterReadingActivity.class, dayStart).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's positive button must start the location source settings; idling lets the
        // click's work run first.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(reading).getNextStartedActivity().getAction());
    }

    @Test
    public void theDashboardsStopTheRequestThreadsThatTheirVisitsStart() throws Exception {
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        // The count of request threads after sign-in, the baseline the dashboards must return to.
        final int threads = volleyThreads();
        openMenu(home, 2);
        ActivityController<technicianMeterDashboardActivity> meter = controllerOfNext(home, technicianMeterDashboardActivity.class);
        home.findViewById(R.id.txt_attendance).performClick();
        ActivityController<technicianAttendanceDashboardActivity> attendance = controllerOfNext(home, technicianAttendanceDashboardActivity.class);
        // Three pause and resume visits per dashboard may each start request work; once both are
        // destroyed, the thread count must fall back to at most the baseline.
        for (int visit = 0; visit < 3; visit++) {
            meter.pause().resume();
            attendance.pause().resume();
        }
        meter.pause().stop().destroy();
        attendance.pause().stop().destroy();
        waitFor(() -> volleyThreads() <= threads);
    }

    @Test
    public void aRefusedLocationIsAskedForOnceAScreenAndAPhotoOutlivesTheScreensRecreation() throws Exception {
        // Fine location is denied for the whole test, so each screen's request is refused.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        for (Class<? extends Activity> type : Arrays.asList(technicianMeterReadingActivity.class, technicianSaveAttendanceActivity.class)) {
            Intent dayStart = new Intent(app(), type).putExtra("title", "morning");
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, dayStart).setup();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
            screen.pause().resume();
            // assertSame checks that the last request is still the very same object after a pause
            // and resume, so the screen did not ask again after the refusal.
            assertSame("no second request after a refusal", asked, shadowOf(screen.get()).getLastRequestedPermission());

            // The camera is launched from the first instance, which is then saved and destroyed;
            // the photo result goes to the instance rebuilt from that state, which must keep it.
            screen.get().findViewById(R.id.btn_img_capture).performClick();
            Bundle state = new Bundle();
            screen.saveInstanceState(state).pause().stop().destroy();
            Activity recreated = Robolectric.buildActivity(type, dayStart).setup(state).get();
            takePhoto(screen.get(), recreated);
            final List<?> photos = imageFiles(recreated);
            waitFor(() -> photos.size() == 1);
            assertNotNull("the photo taken is kept", photos.get(0));
        }
    }

    /** Takes a photo through the screen's camera button and waits until it is compressed and kept. */
    private static void takeAndWaitForPhoto(final Activity screen) throws Exception {
        screen.findViewById(R.id.btn_img_capture).performClick();
        takePhoto(screen);
        // Waits on the screen's own list until it holds one photo.
        final List<?> photos = imageFiles(screen);
        waitFor(() -> photos.size() == 1);
    }

    private static List<?> imageFiles(Activity screen) throws Exception {
        // getDeclaredField looks only at the activity's own class, so imageFiles must be declared
        // there and not in a superclass; setAccessible lets the private field be read.
        Field imageFiles = screen.getClass().getDeclaredField("imageFiles");
        imageFiles.setAccessible(true);
        // The list object itself is returned, so polling its size sees new photos only while the
        // screen adds to this same list rather than assigning a new one.
        return (List<?>) imageFiles.get(screen);
    }
}
