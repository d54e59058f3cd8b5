/*
 * Checks the technician side menu: the header shows the signed-in name, positions 2 through 10
 * each start their screen, and position 1 restarts the home and finishes the current screen. Then,
 * from the contact screen, Logout stops the tracker service, finishes the screen, clears the
 * contact screen's static context and the sign-in preferences, and opens the role picker.
 */
package com.meldemex.commworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.ListView;

import com.meldemex.commworld.util.PrefHelper;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class technicianBaseActivityTest extends AppTestBase {

    @Test
    public void menuOpensEachScreenAndLogoutForgetsTheSignIn() throws Exception {
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        ListView menu = (ListView) home.findViewById(R.id.list_slidermenu);
        assertEquals("Ravi Kumar", text(menu.getAdapter().getView(0, null, menu), R.id.txt_tech_name));

        // The array is in menu order, so position p, counted from 1 as openMenu expects, maps to
        // screens[p - 1]; row 0 is the header that shows the name.
        Class<?>[] screens = {technicianHomeActivity.class, technicianMeterDashboardActivity.class,
                technicianProductCategoryActivity.class, technicianSparePartsActivity.class,
                technicianAddExpenseActivity.class, technicianExpenseReportActivity.class,
                technicianApplyLeaveActivity.class, technicianLeaveStatusActivity.class,
                technicianNotificationActivity.class, technicianContactActivity.class};
        // Starts at 2 because Home at 1 finishes the screen, which is checked after the loop.
        for (int position = 2; position <= screens.length; position++) {
            openMenu(home, position);
            assertEquals(screens[position - 1].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        openMenu(home, 1);
        assertEquals(technicianHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // The technician is still signed in, so a new launcher opens the home, and the menu then
        // opens the contact screen at 10.
        Activity contact = startNext(Robolectric.buildActivity(userTypeSelectActivity.class).setup().get());
        openMenu(contact, 10);
        contact = startNext(contact);

        // The activity manager is made to report the tracker as running, so Logout has a running
        // service to stop.
        ActivityManager.RunningServiceInfo tracker = new ActivityManager.RunningServiceInfo();
        tracker.service = new ComponentName(app(), employeeTracker.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(tracker));
        openMenu(contact, 11);

        assertEquals(employeeTracker.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(contact.isFinishing());
        // Logout leaves no static reference to the contact screen.
        assertNull(technicianContactActivity.mContext);
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_KEY_IS_LOGGED_IN, ""));
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));

        // After logout the role picker stays open instead of forwarding, because no sign-in
        // remains.
        Activity roles = startNext(contact);
        assertEquals(userTypeSelectActivity.class, roles.getClass());
        assertFalse(roles.isFinishing());
        assertEquals("Technician", text(roles, R.id.txt_technician));
    }
}
