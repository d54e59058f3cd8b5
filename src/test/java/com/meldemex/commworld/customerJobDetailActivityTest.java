package com.meldemex.commworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.meldemex.commworld.model.complainItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The admin's and the customer's jobs.
 */
public class customerJobDetailActivityTest extends AppTestBase {

    @Test
    public void adminSeesThePositionThatTheTrackerPosted() throws Exception {
        // The tracker reads a GPS position, so placeDevice grants the location permissions and
        // sets the last known fix before the service starts.
        placeDevice(18.5204, 73.8567);
        signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        Robolectric.buildService(employeeTracker.class).create().startCommand(0, 1);
        waitFor(() -> backend.records().getJSONObject("Tracking").has("11"));

        Activity admin = signInFromLauncher(ADMIN_MOBILE, userTypeSelectActivity.ADMIN);
        admin.findViewById(R.id.txt_technicians).performClick();
        Activity technicians = startNext(admin);
        final RecyclerView list = (RecyclerView) technicians.findViewById(R.id.rv_team);
        waitFor(() -> list.getAdapter() != null);
        // A RecyclerView makes no child rows until it is measured and laid out; the exact 1080 by
        // 1920 size lets both rows appear, so getChildCount and getWidth have values to check.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        assertEquals("Ravi Kumar", text(list.getChildAt(0), R.id.txt_name));
        assertEquals("a row takes taps across the list", 1080, list.getChildAt(0).getWidth());

        list.getChildAt(0).performClick();
        // The click's intent is read first so its user id and photo path can be checked before the
        // tracking screen is built from that same intent.
        Intent open = shadowOf(technicians).getNextStartedActivity();
        assertEquals("11", open.getStringExtra("userId"));
        assertEquals("images/technicians/11.png", open.getStringExtra("photo"));
        final Activity tracking = Robolectric.buildActivity(trackingActivity.class, open).setup().get();
        // The position text joins the two numbers placeDevice set, as "Position : 18.5204,
        // 73.8567".
        waitFor(() -> text(tracking, R.id.txt_location).equals("Position : 18.5204, 73.8567"));
        assertEquals("Ravi Kumar", text(tracking, R.id.txt_name));
        assertTrue(text(tracking, R.id.txt_time).startsWith("Time : "));

        // The second row is a technician with no tracked position, so the tracking screen shows
        // the fallback text instead of coordinates.
        list.getChildAt(1).performClick();
        final Activity none = startNext(technicians);
        waitFor(() -> text(none, R.id.txt_location).equals("No position is known yet"));

        // Counts the live Volley threads before a screen is closed mid-request; waiting until the
        // count falls back to at most this number checks that closing the list leaves no extra
        // queue threads running.
        final int threads = volleyThreads();
        closeWhileLoading(technicianListActivity.class);
        waitFor(() -> volleyThreads() <= threads);
    }

    @Test
    public void customerBooksAComplaintFindsItAndUpdatesItsStatus() throws Exception {
        // A customer's sign-in opens the booking screen directly.
        Activity book = signInFromLauncher(CUSTOMER_MOBILE, userTypeSelectActivity.CUSTOMER);
        assertEquals(customerBookComplainActivity.class, book.getClass());
        // Empty fields are refused locally, so the toast is there at once, with no waitFor.
        book.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());

        type(book, R.id.edt_model, "CW-R200");
        type(book, R.id.edt_description, "WAN light keeps blinking");
        book.findViewById(R.id.btn_submit).performClick();
        final View number = book.findViewById(R.id.txt_comp_no);
        waitFor(() -> number.getVisibility() == View.VISIBLE);
        // The greedy pattern drops everything up to the last space, so a label "No. 5" leaves "5".
        String compNo = text(book, R.id.txt_comp_no).replaceAll(".* ", "");
        // record searches from the newest entry back, so the latest booking with this number is
        // found.
        JSONObject booked = record("Complaints", "CompNo", compNo);
        assertNotNull(booked);
        assertEquals("Complaint", booked.getString("Type"));
        assertEquals("21", booked.getString("CustomerId"));

        book.findViewById(R.id.txt_history).performClick();
        Activity history = startNext(book);
        final ListView list = (ListView) history.findViewById(R.id.lv_complaints);
        waitFor(() -> list.getAdapter() != null);
        // Scans the whole history for the booked number, so its row is clicked wherever the list
        // places it; the last match wins.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((complainItem) list.getAdapter().getItem(i)).getComplainNumber().equals(compNo)) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        Intent open = shadowOf(history).getNextStartedActivity();
        // Opening from the history tags the job as a complaint through the complainType extra.
        assertEquals(technicianHomeActivity.COMPLAINT, open.getIntExtra("complainType", 0));
        Activity detail = Robolectric.buildActivity(customerJobDetailActivity.class, open).setup().get();
        assertEquals("WAN light keeps blinking", text(detail, R.id.edt_comp_info));

        // Clearing the status makes submit refuse with a toast before any request is sent.
        type(detail, R.id.edt_status, "");
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please change status", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.edt_status, "Cancelled");
        type(detail, R.id.edt_remarks, "Booked twice");
        type(detail, R.id.edt_work_desc, "No visit needed");
        detail.findViewById(R.id.btn_submit).performClick();
        // The success toast follows the backend's answer; by then the screen is finishing and the
        // record holds the new status, remark and work description.
        waitForToast("Status updated successfully!");
        assertTrue(detail.isFinishing());
        assertEquals("Cancelled", record("Complaints", "CompNo", compNo).getString("Status"));
        assertEquals("Booked twice", record("Complaints", "CompNo", compNo).getString("Remark"));
        assertEquals("No visit needed", record("Complaints", "CompNo", compNo).getString("WorkDesc"));

        // A fresh detail screen built from the same intent checks the home icon: it finishes this
        // screen and the history that led to it.
        Activity again = Robolectric.buildActivity(customerJobDetailActivity.class, open).setup().get();
        again.findViewById(R.id.img_home).performClick();
        assertTrue(again.isFinishing());
        assertTrue(history.isFinishing());
    }
}
