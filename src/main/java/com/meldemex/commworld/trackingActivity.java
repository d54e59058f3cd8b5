/*
 * Shows one technician's last known position. onCreate displays the name and photo from the extras
 * at once, then getLocationThread requests the tracking address for the userId extra behind a
 * progress dialog. The reply is handled on the main thread: a JSON object with both Latitude and
 * Longitude filled shows the position and RecordTime, one missing either shows that no position is
 * known, and anything else shows a toast. The request is made once per screen creation.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.server.serverApis;
import com.meldemex.commworld.server.serverKeyValue;
import com.meldemex.commworld.server.serverResponseParser;
import com.meldemex.commworld.server.serverResultListener;
import com.meldemex.commworld.server.serverThread;
import com.meldemex.commworld.util.CircleTransformation;
import com.meldemex.commworld.util.fontManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One technician's last tracked position (GetEmployeeTracking), from the extras userId, name and
 * photo.
 */
public class trackingActivity extends AppCompatActivity {

    private Activity mContext;
    private ProgressDialog mDialog;
    private TextView txt_name, txt_location, txt_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        mContext = this;

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Tracking");
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        LinearLayout ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_location = (TextView) findViewById(R.id.txt_location);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_location.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_time.setTypeface(fontManager.getTypeFaceComforttaRegular());

        // A missing "name" extra shows as the text "null" instead of passing null to setText.
        txt_name.setText("" + getIntent().getStringExtra("name"));
        String sPhoto = getIntent().getStringExtra("photo");
        ImageView img_user_photo = (ImageView) findViewById(R.id.img_user_photo);
        // The photo is loaded only for a non-empty path; otherwise the ImageView keeps the image
        // from the layout. While loading, Picasso shows the male placeholder, and
        // CircleTransformation crops the result to a circle.
        if (sPhoto != null && sPhoto.length() > 0) {
            Picasso.with(mContext).load(serverApis.IMAGE_BASE_API + sPhoto).placeholder(R.drawable.male)
                    .transform(new CircleTransformation()).into(img_user_photo);
        }

        // A missing userId extra becomes "null" in the request path; "15" gives
        // GET_EMPLOYEE_LOCATION + "/15".
        getLocationThread(getIntent().getStringExtra("userId"));
    }

    private void getLocationThread(String userId) {
        // With no connection the method returns before the dialog, so the location and time views
        // keep their layout text.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        new serverThread(serverApis.GET_EMPLOYEE_LOCATION + "/" + userId, new ArrayList<serverKeyValue>(), false, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // The dialog and views are updated on the UI thread by posting to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The null check keeps an already dismissed dialog from being dismissed again.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // Only a reply shaped like a JSON object is parsed; null, empty or array
                    // replies show the generic error.
                    if (result != null && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            String sLatitude = serverResponseParser.getkeyValue_Str(obj, "Latitude");
                            String sLongitude = serverResponseParser.getkeyValue_Str(obj, "Longitude");
                            // Both coordinates must be non-empty; "1.5" and "2.5" show "Position :
                            // 1.5, 2.5", while an empty Longitude falls to the else branch.
                            if (sLatitude.length() > 0 && sLongitude.length() > 0) {
                                txt_location.setText("Position : " + sLatitude + ", " + sLongitude);
                                txt_time.setText("Time : " + serverResponseParser.getkeyValue_Str(obj, "RecordTime"));
                            } else {
                                txt_location.setText("No position is known yet");
                                // The time is cleared so no time is shown without a position.
                                txt_time.setText("");
                            }
                        } catch (JSONException e) {
                            // A reply with braces but invalid JSON lands here and shows the
                            // generic error.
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
