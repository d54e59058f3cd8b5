/*
 * Shows the contact details fetched from the server. onCreate sets the layout, which also builds
 * the inherited drawer, then finds and styles the views and requests the contact API. A progress
 * dialog stays up while the request runs and is dismissed when either the result arrives or the
 * screen pauses. The result listener parses a JSON object, fills in the brand name, and reveals
 * the address, phone and email sections only when their values are non-empty. The static mContext
 * lets the base drawer finish this screen before it opens a new one.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.server.serverApis;
import com.meldemex.commworld.server.serverKeyValue;
import com.meldemex.commworld.server.serverResponseParser;
import com.meldemex.commworld.server.serverResultListener;
import com.meldemex.commworld.server.serverThread;
import com.meldemex.commworld.util.fontManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// technicianContactActivity extends technicianBaseActivity
// Displays the contact details
// to the Technician user

public class technicianContactActivity extends technicianBaseActivity {

    private ProgressDialog mDialog;
    private TextView txt_title;
    private TextView txt_brand_name;

    private LinearLayout ly_address, ly_contact, ly_email;
    private TextView txt_title_address, txt_address;
    private TextView txt_title_contact, txt_contact;
    private TextView txt_title_email, txt_email;
    /**
     * technicianBaseActivity reads this static reference to finish this screen and then clears it.
     */
    public static Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through technicianBaseActivity's override, so the drawer is built; it must
        // follow super.onCreate, because the base class stores its context there.
        super.setContentView(R.layout.activity_contact);
        mContext = this;

        initViews();

        // The request starts only after the views are initialised, because the result listener
        // writes into them.
        contactThread();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The dialog is nulled after dismissal, so the result listener's own check skips it if the
        // result arrives later.
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews() {

        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("Contact");

        txt_brand_name = findViewById(R.id.txt_brand_name);

        ly_address = findViewById(R.id.ly_address);
        ly_contact = findViewById(R.id.ly_contact);
        ly_email = findViewById(R.id.ly_email);

        txt_title_address = findViewById(R.id.txt_title_address);
        txt_address = findViewById(R.id.txt_address);

        txt_title_contact = findViewById(R.id.txt_title_contact);
        txt_contact = findViewById(R.id.txt_contact);

        txt_title_email = findViewById(R.id.txt_title_email);
        txt_email = findViewById(R.id.txt_email);

        setTypeface();
    }

    private void setTypeface() {

        txt_brand_name.setTypeface(fontManager.getTypeFaceComforttaBold());

        txt_title_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());

        txt_title_contact.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_contact.setTypeface(fontManager.getTypeFaceComforttaRegular());

        txt_title_email.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_email.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private void contactThread() {

        // Without a connection, the method returns before the dialog is created, so no spinner is
        // left showing.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The list stays empty, so the contact API is called with no parameters.
        ArrayList<serverKeyValue> mAL = new ArrayList<>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The server result comes back through mResultListener.onComplete.
        serverThread thread = new serverThread(serverApis.CONTACT_API, mAL, false, mResultListener);
        thread.execute();
    }

    // Callback interface for response from server
    // Parse the json for displaying contact details
    // Display contact details on its respective textview

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Posting to the main looper lets the dialog, toasts and text views be updated from
            // whatever thread calls onComplete.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog may already be null here if the screen paused before the result
                    // arrived.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    // Only text shaped like a JSON object is parsed; an empty result, a null one
                    // or one like "[...]" goes to the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject obj = new JSONObject(result);

                            String name = serverResponseParser.getkeyValue_Str(obj, "Name");
                            String address = serverResponseParser.getkeyValue_Str(obj, "Address");
                            String contact = serverResponseParser.getkeyValue_Str(obj, "ContactNo");
                            String mobile = serverResponseParser.getkeyValue_Str(obj, "Mobile");
                            String email = serverResponseParser.getkeyValue_Str(obj, "Email");

                            txt_brand_name.setText(name + "");

                            // Each section is only ever made visible here, never hidden, so an
                            // empty value leaves it as the layout defines it.
                            if (address.length() > 0) {
                                ly_address.setVisibility(View.VISIBLE);
                                txt_address.setText(address);
                            }

                            // Either number alone shows the section. When both exist they are
                            // joined with a separator.
                            if (contact.length() > 0|| mobile.length() > 0) {
                                ly_contact.setVisibility(View.VISIBLE);
                                // For example, contact "123" with an empty mobile shows "123",
                                // while "123" and "456" show "123, 456".
                                txt_contact.setText(contact.length() > 0 && mobile.length() > 0 ? contact + ", " + mobile : contact + mobile);
                            }

                            if (email.length() > 0) {
                                ly_email.setVisibility(View.VISIBLE);
                                txt_email.setText(email);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed object that still starts with "{" and ends with "}" ends
                            // up here rather than in the else branch.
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
