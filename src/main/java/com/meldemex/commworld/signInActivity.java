/*
 * Signs in by mobile number for the role passed in the "userType" extra. The submit button accepts
 * any trimmed, non-empty number and calls signInThread, which sends Mobile and UserType to the
 * validation address behind a progress dialog. The reply is handled on the main thread: a JSON
 * object whose Msg is SUCCESS has its user fields written to PrefHelper and closes the screen,
 * while any other reply shows a message and leaves the screen open to retry. PrefHelper must have
 * been initialised before those writes, since it keeps its preferences in a static field.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with a mobile number for the role chosen on userTypeSelectActivity ("userType" extra).
 * On success the user is stored and this screen closes; userTypeSelectActivity then opens the
 * role's home.
 */
public class signInActivity extends AppCompatActivity {

    private Activity mContext;
    private ProgressDialog mDialog;
    private TextView txt_title, txt_mobile;
    private LinearLayout ly_back;
    private EditText edt_mobile;
    private Button btn_submit;
    /**
     * Defaults to 0 when the extra is missing, and is sent to the server as text.
     */
    private int userType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mContext = this;
        userType = getIntent().getIntExtra("userType", 0);
        initViews();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Sign In");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so "  98 " becomes "98" and input of only spaces counts as
                // empty; nothing else about the number is checked.
                String sMobile = edt_mobile.getText().toString().trim();
                if (sMobile.length() == 0) {
                    Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    signInThread(sMobile);
                }
            }
        });

        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private void signInThread(String sMobile) {
        // The connection check comes before the dialog, so an offline tap only shows a toast.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<serverKeyValue> params = new ArrayList<>();
        params.add(new serverKeyValue("Mobile", sMobile));
        // "" + userType turns the int into text, so role 2 is sent as "2".
        params.add(new serverKeyValue("UserType", "" + userType));

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The two pairs Mobile and UserType are handed to serverThread as the request's
        // parameters.
        new serverThread(serverApis.VALIDATE_MOBILE_API, params, true, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Posting to the main looper keeps the dialog, toasts and finish() on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // The brace check rejects a null, empty or array reply before parsing; each of
                    // these shows the generic error.
                    if (result != null && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            String sMsg = serverResponseParser.getkeyValue_Str(obj, "Msg");
                            // The match ignores case, so "success" also signs in; any other Msg,
                            // even an empty one, is shown as a toast.
                            if (sMsg.equalsIgnoreCase("SUCCESS")) {
                                // The values stored are the ones the server returns, including its
                                // UserType rather than the local userType.
                                PrefHelper.setString(PrefHelper.PREF_KEY_ID, serverResponseParser.getkeyValue_Str(obj, "Id"));
                                PrefHelper.setString(PrefHelper.PREF_KEY_NAME, serverResponseParser.getkeyValue_Str(obj, "Name"));
                                PrefHelper.setString(PrefHelper.PREF_KEY_MOBILE, serverResponseParser.getkeyValue_Str(obj, "Mobile"));
                                PrefHelper.setString(PrefHelper.PREF_USER_TYPE, serverResponseParser.getkeyValue_Str(obj, "UserType"));
                                // The flag is stored as the string "true" because PrefHelper only
                                // writes strings.
                                PrefHelper.setString(PrefHelper.PREF_KEY_IS_LOGGED_IN, "true");
                                // finish() happens only on success, which returns to
                                // userTypeSelectActivity.
                                finish();
                            } else {
                                Toast.makeText(mContext, "" + sMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };
}
