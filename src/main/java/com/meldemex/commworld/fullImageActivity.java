/*
 * Displays one image with Picasso after reading its source from the intent, loading it as a file
 * or by address according to the isLocal flag. The back bar finishes the screen.
 */
package com.meldemex.commworld;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.commworld.util.fontManager;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows one image full size: the extra "img" is a local file path when "isLocal" is true, else an
 * address.
 */
public class fullImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Photo");
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        LinearLayout ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String sImage = getIntent().getStringExtra("img");
        ImageView img_full = (ImageView) findViewById(R.id.img_full);
        // With a missing or empty img extra nothing is loaded, and the ImageView keeps its layout
        // content.
        if (sImage != null && sImage.length() > 0) {
            if (getIntent().getBooleanExtra("isLocal", false)) {
                // The placeholder shows while the image loads.
                Picasso.with(this).load(new File(sImage)).placeholder(R.drawable.no_img_available).into(img_full);
            } else {
                Picasso.with(this).load(sImage).placeholder(R.drawable.no_img_available).into(img_full);
            }
        }
    }
}
