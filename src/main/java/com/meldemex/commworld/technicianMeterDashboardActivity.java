/*
 * Shows the technician's meter-reading dashboard, whose morning and evening buttons open the
 * reading screen. Each time the screen resumes, it sends two GET requests keyed by the stored user
 * id. The leave request decides isActive, and the meter request decides which buttons are enabled.
 * Both requests share one Volley queue. onPause dismisses the progress dialog and cancels every
 * queued request, and onDestroy stops the queue. The buttons read isActive only when tapped, so
 * their behaviour depends on which replies have arrived by then.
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

public class technicianMeterDashboardActivity extends AppCompatActivity {
    /**
     * Set to the current instance in onCreate and used as the context for toasts, the progress
     * dialog and the reading-screen intents.
     */
    public static Activity mContext;
    private LinearLayout ly_back;
    private TextView txt_title;
    private TextView txt_day_start;
    private TextView txt_day_end;

    private String userId = "";
    /**
     * Set true only by an "Active" leave reply, and cleared again on every resume, so a value from
     * an earlier visit never carries over.
     */
    private boolean isActive = false;
    /**
     * Both status flags start false, so both buttons start disabled. Unlike isActive, they are not
     * reset on resume and keep the last reply's values.
     */
    private boolean isMorningStatus = false;
    private boolean isEveningStatus = false;

    private ProgressDialog mDialog;

    /**
     * One queue for the screen's requests, stopped when the screen is destroyed.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_meter_dashboard);
        mContext = this;
        // Falls back to an empty string when nothing is stored. The id becomes the last path
        // segment of both status URLs.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until this visit's leave reply sets it again, any tap on a button shows the leave toast,
        // even for a technician who is working.
        isActive = false;
        // The two requests run independently. Their replies may arrive in either order, and
        // neither handler reads the other's result.
        getLeaveStatusThread();
        getMeterStatusThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the field makes the response handlers' null check skip the dismiss if they still
        // run.
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Replies of this visit are dropped, so a late one cannot touch the next visit's dialog.
        // onResume asks again.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers. Nothing is added to this queue after this point.
        requestQueue.stop();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Meter Reading");
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_day_start = (TextView) findViewById(R.id.txt_day_start);
        txt_day_end = (TextView) findViewById(R.id.txt_day_end);

        // No status has arrived yet, so both buttons render disabled here.
        txt_day_start.setEnabled(isMorningStatus);
        txt_day_end.setEnabled(isEveningStatus);

        txt_day_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check happens at tap time, not when the button is enabled, so a tap before
                // the leave reply is treated as a day on leave.
                if(!isActive) {
                    Toast.makeText(mContext, "You are on leave today", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, technicianMeterReadingActivity.class);
                    // The "title" extra tells the reading screen which session it is for:
                    // "morning" here, "evening" for the other button.
                    intent.putExtra("title", "morning");
                    startActivity(intent);
                }
            }
        });

        txt_day_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isActive) {
                    Toast.makeText(mContext, "You are on leave today", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, technicianMeterReadingActivity.class);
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

    private void getMeterStatusThread() {
        // With no connection, no dialog is shown and the buttons keep whatever enabled state they
        // already had.
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only this request shows a progress dialog; the leave request runs without one.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        String url = serverApis.GET_TECHNICIAN_METER_STATUS + "/" + userId;
        System.out.println("meter status url====" + url);

        StringRequest statusRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                System.out.println("Response------------------------" + response);
                // Only a non-empty body wrapped in braces is parsed; anything else, such as an
                // HTML error page, gets the generic toast.
                if (response != null && response.length() > 0 && response.startsWith("{") && response.endsWith("}")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Matching is case-insensitive, and a value that is neither true nor false
                        // leaves the matching flag unchanged from before.
                        String MStatus = serverResponseParser.getkeyValue_Str(jsonObject, "MStatus");
                        String EStatus = serverResponseParser.getkeyValue_Str(jsonObject, "EStatus");
                        // A "true" status disables the matching button, "False" enables it
                        if(MStatus.equalsIgnoreCase("true")) {
                            isMorningStatus = false;
                        } else if(MStatus.equalsIgnoreCase("False")) {
                            isMorningStatus = true;
                        }
                        if(EStatus.equalsIgnoreCase("true")) {
                            isEveningStatus = false;
                        } else if(EStatus.equalsIgnoreCase("False")) {
                            isEveningStatus = true;
                        }
                        // The evening button is updated only when morning is disabled. With
                        // MStatus "true" and EStatus "False", morning is disabled and evening
                        // enabled. With both "False", morning is enabled and evening keeps its
                        // previous state, which is disabled on a first load.
                        txt_day_start.setEnabled(isMorningStatus);
                        if(!isMorningStatus) {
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
                // Failure leaves both flags and buttons as they were, only clearing the dialog and
                // reporting the problem.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(statusRequest);
    }

    private void getLeaveStatusThread() {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same path scheme as the meter request: the leave endpoint followed by a slash and the
        // user id.
        String url = serverApis.CHECK_EMPLOYEE_ON_LEAVE + "/" + userId;
        System.out.println("leave status url====" + url);

        StringRequest statusRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Response------------------------" + response);
                if (response != null && response.length() > 0 && response.startsWith("{") && response.endsWith("}")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String Status = serverResponseParser.getkeyValue_Str(jsonObject, "Status");
                        // Only "Active" sets the flag. "deActive" shows the leave toast, and any
                        // other value does nothing, so in both cases isActive stays false.
                        if(Status.equalsIgnoreCase("Active")) {
                            isActive = true;
                        } else if(Status.equalsIgnoreCase("deActive")) {
                            Toast.makeText(mContext, "You are on leave today", Toast.LENGTH_LONG).show();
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
                // After a failed leave request, isActive stays false for this visit, so every
                // button tap shows the leave toast until the next resume.
                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(statusRequest);
    }
}
