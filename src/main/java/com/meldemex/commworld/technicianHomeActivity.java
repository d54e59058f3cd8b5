package com.meldemex.commworld;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.meldemex.commworld.util.PrefHelper;
import com.meldemex.commworld.util.fontManager;

/**
 * The technician's home, built on technicianBaseActivity: the assigned complaints and services,
 * the entry to photo attendance, and location tracking (employeeTracker) while signed in.
 */
public class technicianHomeActivity extends technicianBaseActivity {

    /**
     * The complaint types of GetComplaintList, also sent on as "complainType".
     */
    public static final int COMPLAINT = 1;
    public static final int SERVICES = 2;

    /**
     * Static so technicianBaseActivity can finish this screen before opening another copy or on
     * logout.
     */
    public static Activity mContext;

    private TextView txt_title, txt_attendance;
    private complainList complainListObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_home);
        mContext = this;

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Home");
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        txt_attendance = (TextView) findViewById(R.id.txt_attendance);
        txt_attendance.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, technicianAttendanceDashboardActivity.class));
            }
        });

        String userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        complainListObj = new complainList(this, userId, userTypeSelectActivity.TECHNICIAN, technicianComplainDetailActivity.class);

        startTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        complainListObj.load();
    }

    /**
     * Starts employeeTracker unless it runs, once the location permission is granted.
     */
    private void startTracking() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        } else if (!isMyServiceRunning(employeeTracker.class)) {
            startService(new Intent(this, employeeTracker.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startTracking();
        }
    }
}
