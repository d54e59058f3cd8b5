/*
 * Shows one complaint or service job, passed in through the launching intent, and lets the user
 * change its status, remarks and work description and send them to the server. onCreate reads the
 * intent extras and closes the screen at once if the job is missing. It then fills the header
 * (topBarViews), the footer (footerViews) and the form (initViews), in that order. Tapping submit
 * copies three trimmed fields into the s* strings, and updateStatusThread posts them.
 * mUpdateStatusListener then moves to the main thread, parses the JSON reply, shows a toast,
 * closes the screen on success and dismisses the progress dialog.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.model.complainItem;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DatePickerDialog.OnDateSetListener so that a date picker can report its chosen date
 * to onDateSet below.
 */
public class customerJobDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{

    /**
     * Holds this activity itself; it is used as the Context for toasts and the progress dialog,
     * including inside the anonymous click and network callbacks.
     */
    private Activity mContext;
    /**
     * Progress dialog for the running update request; the listener sets it back to null after
     * dismissing it, so its null-and-showing check skips a dialog that is already gone.
     */
    private ProgressDialog mDialog;

    private String[] customerId = null;
    private String[] customerName = null;
    private String[] technicianId = null;
    private String[] technicianName = null;
    private String[] employeeId = null;
    private String[] employeeName = null;
    private String[] problemName = null;
    private String[] statusName = null;

    /**
     * These all start as empty strings. On submit, only sStatus, sRemark and sWorkDescription are
     * refilled; onDateSet refills sComplainDate.
     */
    private String sCustomerId = "";
    private String sEmployeeId = "";
    private String sTechnicianId = "";
    private String sComplainInfo = "";
    private String sStatus = "";
    private String sComplainDate = "";
    private String sScheduleDate = "";
    private String sRemark = "";
    private String sWorkDescription = "";
    private String sModel = "";
    private String sComplaintBy = "";
    private String sComplainNumber = "";

    /**
     * The job being shown, read from the "complainDetail" extra; once onCreate gets past its null
     * check, initViews and updateStatusThread rely on it being non-null.
     */
    private complainItem itemObj = null;

    /**
     * Read from the "complainType" extra and 0 when absent; it is compared with
     * technicianHomeActivity.SERVICES to pick captions and sent to the server as the "type" field.
     */
    private int complainType = 0;

    private LinearLayout ly_back;
    private TextView txt_title;

    private TextView txt_customer_name;
    private TextView txt_mobile;
    private TextView txt_area;
    private TextView txt_address;
    private TextView txt_city;
    private TextView txt_complain_no;
    private TextView txt_complain_date;
    private TextView txt_solve_date;
    private TextView txt_complain_info;
    private TextView txt_complain_by;
    private TextView txt_received_by;
    private TextView txt_status;
    private TextView txt_model;
    private TextView txt_alloted_to;
    private TextView txt_remarks;
    private TextView txt_work_desc;
    private TextView txt_problem_category;
    private TextView txt_support_2;
    private TextView txt_support_3;
    private TextView txt_project_name;

