/*
 * Start screen where the user picks a role, unless a saved login lets it skip the choice. Tapping
 * a role image stores that role's code and starts signInActivity with the code in the "userType"
 * extra. On each resume the activity reads the login flag and the stored user type from
 * PrefHelper. For a recognised type it starts the matching home activity and finishes itself.
 */
package com.meldemex.commworld;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.commworld.util.PrefHelper;
import com.meldemex.commworld.util.fontManager;

public class userTypeSelectActivity extends AppCompatActivity {

    /**
     * Static reference to the current instance, replaced each time onCreate runs. It is used as
     * the Context for intents and for the permission check.
     */
    public static Activity mContext;
    /**
     * Role codes sent to signInActivity: ADMIN 1, CUSTOMER 2, TECHNICIAN 3.
     */
    public static final int ADMIN = 1;
    public static final int TECHNICIAN = 3;
    public static final int CUSTOMER = 2;

    private TextView txt_admin, txt_technician, txt_customer;
    private TextView txt_choose_user;
    private TextView txt_brand_name;
    private ImageView img_admin, img_technician, img_customer;

    /**
     * Zero until a role image is tapped; goNext runs only from those taps, so it always sends 1, 2
     * or 3.
     */
    private int selectedUserType = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select);

        mContext = this;

        initViews();
    }

    /**
     * A signed-in user goes straight to the role's home, on start and when sign-in returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is stored as text. The empty default means a missing key counts as not logged
        // in, and the comparison ignores case, so "TRUE" also passes.
        if (PrefHelper.getString(PrefHelper.PREF_KEY_IS_LOGGED_IN, "").equalsIgnoreCase("true")) {
            sendNextActivity();
        }
    }

    private void initViews() {


        txt_admin = (TextView) findViewById(R.id.txt_admin);
        txt_technician = (TextView) findViewById(R.id.txt_technician);
        txt_customer = (TextView) findViewById(R.id.txt_customer);
        txt_choose_user = (TextView) findViewById(R.id.txt_choose_user);

        img_admin = (ImageView) findViewById(R.id.img_admin);
        img_technician = (ImageView) findViewById(R.id.img_technician);
        img_customer = (ImageView) findViewById(R.id.img_customer);

        img_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedUserType = ADMIN;
                goNext();
            }
        });

        img_technician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedUserType = TECHNICIAN;
                goNext();
            }
        });

        img_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedUserType = CUSTOMER;
                goNext();
            }
        });

        // Runs after the views are looked up, because setTypeface uses the text fields and would
        // fail on null references.
        setTypeface();
    }

    private void setTypeface() {



        txt_admin.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_technician.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_customer.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_choose_user.setTypeface(fontManager.getTypeFaceComforttaBold());
    }

    /**
     * Starts sign-in without finishing this activity, so coming back lands here and onResume
     * checks the login flag again.
     */
    private void goNext() {
            Intent i = new Intent(mContext, signInActivity.class);
            i.putExtra("userType", selectedUserType);
            startActivity(i);
    }

    /**
     * The stored type picks the home screen, always ignoring case: admin only by the word "admin",
     * customer by "2" or "customer", technician by "3" or "technician". Any other value, such as
     * "1" or "", starts nothing and leaves this screen open. finish() drops this screen, so Back
     * does not return to it.
     */
    private void sendNextActivity() {
        String userType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE, "");
        if (userType.equalsIgnoreCase("admin")) {
            startActivity(new Intent(mContext, adminHomeActivity.class));
            finish();
        } else if (userType.equalsIgnoreCase("2") || userType.equalsIgnoreCase("customer")) {
            startActivity(new Intent(mContext, customerBookComplainActivity.class));
            finish();
        } else if (userType.equalsIgnoreCase("3") || userType.equalsIgnoreCase("technician")) {
            startActivity(new Intent(mContext, technicianHomeActivity.class));
            finish();
        }
    }

    /**
     * True only when RECEIVE_SMS has been granted to the app.
     */
    private boolean isSMSPermissionGranted(){
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
    }
}
