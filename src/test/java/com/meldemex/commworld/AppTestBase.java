package com.meldemex.commworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.commworld.server.serverApis;

import java.io.OutputStream;
import java.util.concurrent.Callable;

import backend.BackendStub;
import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend's stand-in once in this JVM on a free port, points the app's server setting
 * at it, and gives the tests the steps a user takes: sign in from the launcher, tap, type, pick.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String TECHNICIAN_MOBILE = "9000000011";
    protected static final String OTHER_TECHNICIAN_MOBILE = "9000000012";
    protected static final String CUSTOMER_MOBILE = "9000000021";
    protected static final String ADMIN_MOBILE = "9000000001";

    protected static BackendStub backend;

    /**
     * One external storage folder for the whole run: FileProvider keeps the roots it resolved once.
     */
    private static java.nio.file.Path externalStorage;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (externalStorage == null) {
            externalStorage = java.nio.file.Files.createTempDirectory("commworld-external");
        }
        if (backend == null) {
            backend = new BackendStub(0);
            backend.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            System.setProperty(serverApis.SERVER_PROPERTY, "http://127.0.0.1:" + backend.getListeningPort() + "/");
        }
    }

    @Before
    public void useOneExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, while requests run on their threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in on the launcher's role and returns the role's home that the launcher opens. */
    protected static Activity signInFromLauncher(String mobile, int userType) throws Exception {
        Activity launcher = Robolectric.buildActivity(userTypeSelectActivity.class).setup().get();
        int image = userType == userTypeSelectActivity.ADMIN ? R.id.img_admin
                : userType == userTypeSelectActivity.CUSTOMER ? R.id.img_customer : R.id.img_technician;
        launcher.findViewById(image).performClick();
        final Activity signIn = startNext(launcher);
        type(signIn, R.id.edt_mobile, mobile);
        signIn.findViewById(R.id.btn_submit).performClick();
        waitFor(signIn::isFinishing);
        return startNext(Robolectric.buildActivity(userTypeSelectActivity.class).setup().get());
    }

    /** Creates and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> ActivityController<T> controllerOfNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens an entry of the technician side menu (1 is Home, 11 is Logout). */
    protected static void openMenu(Activity technicianScreen, int position) {
        ListView menu = (ListView) technicianScreen.findViewById(R.id.list_slidermenu);
        technicianScreen.findViewById(R.id.ly_menu).performClick();
        menu.performItemClick(null, position, position);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    protected static void grantCameraAndStorage() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Puts the device at a position that the GPS provider reports. */
    protected static void placeDevice(double latitude, double longitude) {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Answers the camera request that the activity made last by writing a small JPEG. */
    protected static void takePhoto(Activity activity) throws Exception {
        takePhoto(activity, activity);
    }

    /** As above, with the result going to the receiver: the same screen, made anew meanwhile. */
    protected static void takePhoto(Activity activity, Activity receiver) throws Exception {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(receiver).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** Closes a new screen of the type before its request is answered: its loading dialog goes too. */
    protected static void closeWhileLoading(Class<? extends Activity> type) {
        Dialog loading;
        synchronized (backend) { // the backend answers once the screen is gone
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            screen.pause().stop().destroy();
        }
        assertFalse("the dialog goes with the screen", loading.isShowing());
    }

    /** The threads of the Volley request queues that still run. */
    protected static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.android.volley.")) {
                count++;
            }
        }
        return count;
    }

    protected static JSONObject record(String table, String key, String value) throws Exception {
        synchronized (backend) {
            JSONArray records = backend.records().getJSONArray(table);
            for (int i = records.length() - 1; i >= 0; i--) {
                if (records.getJSONObject(i).optString(key).equals(value)) {
                    return records.getJSONObject(i);
                }
            }
        }
        return null;
    }

    protected static void addRecord(String table, JSONObject record) throws Exception {
        synchronized (backend) {
            backend.records().getJSONArray(table).put(record);
        }
    }
}
