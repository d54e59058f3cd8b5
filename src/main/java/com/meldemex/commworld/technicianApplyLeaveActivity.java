/*
 * Lets a technician request leave by choosing a start and an end date in two date pickers and
 * typing a reason, then sending them to the server. Each picker stores the chosen day twice: as
 * dd-MM-yyyy text shown in its field, and as a yyyy-MM-dd string that is checked on submit and
 * sent to the server. The submit button checks the two server strings and the trimmed reason in
 * that order, then applyLeaveThread checks connectivity, shows a progress dialog and starts a
 * serverThread with four key-value parameters. mApplyLeaveListener handles the reply on the main
 * looper, closing the screen when the message is "SUCCESS" and otherwise showing the message.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.server.serverApis;
import com.meldemex.commworld.server.serverKeyValue;
import com.meldemex.commworld.server.serverResponseParser;
import com.meldemex.commworld.server.serverResultListener;
import com.meldemex.commworld.server.serverThread;
import com.meldemex.commworld.util.PrefHelper;
import com.meldemex.commworld.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class technicianApplyLeaveActivity extends AppCompatActivity {


    private LinearLayout ly_back;

    private TextView txt_title, txt_from_date, txt_to_date, txt_remarks;

    private EditText edt_from_date, edt_to_date, edt_remarks;

    private Button btn_submit;

    private Activity mContext;

    private ProgressDialog mDialog;

    /**
     * Employee id read from preferences in onCreate, defaulting to an empty string, and sent
     * unchanged as EmpId.
     */
    private String userId = "";

    /**
     * The server-format strings stay empty until a picker sets them, so the submit check uses
     * emptiness to mean "not chosen yet".
     */
    private String sRemark = "", sFromDate = "", sToDate = "", sServerFromDate = "", sServerToDate = "";

    /**
     * Format sent to the server: a day picked as year Y, month index 2, day 5 becomes "Y-03-05".
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Format shown in the date fields: the same day appears as "05-03-Y".
     */
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_apply_leave);

        mContext = this;

        // Read before initViews so the id is already set by the time any submit can run.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");

        initViews();
    }


    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Apply Leave");


        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);
        txt_remarks = (TextView) findViewById(R.id.txt_remarks);


        edt_to_date = (EditText) findViewById(R.id.edt_to_date);
        edt_from_date = (EditText) findViewById(R.id.edt_from_date);
        edt_remarks = (EditText) findViewById(R.id.edt_remarks);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        edt_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date in the default time zone on every tap, not on
                // the previously chosen day.
                Calendar mcurrentDate = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        try {
                            // Only year, month and day are replaced and the time of day is kept,
                            // which neither format prints. The picker's month is zero-based like
                            // Calendar.MONTH, so it is passed through without adjustment.
                            Calendar selected = Calendar.getInstance();
                            selected.set(Calendar.YEAR, selectedyear);
                            selected.set(Calendar.MONTH, selectedmonth);
                            selected.set(Calendar.DAY_OF_MONTH, selectedday);

                            String df = sdfLocal.format(selected.getTime());

                            // Both strings come from the same Date, so the shown value and the
                            // value sent always name the same day.
                            sServerFromDate = sdfServer.format(selected.getTime());

                            sFromDate = df;
                            edt_from_date.setText(df);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));

                mDatePicker.show();

            }
        });


        edt_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentDate = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        try {
                            Calendar selected = Calendar.getInstance();
                            selected.set(Calendar.YEAR, selectedyear);
                            selected.set(Calendar.MONTH, selectedmonth);
                            selected.set(Calendar.DAY_OF_MONTH, selectedday);

                            String df = sdfLocal.format(selected.getTime());

                            // Mirrors the start-date picker: the server string feeds the TDate
                            // parameter and the text goes to the field.
                            sServerToDate = sdfServer.format(selected.getTime());
                            sToDate = df;
                            edt_to_date.setText(df);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));

                mDatePicker.show();

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so a reason made only of spaces counts as empty and fails the
                // check below.
                sRemark = edt_remarks.getText().toString().trim();

                // The checks run in order and the first failure shows its toast and stops; nothing
                // is sent unless all three pass.
                if (sServerFromDate.equals("")) {
                    Toast.makeText(mContext, "Please Select From Date", Toast.LENGTH_SHORT).show();
                    edt_from_date.requestFocus();
                } else if (sServerToDate.equals("")) {
                    Toast.makeText(mContext, "Please Select To Date", Toast.LENGTH_SHORT).show();
                    edt_to_date.requestFocus();
                } else if (sRemark.length() == 0) {
                    Toast.makeText(mContext, "Please enter reason", Toast.LENGTH_SHORT).show();
                } else {
                    applyLeaveThread();
                }
            }
        });


        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        txt_from_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_to_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_remarks.setTypeface(fontManager.getTypeFaceComforttaRegular());

        edt_to_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_from_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_remarks.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private void applyLeaveThread() {
        // Without a connection only a toast is shown; no dialog opens and no request is made.
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            String wsName = serverApis.SAVE_EMPLOYEE_LEAVE;

            // Parameter keys are EmpId, FDate, TDate and Reason, with both dates in yyyy-MM-dd
            // form.
            ArrayList<serverKeyValue> pArrayList = new ArrayList<serverKeyValue>();
            pArrayList.add(new serverKeyValue("EmpId", userId));
            pArrayList.add(new serverKeyValue("FDate", sServerFromDate));
            pArrayList.add(new serverKeyValue("TDate", sServerToDate));
            pArrayList.add(new serverKeyValue("Reason", sRemark));

            // The dialog ignores touches outside it. It is closed in mApplyLeaveListener after the
            // response is handled.
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Applying...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // The listener receives the raw response text through onComplete once the request
            // finishes.
            serverThread mThread = new serverThread(wsName, pArrayList, true, mApplyLeaveListener);
            mThread.execute();

        }
    }

    /**
     * Toasts and the dialog are touched only inside a Runnable posted to the main looper, so
     * onComplete may be called from any thread.
     */
    serverResultListener mApplyLeaveListener = new serverResultListener() {

        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    System.out.println("result+++++applyleave+++++++" + result);
                    // Only text that starts with "{" and ends with "}" is parsed; null, empty or
                    // any other text gives the generic error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jobj = new JSONObject(result);


                            String sMsg = serverResponseParser.getkeyValue_Str(jobj, "Msg");

                            // The match ignores case; any other Msg value is shown to the user as
                            // it came.
                            if (sMsg.equalsIgnoreCase("SUCCESS")) {
                                Toast.makeText(mContext, "Leave applied successfully", Toast.LENGTH_SHORT).show();
                                // finish() does not stop this Runnable, so the dialog dismissal
                                // below still runs after a success.
                                finish();
                            } else
                                Toast.makeText(mContext, "" + sMsg, Toast.LENGTH_SHORT).show();


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Reached after every branch, including a parse failure, so the dialog never
                    // stays open once a reply arrives.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }

                }
            });

        }
    };
}
