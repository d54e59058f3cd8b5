/*
 * Shows leave requests for the user whose id is stored in preferences, filtered by a date range
 * and a status, and lists them below the filters. onCreate builds the views, sets both dates to
 * today and the status to All, then fetches once. After that, the Done button fetches again with
 * whatever filters are selected at that moment. The date pickers and the status dialog only update
 * the fields sServerFromDate, sServerToDate and sStatusId and their labels; they never fetch.
 * getLeaveListThread puts those fields into URL path segments and passes the call to serverThread.
 * Its listener, mResultListener, rebuilds leaveItems on the main thread and attaches a new
 * leaveAdapter that reads that shared list.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianLeaveStatusActivity extends AppCompatActivity {

    /**
     * Context for dialogs, pickers and the adapter. It is set to this in onCreate before initViews
     * registers any listener that uses it.
     */
    private Activity mContext;
    /**
     * The progress dialog for the fetch in flight. getLeaveListThread creates it, and the result
     * listener dismisses it and sets it back to null.
     */
    private ProgressDialog mDialog;

    private TextView txt_title, txt_done;
    private LinearLayout ly_back;

    private RelativeLayout ly_from_date, ly_to_date, ly_status, ly_type;
    private ListView lv_contracts;
    private TextView txt_no_result_found, txt_type_value, txt_type, txt_from_date, txt_from_date_value,
            txt_to_date, txt_to_date_value, txt_status_value, txt_status;
    /**
     * The same day is written in two patterns. sdfServer gives zero-padded year-month-day for the
     * URL, and sdfLocal gives day-month-year for the labels. For example, day 7 of month index 2
     * becomes Y-03-07 for the server and 07-03-Y on screen.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Read from preferences in onCreate. If nothing is stored it stays empty, and the URL then has
     * an empty user segment.
     */
    private String userId = "";
    /**
     * Server-format ends of the date range, sent as the second and third path segments.
     * setTodayDate sets both, and each picker overwrites its own.
     */
    private String sServerFromDate = "", sServerToDate = "";
    /**
     * Holds one entry of statusValueArr, picked by the same index as the status name shown in
     * txt_status_value.
     */
    private String sStatusId;
    private String sType = "";
    private String[] typeNameArr = {"All"};
    private String[] typeValueArr = {"0"};
    /**
     * These arrays run in parallel. The dialog lists statusNameArr, and the tapped index selects
     * the code from statusValueArr, so both must keep the same length and order. For example,
     * tapping Approved at index 2 sends 2.
     */
    private String[] statusNameArr = {"All", "Pending", "Approved", "Rejected"};
    private String[] statusValueArr = {"0", "1", "2", "3"};
    /**
     * Shared by two users. The result listener clears and refills it, and leaveAdapter reads it
     * directly rather than keeping its own copy.
     */
    private ArrayList<leaveItem> leaveItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_leave_status);
        mContext = this;
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        leaveItems.clear();
        initViews();
        // Must run before getLeaveListThread. Otherwise the URL would carry empty date segments
        // and the literal "null" as status.
        setFieldValues();
        getLeaveListThread();
    }


    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Leave Status");
        txt_done = (TextView) findViewById(R.id.txt_done);
        txt_done.setVisibility(View.VISIBLE);

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly_from_date = (RelativeLayout) findViewById(R.id.ly_from_date);
        ly_to_date = (RelativeLayout) findViewById(R.id.ly_to_date);
        ly_status = (RelativeLayout) findViewById(R.id.ly_status);
        lv_contracts = (ListView) findViewById(R.id.lv_contracts);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        txt_from_date_value = (TextView) findViewById(R.id.txt_from_date_value);
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);
        txt_to_date_value = (TextView) findViewById(R.id.txt_to_date_value);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_status_value = (TextView) findViewById(R.id.txt_status_value);

        ly_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date currently shown in the label.
                final Calendar c = Calendar.getInstance(TimeZone.getDefault());
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            // cal keeps the current time of day; only the date fields are
                            // replaced. monthOfYear is zero-based like Calendar.MONTH, so it is
                            // passed through unchanged.
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String sLocalDate = sdfLocal.format(cal.getTime());
                            // Only the field and its label change here. The list is reloaded only
                            // when Done is tapped.
                            sServerFromDate = sdfServer.format(cal.getTime());
                            txt_from_date_value.setText(sLocalDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
                dialog.show();
            }
        });

        ly_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the from-date picker, but writes sServerToDate and the to-date label.
                final Calendar c = Calendar.getInstance(TimeZone.getDefault());
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String sLocalDate = sdfLocal.format(cal.getTime());
                            sServerToDate = sdfServer.format(cal.getTime());
                            txt_to_date_value.setText(sLocalDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
                dialog.show();
            }
        });

        ly_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Status");
                builder.setItems(statusNameArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped row in statusNameArr, and the same
                        // index selects the code sent to the server.
                        sStatusId = statusValueArr[which];
                        txt_status_value.setText(statusNameArr[which]);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches again using the current filter fields. After the first load, this is the
                // only way a filter change reaches the server.
                getLeaveListThread();
            }
        });

        setTypeface();

    }

    /**
     * Titles and the Done button use the bold face; values, the status caption and the empty-list
     * text use the regular face.
     */
    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_done.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_from_date.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_from_date_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_to_date.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_to_date_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_status_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * Puts the filters in their default state: both dates set to today, and status set to All with
     * code 0.
     */
    private void setFieldValues() {
        try {
            setTodayDate();

            txt_status_value.setText(statusNameArr[0]);
            sStatusId = statusValueArr[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One Date is formatted twice so the label and the server value name the same day. The to date
     * copies the from string instead of reading the clock again, so both ends are identical.
     */
    private void setTodayDate() {
        try {
            Calendar c = Calendar.getInstance();
            Date cDate = c.getTime();
            String sLocalDate = sdfLocal.format(cDate);
            sServerFromDate = sdfServer.format(cDate);
            sServerToDate = sServerFromDate;
            txt_from_date_value.setText(sLocalDate);
            txt_to_date_value.setText(sLocalDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the from date to the first day of the current month, using getActualMinimum. The to
     * date is left unchanged.
     */
    private void setFirstDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            int minDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, minDay);
            Date cDate = calendar.getTime();
            String sLocalDate = sdfLocal.format(cDate);
            sServerFromDate = sdfServer.format(cDate);
            txt_from_date_value.setText(sLocalDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the to date to the last day of the current month. getActualMaximum follows that
     * month's length, for example 29 for February in a leap year.
     */
    private void setLastDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, maxDay);
            Date cDate = calendar.getTime();
            String sLocalDate = sdfLocal.format(cDate);
            sServerToDate = sdfServer.format(cDate);
            txt_to_date_value.setText(sLocalDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * serverThread calls this with the raw response text. The work is posted to the main looper
     * because it changes views and the shared list, whatever thread onComplete runs on.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // The list is emptied before parsing, so a response that is not a JSON array
                    // leaves it empty and the no-result text is shown.
                    leaveItems.clear();
                    try {
                        // The body must be a JSON array of objects. If parsing fails partway
                        // through, the items already added stay in the list and are shown.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // getkeyValue_Str reads each key into one field of a leaveItem.
                            // RequestDate is stored but not shown in the row.
                            String sName = serverResponseParser.getkeyValue_Str(jsonObj, "EmpName");
                            String sReqDate = serverResponseParser.getkeyValue_Str(jsonObj, "RequestDate");
                            String sFromDate = serverResponseParser.getkeyValue_Str(jsonObj, "FDate");
                            String sToDate = serverResponseParser.getkeyValue_Str(jsonObj, "TDate");
                            String sReason = serverResponseParser.getkeyValue_Str(jsonObj, "Reason");
                            String sStatus = serverResponseParser.getkeyValue_Str(jsonObj, "Status");
                            leaveItem item = new leaveItem();
                            item.setEmpName(sName);
                            item.setRequestDate(sReqDate);
                            item.setFromDate(sFromDate);
                            item.setToDate(sToDate);
                            item.setRemark(sReason);
                            item.setStatus(sStatus);
                            leaveItems.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A new adapter is set after each fetch so the ListView reloads from the
                    // refilled leaveItems.
                    if (leaveItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_contracts.setVisibility(View.VISIBLE);
                        leaveAdapter adapter = new leaveAdapter(mContext);
                        lv_contracts.setAdapter(adapter);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_contracts.setVisibility(View.GONE);
                    }

                }
            });
        }
    };

    /**
     * If connectionManager reports no connection, a toast is shown and the method returns, so
     * neither the dialog nor the request is created.
     */
    private void getLeaveListThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The filters go in the path in a fixed order: user id, from date, to date, status code.
        // For example, the All status ends the URL with /0.
        String url = serverApis.GET_EMPLOYEE_LEAVE + "/" + userId + "/" + sServerFromDate
                + "/" + sServerToDate + "/" + sStatusId;
        // No body parameters are sent; serverThread receives an empty list.
        ArrayList<serverKeyValue> arryProperty = new ArrayList<>();
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        serverThread thread = new serverThread(url, arryProperty, false, mResultListener);
        thread.execute();
    }

    /**
     * Each row is built from the activity's leaveItems, so the count and text follow the latest
     * parsed result. The activity passed in is used only to get a layout inflater.
     */
    public class leaveAdapter extends BaseAdapter {

        private Activity activity;

        public leaveAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return leaveItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position number, not the leaveItem; row data is read from leaveItems by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so the view lookups and
            // typeface setup run once per inflated row.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_leave_status_item, null);
                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
                holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
                holder.txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Prefixing an empty string means a null name is shown as the text null instead of
            // failing.
            holder.txt_name.setText("" + leaveItems.get(position).getEmpName());
            // FDate and TDate are shown as the server sent them; they are not reformatted with
            // sdfLocal.
            holder.txt_date.setText("Leave Date : " + leaveItems.get(position).getFromDate() + " - " + leaveItems.get(position).getToDate());
            holder.txt_desc.setText("Reason : " + leaveItems.get(position).getRemark());
            holder.txt_status.setText("Status : " + leaveItems.get(position).getStatus());
            return convertView;
        }

        public class ViewHolder {
            public TextView txt_name, txt_date, txt_desc, txt_status;
        }
    }

}
