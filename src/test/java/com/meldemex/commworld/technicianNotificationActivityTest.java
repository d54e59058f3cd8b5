/*
 * Checks that the technician's notification screen lists the alerts with their message and time.
 * It also checks that a GET made through serverThread to a server that never answers ends by
 * handing null to its callback.
 */
package com.meldemex.commworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.meldemex.commworld.server.serverThread;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class technicianNotificationActivityTest extends AppTestBase {

    @Test
    public void menuShowsTheAlertsWithMessageAndTime() throws Exception {
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        openMenu(home, 9);
        final Activity notifications = startNext(home);
        final ListView list = (ListView) notifications.findViewById(R.id.lv_notification);
        waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Stock of RJ45 connectors is back", text(first, R.id.txt_message));
        assertEquals("2026-12-15 09:30", text(first, R.id.txt_date));
        assertEquals(View.GONE, notifications.findViewById(R.id.txt_no_result_found).getVisibility());
    }

    @Test
    public void aGetToAServerThatNeverAnswersEndsWithNoResult() throws Exception {
        // Port 0 picks a free port; the socket is bound with a backlog of 1 but never accepts, so
        // a connection gets no reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The sentinel tells a callback not yet made apart from one made with null.
            final AtomicReference<String> result = new AtomicReference<>("no answer yet");
            new serverThread("http://127.0.0.1:" + silent.getLocalPort() + "/Service.svc/GetAlerts", null, false, result::set).execute();
            waitFor(() -> !"no answer yet".equals(result.get()));
            assertNull(result.get());
        }
    }
}
