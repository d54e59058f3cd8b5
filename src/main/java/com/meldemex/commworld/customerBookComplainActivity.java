/*
 * Sends a new complaint or service booking and reports the outcome on the same screen. The submit
 * button requires a description. bookComplainThread then checks connectivity, builds the
 * parameters from the stored customer id, the radio choice and the two fields, shows a progress
 * dialog and starts a serverThread. mResultListener works on the main thread, reads Response and
 * CompNo from the JSON reply, and picks one of three outcomes: show the number and clear the
 * fields, show the server's message, or show a generic error.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's home: books a complaint or a service (BookComplaint) and shows its number, and
 * opens the customer's complaint history.
 */
public class customerBookComplainActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate before initViews; used as the context for toasts, dialogs and
     * intents.
     */
    private Activity mContext;
    private ProgressDialog mDialog;
    private TextView txt_title, txt_model, txt_description, txt_comp_no, txt_history;
    private RadioButton rb_complaint, rb_service;
    private EditText edt_model, edt_description;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_book_complain);
        mContext = this;
        initViews();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Book Complaint");

        rb_complaint = (RadioButton) findViewById(R.id.rb_complaint);
        rb_service = (RadioButton) findViewById(R.id.rb_service);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_description = (TextView) findViewById(R.id.txt_description);
        edt_model = (EditText) findViewById(R.id.edt_model);
        edt_description = (EditText) findViewById(R.id.edt_description);
        txt_comp_no = (TextView) findViewById(R.id.txt_comp_no);
        txt_history = (TextView) findViewById(R.id.txt_history);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the description is required; an empty model is sent as an empty string.
                String sDescription = edt_description.getText().toString().trim();
                if (sDescription.length() == 0) {
                    Toast.makeText(mContext, "Please enter description", Toast.LENGTH_SHORT).show();
                } else {
                    bookComplainThread(edt_model.getText().toString().trim(), sDescription);
                }
            }
        });

        txt_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, customerJobHistoryActivity.class));
            }
        });

        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        // RadioButton, EditText and Button all extend TextView, so one loop sets the regular font
        // on each.
        for (TextView view : new TextView[]{rb_complaint, rb_service, txt_model, txt_description, edt_model, edt_description, txt_comp_no, btn_submit}) {
            view.setTypeface(fontManager.getTypeFaceComforttaRegular());
        }
        txt_history.setTypeface(fontManager.getTypeFaceComforttaBold());
    }

    private void bookComplainThread(String sModel, String sDescription) {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<serverKeyValue> params = new ArrayList<>();
        // Falls back to an empty CustomerId when no id is stored.
        params.add(new serverKeyValue("CustomerId", PrefHelper.getString(PrefHelper.PREF_KEY_ID, "")));
        // Service only when rb_service is checked; any other state, including neither radio
        // checked, books a complaint.
        params.add(new serverKeyValue("Type", "" + (rb_service.isChecked() ? technicianHomeActivity.SERVICES : technicianHomeActivity.COMPLAINT)));
        params.add(new serverKeyValue("Model", sModel));
        params.add(new serverKeyValue("Description", sDescription));

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread(serverApis.BOOK_COMPLAIN_API, params, true, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    String sResponse = "", sCompNo = "";
                    // Parses only text that looks like a JSON object. A null or other reply leaves
                    // both values empty and ends in the generic error toast.
                    if (result != null && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            sResponse = serverResponseParser.getkeyValue_Str(obj, "Response");
                            sCompNo = serverResponseParser.getkeyValue_Str(obj, "CompNo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Both conditions are needed. For {"Response":"success","CompNo":"C17"} the
                    // case-insensitive match passes and the screen shows "Booked successfully.
                    // Your number is C17". A SUCCESS with an empty CompNo falls to the next branch
                    // and is shown as a toast.
                    if (sResponse.equalsIgnoreCase("SUCCESS") && sCompNo.length() > 0) {
                        // The message stays visible through later submissions until another
                        // success replaces its text; the radio choice is not reset.
                        txt_comp_no.setVisibility(View.VISIBLE);
                        txt_comp_no.setText("Booked successfully. Your number is " + sCompNo);
                        edt_model.setText("");
                        edt_description.setText("");
                    } else if (sResponse.length() > 0) {
                        Toast.makeText(mContext, sResponse, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };
}
