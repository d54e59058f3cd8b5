package com.meldemex.commworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.meldemex.commworld.model.complainItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class technicianComplainDetailActivityTest extends AppTestBase {

    @Test
    public void homeListsTheAssignedComplaintsAndServicesAndOpensOne() throws Exception {
        // The device position is placed before sign-in, since the home starts the tracker.
        placeDevice(18.52, 73.85);
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        // Signing in as a technician starts the tracker service.
        assertEquals(employeeTracker.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        final ListView list = (ListView) home.findViewById(R.id.lv_complaints);
        // Waits for the adapter and for both assigned complaints, not just for the adapter to
        // exist.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("No. : 1001", text(row, R.id.txt_complain_no));
        assertEquals("Meena Shah", text(row, R.id.txt_name));
        assertEquals("Date : 2026-12-10", text(row, R.id.txt_date));

        // The services tab refills the same list; waiting until it holds only service 2001 keeps
        // the click off a stale complaint row.
        home.findViewById(R.id.txt_services).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && ((complainItem) list.getAdapter().getItem(0)).getComplainNumber().equals("2001"));
        list.performItemClick(null, 0, 0);

        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(technicianComplainDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The whole complaint item travels serialized in the intent, with its customer inside.
        complainItem item = (complainItem) detail.getSerializableExtra("complainDetail");
        assertEquals("2001", item.getComplainNumber());
        assertEquals("Meena Shah", item.getCustomerItemObj().getName());
        assertEquals(technicianHomeActivity.SERVICES, detail.getIntExtra("complainType", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submitSendsSignaturePhotoStatusAndSpareParts() throws Exception {
        // Camera and storage permissions are granted first, so the capture choice goes on to the
        // camera request.
        grantCameraAndStorage();
        ActivityController<technicianComplainDetailActivity> controller = openComplaint(TECHNICIAN_MOBILE, "1002");
        final technicianComplainDetailActivity detail = controller.get();
        final ViewGroup spareParts = (ViewGroup) detail.findViewById(R.id.ly_spare_parts);
        waitFor(() -> spareParts.getChildCount() == 3);
        ((EditText) spareParts.getChildAt(0).findViewById(R.id.edt_qty)).setText("2");

        detail.findViewById(R.id.edt_status).performClick();
        // The status picker's first entry is "Pre-Solved".
        AlertDialog statusPicker = (AlertDialog) ShadowDialog.getLatestDialog();
        statusPicker.getListView().performItemClick(null, 0, 0);
        assertEquals("Pre-Solved", text(detail, R.id.edt_status));

        detail.findViewById(R.id.btn_img_capture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_camera).performClick();
        // takePhoto writes a JPEG to the camera request's output and reports success; the first
        // delete icon shows once that photo is added.
        takePhoto(detail);
        waitFor(() -> detail.findViewById(R.id.img_del_1).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_img_capture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_gallery).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The gallery pick comes back as a content URI in the result's data; with the camera photo
        // it makes the two files the submit sends.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));

        detail.findViewById(R.id.btn_signature).performClick();
        SignatureActivity signature = controllerOfNext(detail, SignatureActivity.class).get();
        View pad = (View) ((ViewGroup) signature.findViewById(R.id.ly_signature)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // DOWN at (10,10), MOVE to (60,40), UP at (90,20) draw a stroke; (35,25) is the midpoint
        // of the first segment, so that pixel must be black.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 90, 20, 0));
        View frame = signature.findViewById(R.id.ly_signature);
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shown));
        assertEquals("the stroke shows on the pad", Color.BLACK, shown.getPixel(35, 25));
        // Saving finishes the signature screen; the detail is then paused and resumed as when it
        // comes back to the front.
        signature.findViewById(R.id.btn_save).performClick();
        assertTrue(signature.isFinishing());
        controller.pause().resume();

        // Resending the OTP must change the record's CustomerOTP.
        String oldOtp = record("Complaints", "CompNo", "1002").getString("CustomerOTP");
        detail.findViewById(R.id.txt_resend_OTP).performClick();
        waitForToast("OTP sent successfully on registered number!");
        assertNotEquals(oldOtp, record("Complaints", "CompNo", "1002").getString("CustomerOTP"));

        // The fourth rating is stored as "Very Good".
        detail.findViewById(R.id.rate_4).performClick();
        type(detail, R.id.edt_work_desc, "Replaced the adapter");
        // The typed OTP is stored under OTP, apart from the CustomerOTP that the resend changed.
        type(detail, R.id.edt_customer_OTP, "7310");
        detail.findViewById(R.id.btn_submit).performClick();
        waitForToast("Status updated successfully!");
        assertTrue(detail.isFinishing());

        JSONObject complaint = record("Complaints", "CompNo", "1002");
        assertEquals("Pre-Solved", complaint.getString("Status"));
        assertEquals("Replaced the adapter", complaint.getString("WorkDesc"));
        assertEquals("Very Good", complaint.getString("TechRating"));
        assertEquals("7310", complaint.getString("OTP"));
        // Two files, the camera photo and the gallery pick; only the part with a quantity is sent,
        // with ItemId "1" and Qty as the number 2.
        assertEquals(2, complaint.getJSONArray("Files").length());
        JSONArray items = complaint.getJSONArray("Items");
        assertEquals(1, items.length());
        assertEquals("1", items.getJSONObject(0).getString("ItemId"));
        assertEquals(2, items.getJSONObject(0).getInt("Qty"));
    }

    @Test
    public void submitRefusesAnUnchangedStatusAndAMissingSignatureAndOthersOnlyRead() throws Exception {
        // Complaint 1001 starts as "Pending".
        Intent complaint = complaintFromHome(TECHNICIAN_MOBILE, "1001");
        technicianComplainDetailActivity detail = Robolectric.buildActivity(technicianComplainDetailActivity.class, complaint).setup().get();
        // Submitting with the status as loaded is refused.
        detail.findViewById(R.id.btn_submit).performClick();
        waitForToast("Please change status");

        // A changed status without a signature is refused too, and the record stays "Pending".
        type(detail, R.id.edt_status, "Pre-Solved");
        detail.findViewById(R.id.btn_submit).performClick();
        waitForToast("Please take customer signature");
        assertEquals("Pending", record("Complaints", "CompNo", "1001").getString("Status"));

        // Once another technician signs in, the same intent opens read-only: submit, signature and
        // photos are hidden.
        signInFromLauncher(OTHER_TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        technicianComplainDetailActivity readOnly = Robolectric.buildActivity(technicianComplainDetailActivity.class, complaint).setup().get();
        assertEquals(View.GONE, readOnly.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, readOnly.findViewById(R.id.btn_signature).getVisibility());
        assertEquals(View.GONE, readOnly.findViewById(R.id.ly_photos).getVisibility());

        // The item from the intent is changed and put into a copy of the intent; with no customer,
        // tapping the map icon must leave the screen open.
        complainItem noCustomer = (complainItem) complaint.getSerializableExtra("complainDetail");
        noCustomer.setCustomerItemObj(null);
        technicianComplainDetailActivity withoutCustomer = Robolectric.buildActivity(technicianComplainDetailActivity.class,
                new Intent(complaint).putExtra("complainDetail", noCustomer)).setup().get();
        withoutCustomer.findViewById(R.id.img_view_on_map).performClick();
        assertFalse("the map icon leaves the screen up", withoutCustomer.isFinishing());
    }

    /** Opens the complaint from the home of the technician who signs in. */
    private static ActivityController<technicianComplainDetailActivity> openComplaint(String mobile, String compNo) throws Exception {
        // setup runs the screen through create, start and resume, so it is shown.
        return Robolectric.buildActivity(technicianComplainDetailActivity.class, complaintFromHome(mobile, compNo)).setup();
    }

    /**
     * Signs in, waits for the home's list and clicks the row with the number; if no row matches,
     * nothing is clicked and the returned intent may be null.
     */
    private static Intent complaintFromHome(String mobile, String compNo) throws Exception {
        Activity home = signInFromLauncher(mobile, userTypeSelectActivity.TECHNICIAN);
        final ListView list = (ListView) home.findViewById(R.id.lv_complaints);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((complainItem) list.getAdapter().getItem(i)).getComplainNumber().equals(compNo)) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }
}
