/*
 * Attendance dashboard with a day-start and a day-end entry, each opening
 * technicianSaveAttendanceActivity with the "title" extra set to "morning" or "evening". Every
 * onResume clears isActive and sends two Volley GET requests keyed by the user id. The leave check
 * sets isActive when Status is "Active", and the attendance check enables or disables the two
 * entries from MStatus and EStatus. While isActive is false, tapping an entry shows a leave toast
 * instead of opening the next screen. onPause dismisses the dialog and cancels pending requests,
 * and onDestroy stops the queue.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.server.serverApis;
import com.meldemex.commworld.server.serverResponseParser;
import com.meldemex.commworld.util.PrefHelper;
import com.meldemex.commworld.util.fontManager;

import org.json.JSONException;
import org.json.JSONObject;

public class technicianAttendanceDashboardActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for toasts, dialogs and intents.
     */
    public static Activity mContext;

    private LinearLayout ly_back;

    private TextView txt_title, txt_day_start, txt_day_end;

    private ProgressDialog mDialog;

    /**
     * One queue for the screen's requests, stopped when the screen is destroyed.
     */
    private RequestQueue requestQueue;

    /**
     * Read from preferences and appended as the last path segment of both request URLs; when
     * unset, the URLs end in "/".
     */
    private String userId = "";

    /**
     * isActive stays false until the leave check answers "Active". Both punch flags stay false
     * until the attendance status arrives, so both entries start disabled.
     */
    private boolean isActive = false, isMorningStatus = false, isEveningStatus = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_attendance_dashboard);

        mContext = this;

        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that a value left from an earlier visit cannot let taps through before this
        // visit's leave check answers.
        isActive = false;
        // The two requests run independently and either may finish first. Only the attendance
        // request opens the progress dialog.
        getLeaveStatusThread();

        getAttendanceStatusThread();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
        // Replies of this visit are dropped, so a late one cannot touch the next visit's dialog.
        // onResume asks again.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matches every request in the queue, so both the leave and the attendance
                // requests are dropped if still pending.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is not restarted, so it serves only this activity instance.
        requestQueue.stop();
    }


    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Attendance");
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txt_day_start = (TextView) findViewById(R.id.txt_day_start);
        txt_day_end = (TextView) findViewById(R.id.txt_day_end);

        // Both flags are false here, so both entries start disabled until the attendance status
        // arrives.
        txt_day_start.setEnabled(isMorningStatus);

        txt_day_end.setEnabled(isEveningStatus);

        txt_day_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is refused while the leave reply is pending, after a "deActive" reply or
                // after a failed leave request.
                if (!isActive) {
                    Toast.makeText(mContext, "You are on leave today", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, technicianSaveAttendanceActivity.class);
                    // The "title" extra tells the next screen which punch to record.
                    intent.putExtra("title", "morning");
                    startActivity(intent);
                }
            }
        });

        txt_day_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isActive) {
                    Toast.makeText(mContext, "You are on leave today", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, technicianSaveAttendanceActivity.class);
                    intent.putExtra("title", "evening");
                    startActivity(intent);
                }
            }
        });

        setTypeface();
    }

    private void setTypeface() {
        txt_day_start.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_day_end.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /*----------thread to get the attendance status-----------------*/
    private void getAttendanceStatusThread() {
        // Without a connection a toast is shown, no dialog opens and both entries keep their
        // current enabled state.
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else {

            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // The status request URL is the attendance API base followed by "/" and the user id.
            String url =
                    serverApis.GET_ATTENDANCE_DETAIL_API + "/" + userId;
            System.out.println("meter status url====" + url);
            StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // The dialog is closed before parsing, so it closes whether the reply is
                    // valid, malformed or fails to parse.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                    System.out.println("Response------------------------" + response);
                    if (response != null && response.length() > 0 && response.startsWith("{") && response.endsWith("}")) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String sMStatus = serverResponseParser.getkeyValue_Str(jobj, "MStatus");
                            String sEStatus = serverResponseParser.getkeyValue_Str(jobj, "EStatus");

                            // "true" means the punch is already done, so the entry is disabled;
                            // "false" enables it. Matching ignores case, and any other value keeps
                            // the flag from before.
                            if (sMStatus.equalsIgnoreCase("true")) {
                                //already punched morning status
                                isMorningStatus = false;
                            } else if (sMStatus.equalsIgnoreCase("False")) {
                                isMorningStatus = true;
                            }

                            if (sEStatus.equalsIgnoreCase("true")) {
                                //already punched evening status
                                isEveningStatus = false;
                            } else if (sEStatus.equalsIgnoreCase("False")) {
                                isEveningStatus = true;
                            }

                            txt_day_start.setEnabled(isMorningStatus);

                            // Day end is updated only when day start is unavailable. For MStatus
                            // false and EStatus false, start becomes enabled and end keeps its
                            // earlier state, which is disabled on first load. For MStatus true and
                            // EStatus false, start is disabled and end is enabled.
                            if (!isMorningStatus) {
                                txt_day_end.setEnabled(isEveningStatus);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed attendance request closes the dialog and leaves both entries in
                    // their current state.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                    Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();

                }
            });
            requestQueue.add(sr);

        }

    }

    /*----------thread to get the leave status-----------------*/
    private void getLeaveStatusThread() {
        // The leave check opens no dialog of its own and leaves isActive false when there is no
        // connection.
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else {

            String url =
                    serverApis.CHECK_EMPLOYEE_ON_LEAVE + "/" + userId;
            System.out.println("leave status url====" + url);
            StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    System.out.println("Response------------------------" + response);
                    if (response != null && response.length() > 0 && response.startsWith("{") && response.endsWith("}")) {
                        try {
                            JSONObject jobj = new JSONObject(response);

                            String sStatus = serverResponseParser.getkeyValue_Str(jobj, "Status");

                            // Only "Active" sets the flag. "deActive" only shows a toast, and any
                            // other value leaves isActive false after the reset in onResume.
                            if (sStatus.equalsIgnoreCase("Active")) {
                                //not on leave, can punch attendance
                                isActive = true;
                            } else if (sStatus.equalsIgnoreCase("deActive")) {
                                Toast.makeText(mContext, "You are on leave today", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Malformed or empty replies show the generic toast and leave isActive
                        // false, so both entries keep refusing taps.
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error this dismisses the dialog opened by the attendance request, if it is
                    // still showing.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                    Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();

                }
            });
            requestQueue.add(sr);

        }

    }
}
