/*
 * Drives the technician's expense entry, expense report, leave application, leave status and
 * contact screens under Robolectric. Each test signs in from the launcher, opens a side-menu entry
 * and takes the activity it starts. Input checks are exercised by submitting before each field is
 * filled and waiting for the toast about the first missing field. Saved data is then read back
 * from the backend records, and list screens are read by asking their adapters for row views. Two
 * helpers answer the list and date dialogs the screens open, then drain the main looper so the
 * choice has taken effect before the next step.
 */
package com.meldemex.commworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.meldemex.commworld.server.serverApis;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Expenses and their report, leave and its status, and the contact details, from the side menu.
 */
public class technicianExpenseLeaveContactTest extends AppTestBase {

    /**
     * Formatted once when the class loads, with the default locale and time zone, so seeded
     * records carry the date the tests run on; a time such as " 10:00" is appended where a full
     * record time is needed.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void expenseIsRefusedUntilCompleteThenSavedWithItsPhoto() throws Exception {
        // The expense screen takes a photo further down, so camera and storage are granted before
        // anything starts.
        grantCameraAndStorage();
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        openMenu(home, 5);
        final Activity expense = startNext(home);
        // Waits until the newest dialog has closed, so the first submit below is not made while
        // that dialog is still up.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Each submit names only the first field still missing, in the order type, amount, remark,
        // so fields are filled one at a time to walk that order.
        submitAndExpect(expense, "Please select expense type");
        expense.findViewById(R.id.edt_exp_type).performClick();
        // Position 1 of the type list comes back as "Food" and is saved below with ExpenseTypeId
        // "2", so on this screen ids run one ahead of positions.
        pick(1);
        assertEquals("Food", text(expense, R.id.edt_exp_type));
        submitAndExpect(expense, "Please enter amount");
        // "12x" is not empty, so it gets past the missing-amount check, but it is not a number;
        // the refusal for it is expected only once remark and site are filled as well.
        type(expense, R.id.edt_amount, "12x");
        submitAndExpect(expense, "Please enter remark");
        type(expense, R.id.edt_remarks, "Lunch at the site");
        type(expense, R.id.edt_site, "Camp");
        expense.findViewById(R.id.btn_submit).performClick();
        waitForToast("Amount must be a number");

        type(expense, R.id.edt_amount, "250");
        // The camera button and the photo helper fill the first picture slot; its delete icon
        // becoming visible is the sign that the photo was kept.
        expense.findViewById(R.id.btn_img_capture).performClick();
        takePhoto(expense);
        waitFor(() -> expense.findViewById(R.id.img_del_1).getVisibility() == View.VISIBLE);
        // Tapping the kept thumbnail must open the full-image screen with isLocal set and a path
        // to a file that exists on disk, not a server address.
        expense.findViewById(R.id.img_1).performClick();
        Intent photo = shadowOf(expense).getNextStartedActivity();
        assertEquals(fullImageActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getBooleanExtra("isLocal", false));
        assertTrue(new File(photo.getStringExtra("img")).isFile());

        // With a numeric amount and a photo the submit goes through, and the screen finishes.
        expense.findViewById(R.id.btn_submit).performClick();
        waitForToast("Submitted successfully");
        assertTrue(expense.isFinishing());
        JSONArray expenses = backend.records().getJSONArray("Expenses");
        // The last expense in the records is taken to be the one just sent.
        JSONObject saved = expenses.getJSONObject(expenses.length() - 1);
        // "11" is the employee id expected for TECHNICIAN_MOBILE, and a new expense starts as
        // Pending with its attachment kept as a relative path under uploads/.
        assertEquals("11", saved.getString("EmpId"));
        assertEquals("2", saved.getString("ExpenseTypeId"));
        assertEquals("250", saved.getString("Amount"));
        assertEquals("Pending", saved.getString("Status"));
        assertTrue(saved.getString("Attatchment").startsWith("uploads/"));
    }

    @Test
    public void reportFiltersTheExpensesAndOpensTheAttachedPhoto() throws Exception {
        // Two expenses of the other technician, both stamped today: a Travel one with an image and
        // Approved status, and a Food one with no attachment and Pending status.
        addRecord("Expenses", new JSONObject().put("Id", 901).put("EmpId", "12").put("ExpenseTypeId", "1").put("Amount", "120")
                .put("Remark", "Bus fare").put("Site", "Camp").put("Attatchment", "images/products/101.png")
                .put("Status", "Approved").put("AdminRemark", "OK").put("RecordTime", TODAY + " 10:00"));
        addRecord("Expenses", new JSONObject().put("Id", 902).put("EmpId", "12").put("ExpenseTypeId", "2").put("Amount", "80")
                .put("Remark", "Lunch").put("Site", "").put("Attatchment", "")
                .put("Status", "Pending").put("AdminRemark", "").put("RecordTime", TODAY + " 13:00"));
        // Signs in as the other technician, whose list the test expects to hold exactly these two
        // expenses.
        Activity home = signInFromLauncher(OTHER_TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        openMenu(home, 6);
        final Activity report = startNext(home);
        final ListView list = (ListView) report.findViewById(R.id.lv_contracts);
        // Rows are read only after the list has an adapter.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("All", text(report, R.id.txt_type_value));
        assertEquals(2, list.getAdapter().getCount());

        // Rows are built straight from the adapter with no recycled view, so their text can be
        // checked without the list laying itself out.
        View bus = list.getAdapter().getView(0, null, list);
        assertEquals("Travel", text(bus, R.id.txt_name));
        assertEquals("Amount : 120", text(bus, R.id.txt_amount));
        assertEquals("Status : Approved", text(bus, R.id.txt_status));
        assertEquals("Admin Remark : OK", text(bus, R.id.txt_admin_remark));
        // An empty attachment hides the photo button on the Food row, while the Travel row, which
        // has one, shows it.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.btn_view_photo).getVisibility());
        Button viewPhoto = (Button) bus.findViewById(R.id.btn_view_photo);
        assertEquals(View.VISIBLE, viewPhoto.getVisibility());
        viewPhoto.performClick();
        // The photo screen gets the server image base joined to the stored relative path, here
        // IMAGE_BASE_API followed by images/products/101.png.
        assertEquals(serverApis.IMAGE_BASE_API + "images/products/101.png", shadowOf(report).getNextStartedActivity().getStringExtra("img"));

        // In this filter, position 2 gives Food, one further along than on the entry screen, where
        // position 1 did; after done, only the Food expense should remain.
        report.findViewById(R.id.ly_type).performClick();
        pick(2);
        report.findViewById(R.id.txt_done).performClick();
        // Count and name are checked together, so the old two-row list cannot satisfy the wait.
        waitFor(() -> list.getAdapter().getCount() == 1 && text(list.getAdapter().getView(0, null, list), R.id.txt_name).equals("Food"));

        report.findViewById(R.id.ly_from_date).performClick();
        // Months are zero-based in the date dialog, so (2026, 0, 1) is 1 January 2026, shown day
        // first as 01-01-2026.
        pickDate(2026, 0, 1);
        assertEquals("01-01-2026", text(report, R.id.txt_from_date_value));
        report.findViewById(R.id.ly_status).performClick();
        // With the Food filter still set, status position 3 removes the remaining Pending expense,
        // so the empty-result text is expected.
        pick(3);
        report.findViewById(R.id.txt_done).performClick();
        waitFor(() -> report.findViewById(R.id.txt_no_result_found).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leaveNeedsDatesAndAReasonThenIsApplied() throws Exception {
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        openMenu(home, 7);
        Activity leave = startNext(home);

        // The dates are checked before the reason, and the from date comes first.
        submitAndExpect(leave, "Please Select From Date");
        leave.findViewById(R.id.edt_from_date).performClick();
        // Month 0 is January, so this is 10 January 2027; it is saved below as FDate 2027-01-10,
        // year first.
        pickDate(2027, 0, 10);
        submitAndExpect(leave, "Please Select To Date");
        leave.findViewById(R.id.edt_to_date).performClick();
        pickDate(2027, 0, 12);
        submitAndExpect(leave, "Please enter reason");
        type(leave, R.id.edt_remarks, "Sister's wedding");
        leave.findViewById(R.id.btn_submit).performClick();
        waitForToast("Leave applied successfully");
        assertTrue(leave.isFinishing());

        // The record is found by the reason typed above; it must carry the signed-in employee id,
        // both chosen dates and a Pending status.
        JSONObject saved = record("Leaves", "Reason", "Sister's wedding");
        assertEquals("11", saved.getString("EmpId"));
        assertEquals("2027-01-10", saved.getString("FDate"));
        assertEquals("2027-01-12", saved.getString("TDate"));
        assertEquals("Pending", saved.getString("Status"));
    }

    @Test
    public void leaveStatusListsTodaysLeavesAndFiltersByStatus() throws Exception {
        // One Pending leave for employee 11 that starts and ends today.
        addRecord("Leaves", new JSONObject().put("EmpId", "11").put("EmpName", "Ravi Kumar").put("RequestDate", TODAY)
                .put("FDate", TODAY).put("TDate", TODAY).put("Reason", "Doctor visit").put("Status", "Pending"));
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        openMenu(home, 8);
        final Activity status = startNext(home);
        final ListView list = (ListView) status.findViewById(R.id.lv_contracts);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Row text carries its label prefix, such as "Reason : " and "Status : ".
        assertEquals("Reason : Doctor visit", text(row, R.id.txt_desc));
        assertEquals("Status : Pending", text(row, R.id.txt_status));

        // Status position 2 does not match the seeded Pending leave, so after done the list should
        // empty and show the no-result text.
        status.findViewById(R.id.ly_status).performClick();
        pick(2);
        status.findViewById(R.id.txt_done).performClick();
        waitFor(() -> status.findViewById(R.id.txt_no_result_found).getVisibility() == View.VISIBLE);
    }

    @Test
    public void contactShowsTheOwnersDetails() throws Exception {
        Activity home = signInFromLauncher(TECHNICIAN_MOBILE, userTypeSelectActivity.TECHNICIAN);
        openMenu(home, 10);
        final Activity contact = startNext(home);
        // The email row becoming visible marks that the owner details have arrived, and the fields
        // are read only after that.
        waitFor(() -> contact.findViewById(R.id.ly_email).getVisibility() == View.VISIBLE);
        assertEquals("CommWorld Field Service", text(contact, R.id.txt_brand_name));
        assertEquals("4 Station Road, Camp, Pune 411001", text(contact, R.id.txt_address));
        assertEquals("020-24001234, 9822001234", text(contact, R.id.txt_contact));
        assertEquals("support@commworld.example", text(contact, R.id.txt_email));
    }

    /**
     * Submits and waits for the given refusal, for steps where a click must be turned down with
     * that message.
     */
    private static void submitAndExpect(Activity screen, String toast) throws Exception {
        screen.findViewById(R.id.btn_submit).performClick();
        waitForToast(toast);
    }

    /** Chooses an item of the list dialog that is showing. */
    private static void pick(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        // performItemClick passes no row view and reuses the position as the id; idling the main
        // looper then runs whatever the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(int year, int month, int day) {
        // Assumes the newest dialog is the date picker the last click opened; if another dialog is
        // on top, the cast fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // Pressing the positive button hands the date to the screen, and draining the looper makes
        // sure its listener has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
