/*
 * Admin start screen: sets the title, styles its single entry and opens technicianListActivity on
 * each tap, keeping this screen on the back stack.
 */
package com.meldemex.commworld;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.meldemex.commworld.util.fontManager;

/**
 * The admin's home: its entry opens the technicians list.
 */
public class adminHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Admin");
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        TextView txt_technicians = (TextView) findViewById(R.id.txt_technicians);
        txt_technicians.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_technicians.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The technicians list is started with no extras.
                startActivity(new Intent(adminHomeActivity.this, technicianListActivity.class));
            }
        });
    }
}
