/*
 * Delivers a token refresh by starting the service with the instance ID event action, then checks
 * that the service logged "token  available" under the tag "refresh_token".
 */
package com.meldemex.commworld.fcm;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void tokenRefreshLogsThatATokenIsAvailable() {
        Intent event = new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);

        boolean logged = false;
        // Any one matching line is enough; the text must match exactly, including the two spaces
        // between the words.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("refresh_token")) {
            logged |= item.msg.equals("token  available");
        }
        assertTrue(logged);
    }
}