    private EditText edt_customer_name;
    private EditText edt_mobile;
    private EditText edt_area;
    private EditText edt_address;
    private EditText edt_city;
    private EditText edt_comp_no;
    private EditText edt_comp_date;
    private EditText edt_solve_date;
    private EditText edt_comp_info;
    private EditText edt_comp_by;
    private EditText edt_received_by;
    private EditText edt_status;
    private EditText edt_model;
    private EditText edt_alloted_to;
    private EditText edt_remarks;
    private EditText edt_work_desc;
    private EditText edt_problem_category;
    private EditText edt_support_2;
    private EditText edt_support_3;
    private EditText edt_project_name;

    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_job_detail);

        mContext = customerJobDetailActivity.this;

        // A missing extra gives null, which the check below handles; the cast assumes whatever is
        // stored under that key is a complainItem.
        itemObj = (complainItem) getIntent().getSerializableExtra("complainDetail");
        complainType = getIntent().getIntExtra("complainType", 0);

        // Leaving before any view setup means no code below ever dereferences a null itemObj; the
        // return matters because finish() alone would not stop the rest of onCreate from running.
        if(itemObj == null){
            Toast.makeText(mContext,"There is some problem.  Please refresh page.",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The header and footer only look up their own views; initViews must come after
        // setContentView because it finds every form view and then calls setTypeface, which uses
        // those fields.
        topBarViews();
        footerViews();
        initViews();
    }

    private void topBarViews(){
        TextView txt_name = findViewById(R.id.txt_name);
        // This local shadows the txt_mobile field of the same name; only the local is used in this
        // method, to show the stored mobile number.
        TextView txt_mobile = findViewById(R.id.txt_mobile);
        TextView txt_date = findViewById(R.id.txt_date);
        ImageView img_home = findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());

        // If reading the preferences or formatting the date throws, the exception is only printed,
        // and any header text not yet set keeps its layout default.
        try {
           String uName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
           String uNumber = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");

           // Formats with the device's default locale: a two-digit day, an abbreviated month name
           // and a four-digit year, joined by hyphens.
           SimpleDateFormat dfDate  = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String sDate = dfDate.format(cal.getTime());
            System.out.println("today Date is===="+sDate);

            txt_name.setText(uName);
            txt_mobile.setText(uNumber);
            txt_date.setText(""+sDate);

        }catch (Exception e){
            e.printStackTrace();
        }

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // customerJobHistoryActivity keeps a static reference to its running instance;
                // finishing it and then this activity makes the home tap close both screens.
                // Clearing the reference stops a later tap from finishing that instance again.
                if(customerJobHistoryActivity.mContext != null){
                    customerJobHistoryActivity.mContext.finish();
                    customerJobHistoryActivity.mContext = null;
                }
                finish();
            }
        });
    }

    private void footerViews(){
        TextView txt_facing_problem = findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_company_name.setTypeface(fontManager.getTypeFaceComforttaRegular());

        ImageView img_call = findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from string resources; if it is empty the tap does nothing.
                // ACTION_DIAL only opens the dialer with the number filled in, and the catch
                // covers a device with no app to handle it.
                String sPhoneCall = getResources().getString(R.string.txt_call_center);
                if(sPhoneCall.length()>0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sPhoneCall));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews(){
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Detail");

        txt_customer_name = (TextView)findViewById(R.id.txt_customer_name);
        txt_mobile = (TextView)findViewById(R.id.txt_mobile);
        txt_area = (TextView)findViewById(R.id.txt_area);
        txt_address= (TextView)findViewById(R.id.txt_address);
        txt_city = (TextView)findViewById(R.id.txt_city);

        txt_complain_no = (TextView)findViewById(R.id.txt_complain_no);
        txt_complain_date = (TextView)findViewById(R.id.txt_complain_date);
        txt_solve_date = (TextView)findViewById(R.id.txt_solve_date);
        txt_complain_info = (TextView)findViewById(R.id.txt_complain_info);
        txt_complain_by= (TextView)findViewById(R.id.txt_complain_by);
        txt_received_by= (TextView)findViewById(R.id.txt_received_by);
        txt_status= (TextView)findViewById(R.id.txt_status);
        txt_model= (TextView)findViewById(R.id.txt_model);
        txt_alloted_to= (TextView)findViewById(R.id.txt_alloted_to);
        txt_remarks= (TextView)findViewById(R.id.txt_remarks);
        txt_work_desc= (TextView)findViewById(R.id.txt_work_desc);
        txt_problem_category= (TextView)findViewById(R.id.txt_problem_category);
        txt_support_2= (TextView)findViewById(R.id.txt_support_2);
        txt_support_3= (TextView)findViewById(R.id.txt_support_3);
        txt_project_name= (TextView)findViewById(R.id.txt_project_name);

        edt_customer_name = (EditText) findViewById(R.id.edt_customer_name);
        edt_mobile= (EditText)findViewById(R.id.edt_mobile);
        edt_area = (EditText) findViewById(R.id.edt_area);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_address= (EditText)findViewById(R.id.edt_address);
        edt_comp_no = (EditText)findViewById(R.id.edt_comp_no);
        edt_comp_date= (EditText)findViewById(R.id.edt_comp_date);
        edt_solve_date = (EditText) findViewById(R.id.edt_solve_date);
        edt_comp_info= (EditText)findViewById(R.id.edt_comp_info);
        edt_comp_by = (EditText) findViewById(R.id.edt_comp_by);
        edt_received_by = (EditText) findViewById(R.id.edt_received_by);
        edt_status = (EditText) findViewById(R.id.edt_status);
        edt_model= (EditText)findViewById(R.id.edt_model);
        edt_alloted_to= (EditText)findViewById(R.id.edt_alloted_to);
        edt_remarks = (EditText)findViewById(R.id.edt_remarks);
        edt_work_desc= (EditText)findViewById(R.id.edt_work_desc);
        edt_problem_category = (EditText) findViewById(R.id.edt_problem_category);
        edt_support_2 = (EditText) findViewById(R.id.edt_support_2);
        edt_support_3= (EditText)findViewById(R.id.edt_support_3);
        edt_project_name = (EditText) findViewById(R.id.edt_project_name);

        btn_submit = (Button)findViewById(R.id.btn_submit);

        // The service type only relabels these two captions; every other value keeps the captions
        // from the layout.
        if(complainType == technicianHomeActivity.SERVICES){
            txt_complain_no.setText("Service No.");
            txt_complain_date.setText("Service Date");
        }

        // The five customer fields are filled only when a customer object is attached; otherwise
        // they keep their layout defaults. All the job fields below are set whether or not it is
        // present.
        if(itemObj.getCustomerItemObj() != null) {
            edt_customer_name.setText(itemObj.getCustomerItemObj().getName());
            edt_mobile.setText(itemObj.getCustomerItemObj().getMobile());
            edt_area.setText(itemObj.getCustomerItemObj().getArea());
            edt_city.setText(itemObj.getCustomerItemObj().getCity());
            edt_address.setText(itemObj.getCustomerItemObj().getAddress());
        }
        edt_comp_no.setText(itemObj.getComplainNumber());
        edt_comp_date.setText(itemObj.getComplainDate());
        edt_comp_info.setText(itemObj.getComplainDesc());
        edt_problem_category.setText(itemObj.getProblemCategory());
        edt_comp_by.setText(itemObj.getComplainBy());
        edt_received_by.setText(itemObj.getReceivedBy());
        edt_status.setText(itemObj.getStatus());
        edt_model.setText(itemObj.getModel());
        edt_alloted_to.setText(itemObj.getAssignedTo());
        edt_remarks.setText(itemObj.getDescription());
        edt_solve_date.setText(itemObj.getSolveDate());
        edt_work_desc.setText(itemObj.getWorkDesc());
        edt_support_2.setText(itemObj.getSupport2());
        edt_support_3.setText(itemObj.getSupport3());
        edt_project_name.setText(itemObj.getProjectName());

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values are read when submit is tapped, not when the form is filled, and trimmed,
                // so a status of only spaces counts as empty.
                sStatus = edt_status.getText().toString().trim();
                sRemark = edt_remarks.getText().toString().trim();
                sWorkDescription = edt_work_desc.getText().toString().trim();

                // Only the status is required; an empty remark or work description is still sent,
                // as an empty string.
                if(sStatus.length() == 0){
                    Toast.makeText(mContext,"Please change status",Toast.LENGTH_SHORT).show();
                }
                else{
                    updateStatusThread();
                }
            }
        });

        setTypeface();
    }

    /**
     * Every label, edit field and the button get the regular Comfortaa face; only the title is
     * bold. This must run after initViews has assigned the fields, or each call would hit a null
     * view.
     */
    private void setTypeface(){

        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_customer_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_area.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_city.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_no.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_solve_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_info.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_received_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_model.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_alloted_to.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_remarks.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_work_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_problem_category.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_support_2.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_support_3.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_project_name.setTypeface(fontManager.getTypeFaceComforttaRegular());

        edt_customer_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_area.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_city.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_no.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_solve_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_info.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_received_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_model.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_alloted_to.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_remarks.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_work_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_problem_category.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_support_2.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_support_3.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_project_name.setTypeface(fontManager.getTypeFaceComforttaRegular());

        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        try{
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
            // The chosen date is formatted year-month-day with hyphens and replaces the text in
            // the complaint-date field. A failure is only printed, and the field keeps its old
            // text.
            sComplainDate = dfDate.format(calendar.getTime());
            edt_comp_date.setText(sComplainDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity, builds the form fields, shows a blocking progress dialog and starts the
     * request; the answer arrives in mUpdateStatusListener.
     */
    private void updateStatusThread(){

        // Checking connectivity before building the dialog means no progress dialog is left on
        // screen when there is no network.
        boolean isConnected = connectionManager.checkInternetConnection(getApplicationContext());

        if (!isConnected) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<serverKeyValue> list = new ArrayList<serverKeyValue>();
        // Joining with "" turns each value into text, so a null getter result would be sent as the
        // word "null"; complainType goes out as its decimal digits.
        list.add(new serverKeyValue("compno", "" + itemObj.getComplainNumber()));
        list.add(new serverKeyValue("status", "" + sStatus));
        list.add(new serverKeyValue("type", "" + complainType));
        list.add(new serverKeyValue("remark", "" + sRemark));
        list.add(new serverKeyValue("desc", "" + sWorkDescription));

        // A new dialog is created for each request. Blocking outside taps keeps the user from
        // touching the form while the update is in flight, but the back key can still cancel it
        // because setCancelable is left unchanged.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        serverThread networkThread = new serverThread(serverApis.UPDATE_STATUS_API, list, true, mUpdateStatusListener);
        networkThread.execute();

    }

    /**
     * The listener is created with the activity, so it exists before the first submit; the work in
     * onComplete is posted to the main looper so that toasts, finish() and dismissing the dialog
     * all run on the UI thread, whatever thread delivers the result.
     */
    serverResultListener mUpdateStatusListener = new serverResultListener() {

        @Override
        public void onComplete(final String result) {

            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);

                    // A null or empty result and text not wrapped in braces both get the generic
                    // error toast without any attempt at JSON parsing; only brace-wrapped text
                    // reaches the JSONObject constructor.
                    if(result != null && result.length()>0){
                        if(result.startsWith("{") && result.endsWith("}")){
                            try {

                                JSONObject j = new JSONObject(result);

                                // Success needs the Response text to equal SUCCESS ignoring case
                                // and the CompNo text to be non-empty. For example, Response
                                // "success" with CompNo "12" passes, while Response "SUCCESS" with
                                // an empty CompNo shows the error toast.
                                String sResponse = serverResponseParser.getkeyValue_Str(j, "Response");
                                String sCompNo = serverResponseParser.getkeyValue_Str(j, "CompNo");

                                if(sResponse.length() > 0 && sResponse.equalsIgnoreCase("SUCCESS") && sCompNo.length()>0 ){
                                    Toast.makeText(mContext,"Status updated successfully!",Toast.LENGTH_LONG).show();

                                    // finish() does not stop this runnable, so the dialog clean-up
                                    // below still runs after a successful update.
                                    finish();
                                }
                                else {
                                    Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                                }


                            } catch (JSONException e) {
                                // Text that starts and ends with braces can still be malformed
                                // JSON; that case lands here and gets the same error toast as any
                                // other failure.
                                e.printStackTrace();
                                Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }

                    // Reached after each branch above, success or failure, so the progress dialog
                    // is taken down once the reply has been handled.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                }
            };
            mainHandler.post(myRunnable);
        }
    };
}
