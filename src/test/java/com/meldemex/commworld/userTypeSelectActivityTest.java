/*
 * Starts the role-selection screen with the plain Robolectric runner, checks its three role
 * labels, and checks that tapping the technician image opens sign-in with the technician user
 * type.
 */
package com.meldemex.commworld;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class userTypeSelectActivityTest {

    @Test
    public void showsTheRolesAndOpensSignInForTheTechnician() {
        userTypeSelectActivity activity = Robolectric.buildActivity(userTypeSelectActivity.class).setup().get();

        assertEquals("Admin", ((TextView) activity.findViewById(R.id.txt_admin)).getText().toString());
        assertEquals("Technician", ((TextView) activity.findViewById(R.id.txt_technician)).getText().toString());
        assertEquals("Customer", ((TextView) activity.findViewById(R.id.txt_customer)).getText().toString());

        activity.findViewById(R.id.img_technician).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(signInActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails this check unless TECHNICIAN is 0.
        assertEquals(userTypeSelectActivity.TECHNICIAN, next.getIntExtra("userType", 0));
    }
}
