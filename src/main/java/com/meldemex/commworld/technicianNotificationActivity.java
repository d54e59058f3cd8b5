/*
 * Loads the notification list from the server once when the screen is created and shows each
 * entry's message and record time in a ListView. getNotificationThread shows a progress dialog and
 * starts serverThread with an empty parameter list. mResultListener handles the reply on the main
 * thread: it parses a JSON array into two parallel arrays, which notificationAdapter reads by
 * position. When parsing yields no entries, the list is hidden and the no-result text is shown.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianNotificationActivity extends AppCompatActivity {

    /**
     * Static, so it refers to the most recently created instance; the adapter is built with it.
     */
    public static Activity mContext;
    private TextView txt_title, txt_no_result_found;
    private LinearLayout ly_back;
    private ListView lv_notification;
    private ProgressDialog mDialog;

    /**
     * Parallel arrays where index i of both comes from the same JSON element; both stay null until
     * a reply parses.
     */
    private String[] notificationArr = null;
    private String[] notificationTimeArr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_technician_notification_list);
        mContext = this;

        initViews();
        getNotificationThread();

    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews() {

        //initiate views
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Notifications");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        lv_notification = (ListView) findViewById(R.id.lv_notification);

        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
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
                    // A reply that is not a JSON array leaves both arrays unchanged, which on
                    // first load means null and the empty state. For example,
                    // [{"Message":"A","RecordTime":"T"}] gives one row. An element that is not an
                    // object ends the loop, leaving the later slots null.
                    try {
                        JSONArray dataArray = new JSONArray(result);
                        notificationArr = new String[dataArray.length()];
                        notificationTimeArr = new String[dataArray.length()];
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            String message = serverResponseParser.getkeyValue_Str(object, "Message");
                            String recordTime = serverResponseParser.getkeyValue_Str(object, "RecordTime");

                            notificationArr[i] = message;
                            notificationTimeArr[i] = recordTime;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is created only when the array has entries, so getCount never
                    // sees a null array.
                    if (notificationArr != null && notificationArr.length > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_notification.setVisibility(View.VISIBLE);
                        notificationAdapter adapter = new notificationAdapter(technicianNotificationActivity.mContext);
                        lv_notification.setAdapter(adapter);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_notification.setVisibility(View.GONE);

                    }
                }
            });
        }
    };

    private void getNotificationThread() {
        // Without a connection only a toast appears; no dialog or request is made, and the views
        // keep their layout defaults.
        boolean is_connected = connectionManager.checkInternetConnection(getApplicationContext());
        if (!is_connected) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<serverKeyValue> params = new ArrayList<>();

        String url = serverApis.GET_NOTIFICATION_API;
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        serverThread thread = new serverThread(url, params, false, mResultListener);
        thread.execute();

    }

    /**
     * The row count comes from notificationArr, and each row shows the message and time at the
     * same index.
     */
    public class notificationAdapter extends BaseAdapter {
        private Activity activity;

        public notificationAdapter(Activity a) {
            activity = a;

        }

        @Override
        public int getCount() {
            return notificationArr.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the notification text.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled through a ViewHolder stored in the view tag; fonts are set only
            // when a row is inflated, because a recycled row keeps them.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_customer_notification, null);

                holder = new ViewHolder();
                holder.txt_message = (TextView) view.findViewById(R.id.txt_message);
                holder.txt_date = (TextView) view.findViewById(R.id.txt_date);

                holder.txt_message.setTypeface(fontManager.getTypeFaceComforttaBold());
                holder.txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.txt_message.setText(notificationArr[position]);
            holder.txt_date.setText(notificationTimeArr[position]);

            return view;
        }

        public class ViewHolder {
            public TextView txt_message;
            public TextView txt_date;

        }
    }
}
