/*
 * A helper, not an activity, that drives a list section inside a host activity. The constructor
 * binds the host's views and click handlers, and the host calls load to fetch data. load checks
 * connectivity, shows a progress dialog and starts a serverThread whose URL is built from the
 * user, the user type and the selected tab. mResultListener then dismisses the dialog on the main
 * thread, replaces complainItems with the parsed result, and sets either a fresh complainAdapter
 * or the empty message. The tabs change complainType and reload; a row tap passes the item at that
 * position to detailActivity.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.model.complainItem;
import com.meldemex.commworld.server.serverApis;
import com.meldemex.commworld.server.serverKeyValue;
import com.meldemex.commworld.server.serverResponseParser;
import com.meldemex.commworld.server.serverResultListener;
import com.meldemex.commworld.server.serverThread;
import com.meldemex.commworld.util.fontManager;

import java.util.ArrayList;

/**
 * The complaints or services of the signed-in user (GetComplaintList), as the technician home and
 * the customer's history list them: two tabs switch the type, and a tap opens the detail screen
 * with the complaint as "complainDetail" and the type as "complainType".
 */
public class complainList {

    private final Activity mContext;
    private final String userId;
    private final int userType;
    private final Class<?> detailActivity;
    private final ListView lv_complaints;
    private final TextView txt_no_result_found, txt_complaints, txt_services;
    private ProgressDialog mDialog;
    /**
     * Starts as COMPLAINT to match the complaints tab, which the constructor marks selected.
     */
    private int complainType = technicianHomeActivity.COMPLAINT;
    /**
     * Shared by the adapter, the row click handler and the result listener. It is replaced, not
     * changed in place, on each completed load.
     */
    private ArrayList<complainItem> complainItems = new ArrayList<>();

    /**
     * The host must already have set a layout containing lv_complaints, txt_no_result_found,
     * txt_complaints and txt_services. Nothing is fetched here; the host calls load, as
     * customerJobHistoryActivity does in onResume.
     */
    public complainList(Activity context, String userId, int userType, Class<?> detailActivity) {
        this.mContext = context;
        this.userId = userId;
        this.userType = userType;
        this.detailActivity = detailActivity;

        lv_complaints = (ListView) context.findViewById(R.id.lv_complaints);
        txt_no_result_found = (TextView) context.findViewById(R.id.txt_no_result_found);
        txt_complaints = (TextView) context.findViewById(R.id.txt_complaints);
        txt_services = (TextView) context.findViewById(R.id.txt_services);

        txt_complaints.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_services.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complaints.setSelected(true);

        txt_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType(technicianHomeActivity.COMPLAINT);
            }
        });
        txt_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType(technicianHomeActivity.SERVICES);
            }
        });

        lv_complaints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, detailActivity);
                // Position indexes the same complainItems list the adapter shows, read at the
                // moment of the tap.
                intent.putExtra("complainDetail", complainItems.get(position));
                intent.putExtra("complainType", complainType);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Reloads even when the tapped tab was already selected.
     */
    private void showType(int type) {
        complainType = type;
        txt_complaints.setSelected(type == technicianHomeActivity.COMPLAINT);
        txt_services.setSelected(type == technicianHomeActivity.SERVICES);
        load();
    }

    public void load() {
        // Without a connection nothing is fetched, and the list keeps showing what it had.
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // Parameters travel in the path. For userId "42" the URL is GET_COMPLAIN_API + "/42/" +
        // userType + "/" + complainType, and the parameter list sent is empty.
        String url = serverApis.GET_COMPLAIN_API + "/" + userId + "/" + userType + "/" + complainType;
        new serverThread(url, new ArrayList<serverKeyValue>(), false, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Hops to the main looper so the dialog and views are touched on the UI thread,
            // whatever thread calls onComplete.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // The adapter reads this field directly, which is why a new adapter is set
                    // below after each load.
                    complainItems = serverResponseParser.getComplainItems(result);
                    if (complainItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_complaints.setVisibility(View.VISIBLE);
                        lv_complaints.setAdapter(new complainAdapter());
                    } else {
                        // With no items the list is hidden, so rows from an earlier load do not
                        // stay visible.
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_complaints.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    public class complainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return complainItems.size();
        }

        @Override
        public Object getItem(int position) {
            return complainItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fonts are set only on freshly inflated rows, since recycled rows keep them; texts
            // are set on every call.
            if (convertView == null) {
                convertView = mContext.getLayoutInflater().inflate(R.layout.view_complain_item, parent, false);
                for (int id : new int[]{R.id.txt_complain_no, R.id.txt_date, R.id.txt_name, R.id.txt_status}) {
                    ((TextView) convertView.findViewById(id)).setTypeface(fontManager.getTypeFaceComforttaRegular());
                }
            }
            complainItem item = complainItems.get(position);
            // A complaint without a customer object shows an empty name.
            String sCustomer = item.getCustomerItemObj() != null ? item.getCustomerItemObj().getName() : "";
            ((TextView) convertView.findViewById(R.id.txt_complain_no)).setText("No. : " + item.getComplainNumber());
            ((TextView) convertView.findViewById(R.id.txt_date)).setText("Date : " + item.getComplainDate());
            ((TextView) convertView.findViewById(R.id.txt_name)).setText(sCustomer);
            ((TextView) convertView.findViewById(R.id.txt_status)).setText("Status : " + item.getStatus());
            return convertView;
        }
    }
}
