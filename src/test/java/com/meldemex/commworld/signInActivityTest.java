/*
 * Walks the technician sign-in from the launcher: an empty number and a number of another role are
 * refused, and the right one finishes the screen and stores id, name, mobile, role and a logged-in
 * flag in the preferences. Then both the same launcher on resume and a freshly built one go
 * straight to the technician home and finish themselves.
 */
package com.meldemex.commworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meldemex.commworld.util.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class signInActivityTest extends AppTestBase {

    @Test
    public void technicianSignsInAndLandsOnTheHomeAgainAtTheNextStart() throws Exception {
        ActivityController<userTypeSelectActivity> launcher = Robolectric.buildActivity(userTypeSelectActivity.class).setup();
        launcher.get().findViewById(R.id.img_technician).performClick();
        final Activity signIn = startNext(launcher.get());

        signIn.findViewById(R.id.btn_submit).performClick();
        // The empty check is local, so the toast is immediate; the wrong-role answer needs the
        // backend, hence waitForToast.
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.edt_mobile, CUSTOMER_MOBILE);
        signIn.findViewById(R.id.btn_submit).performClick();
        waitForToast("This mobile number is not registered as technician");
        // A refused number leaves the sign-in screen open for another try.
        assertFalse(signIn.isFinishing());

        type(signIn, R.id.edt_mobile, TECHNICIAN_MOBILE);
        signIn.findViewById(R.id.btn_submit).performClick();
        waitFor(signIn::isFinishing);
        assertEquals("11", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
        assertEquals("Ravi Kumar", PrefHelper.getString(PrefHelper.PREF_KEY_NAME, ""));
        assertEquals(TECHNICIAN_MOBILE, PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, ""));
        assertEquals("technician", PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
        // The logged-in flag is stored as the string "true", not a boolean.
        assertEquals("true", PrefHelper.getString(PrefHelper.PREF_KEY_IS_LOGGED_IN, ""));

        // Pausing and resuming reruns the launcher's resume, which now finds the stored sign-in.
        launcher.pause().resume();
        assertNextIsHome(launcher.get());

        ActivityController<userTypeSelectActivity> restarted = Robolectric.buildActivity(userTypeSelectActivity.class).setup();
        assertNextIsHome(restarted.get());
    }

    /**
     * Checks that the launcher started the technician home and is finishing itself.
     */
    private static void assertNextIsHome(Activity launcher) {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(technicianHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
