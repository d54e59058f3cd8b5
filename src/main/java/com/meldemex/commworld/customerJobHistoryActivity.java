/*
 * Hosts a complainList for the signed-in customer. onCreate builds it with the stored user id, the
 * CUSTOMER type and customerJobDetailActivity as the detail screen, and onResume reloads it.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.commworld.util.PrefHelper;
import com.meldemex.commworld.util.fontManager;

/**
 * The signed-in customer's complaints and services; a tap opens customerJobDetailActivity.
 */
public class customerJobHistoryActivity extends AppCompatActivity {

    /**
     * Static so customerJobDetailActivity's home button can close this screen too.
     */
    public static Activity mContext;

    private complainList complainListObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_job_history);
        // Reassigned on every create, so it holds the most recently created instance.
        mContext = this;

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("My Complaints");
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        LinearLayout ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Empty when no id is stored; load still sends the request, with that empty path segment.
        String userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        complainListObj = new complainList(this, userId, userTypeSelectActivity.CUSTOMER, customerJobDetailActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again on every return to this screen, so the list is refetched
        // each time.
        complainListObj.load();
    }
}
