/*
 * Shows a technician's expense records, filtered by date range, expense type and status, in a
 * ListView. onCreate binds the views and fills the default filters: today for both dates and "All"
 * for type and status. It then starts two independent requests: one fills the parallel type
 * name/value arrays, the other loads the expense records. The date pickers and choice dialogs only
 * change fields, and the list is fetched again only when the done text is tapped. Each response
 * comes through a serverResultListener and is posted to the main looper before it touches views or
 * the shared expenseItems list, which the inner adapter reads directly.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.model.expenseItem;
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

public class technicianExpenseReportActivity extends AppCompatActivity {

    /**
     * Holds this activity as the Context for dialogs, date pickers and the adapter, which need an
     * Activity to show windows and inflate rows.
     */
    private Activity mContext;
    /**
     * Progress dialog shown while the expense list request runs. The list listener dismisses it
     * and then sets it to null.
     */
    private ProgressDialog mDialog;

    private TextView txt_title,txt_done,txt_from_date,txt_to_date,txt_type,txt_status,txt_from_date_value,
            txt_to_date_value,txt_type_value,txt_status_value,txt_no_result_found;
    private RelativeLayout ly_from_date,ly_to_date,ly_type,ly_status;

    private ListView lv_contracts;
    private LinearLayout ly_back;

    /**
     * sdfServer builds the frmDt/toDt request values and sdfLocal builds the text shown on screen.
     * The same Date gives year-first text for the request and day-first text for display. Both use
     * the default locale and time zone.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * userId is read from preferences in onCreate and sent as empId. sStatusId has no initial
     * value until setFieldValues assigns one.
     */
    private String userId = "",sStatusId;
    /**
     * The request side of the date range, always kept as yyyy-MM-dd strings and sent unchanged.
     */
    private String sServerFromDate = "",sServerToDate = "";

    /**
     * Id of the selected expense type, sent as typeId.
     */
    private String sType = "";

    /**
     * Parallel arrays: the name at an index is what the dialog shows, and the value at the same
     * index is the id sent. They hold only "All"/"0" until the type response replaces both.
     */
    private String[] typeNameArr = {"All"};
    private String[] typeValueArr = {"0"};

    /**
     * Parallel like the type arrays. For example, choosing "Approved" at index 2 sends Status "2",
     * and "All" sends "0".
     */
    private String[] statusNameArr = {"All","Pending","Approved","Rejected"};
    private String[] statusValueArr = {"0","1","2","3"};

    /**
     * Written by the list listener and read by position in the adapter. It is cleared and refilled
     * on each list response.
     */
    private ArrayList<expenseItem> expenseItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_expense_report);
        mContext = this;
        // If the preference is missing, userId stays "" and empId is sent empty.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");
        expenseItems.clear();
        initViews();
        // Must run after initViews, which binds the text views it writes, and before
        // getExpenseListThread. Otherwise sStatusId is still null and "" + null would send the text
        // "null".
        setFieldValues();

        // Both requests start back to back without waiting for each other. The type dialog shows
        // whatever the arrays hold at the moment it opens, so opening it before the type response
        // shows only "All".
        getExpenseTypeThread();
        getExpenseListThread();
    }

    private void initViews()
    {
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("Expenses Report");
        txt_done = findViewById(R.id.txt_done);
        // The done text acts as the apply button for the filter bar. Its click handler is set near
        // the end of initViews.
        txt_done.setVisibility(View.VISIBLE);

        ly_back =  findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly_from_date = findViewById(R.id.ly_from_date);
        ly_to_date = findViewById(R.id.ly_to_date);
        ly_type = findViewById(R.id.ly_type);
        ly_status = findViewById(R.id.ly_status);

        lv_contracts = findViewById(R.id.lv_contracts);
        txt_no_result_found = findViewById(R.id.txt_no_result_found);

        txt_from_date = findViewById(R.id.txt_from_date);
        txt_from_date_value = findViewById(R.id.txt_from_date_value);
        txt_to_date = findViewById(R.id.txt_to_date);
        txt_to_date_value = findViewById(R.id.txt_to_date_value);
        txt_type = findViewById(R.id.txt_type);
        txt_type_value = findViewById(R.id.txt_type_value);
        txt_status = findViewById(R.id.txt_status);
        txt_status_value = findViewById(R.id.txt_status_value);

        ly_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at today's date, not at the date chosen before.
                final Calendar c = Calendar.getInstance(TimeZone.getDefault());
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int dayOfMonth) {

                                try{

                                    Calendar calUpdateDate = Calendar.getInstance();
                                    // DatePicker months are zero-based like Calendar.MONTH, so the
                                    // month passes through unchanged. The time of day stays at the
                                    // current time, but only the date fields are formatted.
                                    calUpdateDate.set(Calendar.YEAR, year);
                                    calUpdateDate.set(Calendar.MONTH, month);
                                    calUpdateDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    // One Date is formatted twice: once for the label and once for
                                    // the request field.
                                    String sDate = sdfLocal.format(calUpdateDate.getTime());
                                    sServerFromDate = sdfServer.format(calUpdateDate.getTime());

                                    txt_from_date_value.setText(sDate);
                                }
                                catch(Exception e){e.printStackTrace();}


                            }
                        }, c
                        .get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH));

                dpd.show();
            }
        });

        ly_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the from-date picker and also opens at today.
                final Calendar c = Calendar.getInstance(TimeZone.getDefault());
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int dayOfMonth) {

                                try{

                                    Calendar calUpdateDate = Calendar.getInstance();
                                    calUpdateDate.set(Calendar.YEAR, year);
                                    calUpdateDate.set(Calendar.MONTH, month);
                                    calUpdateDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    String sDate = sdfLocal.format(calUpdateDate.getTime());
                                    // Each picker sets only its own end of the range. The pair is
                                    // read only when getExpenseListThread next runs.
                                    sServerToDate = sdfServer.format(calUpdateDate.getTime());
                                    txt_to_date_value.setText(sDate);
                                }
                                catch(Exception e){e.printStackTrace();}


                            }
                        }, c
                        .get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH));

                dpd.show();
            }
        });

        ly_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder
                        = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Type");

                builder.setItems(typeNameArr,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // which indexes both arrays. They stay the same length because the
                                // type listener allocates both with jsonArray.length() + 1.
                                sType = typeValueArr[which];
                                txt_type_value.setText(typeNameArr[which]);
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        ly_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder
                        = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Status");

                builder.setItems(statusNameArr,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Only the field and the label change here. The new status is sent
                                // on the next fetch.
                                sStatusId = statusValueArr[which];
                                txt_status_value.setText(statusNameArr[which]);
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fetches again with whatever dates, type and status the fields hold at this
                // moment.
                getExpenseListThread();
            }
        });

        // Must run after every text view above is bound, because it calls methods on each of them.
        setTypeface();
    }

    private void setTypeface()
    {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_done.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_from_date.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_from_date_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_to_date.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_to_date_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_type.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_type_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_status_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * Resets all four filters to defaults: today for both dates, and index 0 ("All"/"0") of the
     * type and status arrays.
     */
    private void setFieldValues()
    {
        try{

            setTodayDate();
            txt_type_value.setText(typeNameArr[0]);
            sType = typeValueArr[0];
            txt_status_value.setText(statusNameArr[0]);
            sStatusId = statusValueArr[0];



        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Uses one Date for both ends, so the default range covers a single day. toDt is a copy of the
     * from string.
     */
    private void setTodayDate()
    {
        try{

            Calendar c = Calendar.getInstance();
            Date d = c.getTime();

            String sDate = sdfLocal.format(d);
            sServerFromDate = sdfServer.format(d);
            sServerToDate = sServerFromDate;

            txt_from_date_value.setText(sDate);
            txt_to_date_value.setText(sDate);
        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Moves only the from date, to day 1 of the current month. getActualMinimum gives 1 for every
     * Gregorian month.
     */
    private void setFirstDate()
    {
        try{

            Calendar c = Calendar.getInstance();
            int firstDay = c.getActualMinimum(Calendar.DAY_OF_MONTH);
            c.set(Calendar.DAY_OF_MONTH, firstDay);
            Date d = c.getTime();

            String sDate = sdfLocal.format(d);
            sServerFromDate = sdfServer.format(d);
            txt_from_date_value.setText(sDate);

        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Moves only the to date, to the last day of the current month. getActualMaximum gives 31, 30,
     * or 28/29 for February depending on leap year.
     */
    private void setLastDate()
    {
        try{

            Calendar c = Calendar.getInstance();
            int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);

            c.set(Calendar.DAY_OF_MONTH,lastDay);
            Date d = c.getTime();
            String sDate = sdfLocal.format(d);
            sServerToDate = sdfServer.format(d);
            txt_to_date_value.setText(sDate);

        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Sends the type request with no parameters. When offline it shows a toast and returns, so
     * "All" stays the only type choice. No progress dialog is shown, so the type listener has
     * nothing to dismiss.
     */
    private void getExpenseTypeThread()
    {

        boolean bInternet = connectionManager.checkInternetConnection(getApplicationContext());
        if (!bInternet) {
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            return;
        }
        String sUrl = serverApis.GET_EXPENSE_TYPE;
        ArrayList<serverKeyValue> arrUserData = new ArrayList<serverKeyValue>();
        serverThread mThread = new serverThread(sUrl, arrUserData,false, mTypeResultListener);
        mThread.execute();
    }

    serverResultListener mTypeResultListener = new serverResultListener() {
        public void onComplete(final String result) {
            // Called when the request has completed; switch to the UI thread for UI changes:
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    // This code will always run on the UI thread, therefore is safe to modify UI elements.
                    System.out.println("complain master result+++++"+result);
                    try {

                        // The result must be a JSON array, or the constructor throws and the
                        // arrays keep their old contents. For example, three objects give arrays
                        // of length 4, and the object at i = 0 goes into slot 1.
                        JSONArray jsonArray = new JSONArray(result);
                        typeNameArr = new String[jsonArray.length() + 1];
                        typeValueArr = new String[jsonArray.length() + 1];
                        // Slot 0 is written again so "All" with id "0" stays the first option
                        // after the arrays are replaced.
                        typeNameArr[0] = "All";
                        typeValueArr[0] = "0";

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String sId = serverResponseParser.getkeyValue_Str(jsonObject, "Id");
                            String sName = serverResponseParser.getkeyValue_Str(jsonObject, "Name");

                            typeNameArr[i+1] = sName;
                            typeValueArr[i+1] = sId;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    };

    /**
     * Builds five form pairs from the current filter fields. The offline check returns before the
     * progress dialog is created, so no dialog is left open.
     */
    private void getExpenseListThread()
    {

        boolean bInternet = connectionManager.checkInternetConnection(getApplicationContext());
        if (!bInternet) {
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            return;
        }
        String sUrl = serverApis.GET_EXPENSE_LIST;
        ArrayList<serverKeyValue> arrUserData = new ArrayList<serverKeyValue>();
        arrUserData.add(new serverKeyValue("typeId", "" + sType));
        arrUserData.add(new serverKeyValue("frmDt", "" + sServerFromDate));
        arrUserData.add(new serverKeyValue("toDt", "" + sServerToDate));
        arrUserData.add(new serverKeyValue("empId", "" + userId));
        arrUserData.add(new serverKeyValue("Status", "" + sStatusId));

        // A new dialog is created on each call. Touching outside does not close it, but the back
        // key still can, because it stays cancelable.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        serverThread mThread = new serverThread(sUrl, arrUserData,true, mResultListener);
        mThread.execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        public void onComplete(final String result) {
            // Called when the request has completed; switch to the UI thread for UI changes:
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    // This code will always run on the UI thread, therefore is safe to modify UI elements.
                    if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);
                    // Clearing first makes each response replace the list instead of adding to it.
                    // If parsing throws partway through, the items read so far stay and are shown.
                    expenseItems.clear();
                    try {

                        JSONArray jsonArray = new JSONArray(result);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // These keys must match the server's JSON field names exactly as
                            // written here. Each value is read through serverResponseParser.
                            int id = serverResponseParser.getkeyValue_Int(jsonObject, "Id");
                            String amount = serverResponseParser.getkeyValue_Str(jsonObject, "Amount");
                            String sRemark = serverResponseParser.getkeyValue_Str(jsonObject, "Remark");
                            String sPhoto = serverResponseParser.getkeyValue_Str(jsonObject, "Attatchment");
                            String sRecordTime = serverResponseParser.getkeyValue_Str(jsonObject, "RecordTime");
                            String sStatus = serverResponseParser.getkeyValue_Str(jsonObject, "Status");
                            String sAdminRemark = serverResponseParser.getkeyValue_Str(jsonObject, "AdminRemark");
                            String sSite = serverResponseParser.getkeyValue_Str(jsonObject, "Site");

                            // The nested Expense object is optional. Without it the name stays ""
                            // and the row shows an empty title.
                            String sExpenseName = "";
                            if(jsonObject.has("Expense"))
                            {
                                JSONObject jsonObjectExpense = jsonObject.getJSONObject("Expense");
                                sExpenseName = serverResponseParser.getkeyValue_Str(jsonObjectExpense,"Name");
                            }

                            expenseItem mExpenseItem = new expenseItem();
                            mExpenseItem.setId(id);
                            mExpenseItem.setExpName(sExpenseName);
                            mExpenseItem.setAmount(amount);
                            mExpenseItem.setRemark(sRemark);
                            mExpenseItem.setPhoto(sPhoto);
                            mExpenseItem.setRecordTime(sRecordTime);
                            mExpenseItem.setStatus(sStatus);
                            mExpenseItem.setSite(sSite);
                            mExpenseItem.setAdminRemark(sAdminRemark);
                            // The photo path is passed again to setShowPhotoButton, and getView
                            // passes its result straight to setVisibility.
                            mExpenseItem.setShowPhotoButton(sPhoto);

                            expenseItems.add(mExpenseItem);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty or unparseable response shows the no-result text and hides the
                    // list. Otherwise a new adapter is attached on each response.
                    if(expenseItems.size() > 0)
                    {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_contracts.setVisibility(View.VISIBLE);
                        expenseAdapter mAdapter = new expenseAdapter(mContext);
                        lv_contracts.setAdapter(mAdapter);
                    }

                    else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_contracts.setVisibility(View.GONE);
                    }


                }
            });
        }
    };

    /**
     * Reads the outer expenseItems live instead of a copy, so getCount follows the list's current
     * size. The list should therefore change only on the main thread, as the listener does.
     */
    public class expenseAdapter extends BaseAdapter
    {
        private Activity activity;

        public expenseAdapter(Activity mActivity)
        {
            this.activity = mActivity;
        }
        @Override
        public int getCount() {
            return expenseItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the expense item, so callers must index
            // expenseItems to get the data.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View rowView, ViewGroup parent) {

            ViewHolder mViewHolder;

            // Inflates and looks up the children only for a new row. A recycled row gets its
            // cached holder back from the tag.
            if(rowView==null)
            {
                LayoutInflater inflator = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null root ignores the layout params on the row's root element.
                rowView = inflator.inflate(R.layout.view_expense_report_item, null);

                mViewHolder = new ViewHolder();
                mViewHolder.ly_detail = (LinearLayout) rowView.findViewById(R.id.ly_detail);
                mViewHolder.txt_name = (TextView)rowView.findViewById(R.id.txt_name);
                mViewHolder.txt_date = (TextView)rowView.findViewById(R.id.txt_date);
                mViewHolder.txt_desc = (TextView)rowView.findViewById(R.id.txt_desc);
                mViewHolder.txt_tech_name = (TextView)rowView.findViewById(R.id.txt_tech_name);
                mViewHolder.txt_amount = (TextView)rowView.findViewById(R.id.txt_amount);
                mViewHolder.txt_status = (TextView)rowView.findViewById(R.id.txt_status);
                mViewHolder.txt_site = (TextView)rowView.findViewById(R.id.txt_site);
                mViewHolder.txt_admin_remark = (TextView)rowView.findViewById(R.id.txt_admin_remark);
                mViewHolder.btn_view_photo = (Button)rowView.findViewById(R.id.btn_view_photo);

                mViewHolder.txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                mViewHolder.txt_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
                mViewHolder.txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
                mViewHolder.txt_tech_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                mViewHolder.txt_amount.setTypeface(fontManager.getTypeFaceComforttaRegular());
                mViewHolder.txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
                mViewHolder.btn_view_photo.setTypeface(fontManager.getTypeFaceComforttaRegular());
                mViewHolder.txt_site.setTypeface(fontManager.getTypeFaceComforttaRegular());
                mViewHolder.txt_admin_remark.setTypeface(fontManager.getTypeFaceComforttaRegular());

                rowView.setTag(mViewHolder);
            }
            else
            {
                mViewHolder = (ViewHolder) rowView.getTag();
            }

            mViewHolder.txt_name.setText("" +  expenseItems.get(i).getExpName());
            mViewHolder.txt_date.setText("Date : " + expenseItems.get(i).getRecordTime());
            mViewHolder.txt_desc.setText("Remark : " + expenseItems.get(i).getRemark());
            mViewHolder.txt_amount.setText("Amount : " + expenseItems.get(i).getAmount());
            mViewHolder.txt_status.setText("Status : " + expenseItems.get(i).getStatus());
            mViewHolder.txt_site.setText("Site : " + expenseItems.get(i).getSite());
            mViewHolder.txt_admin_remark.setText("Admin Remark : " + expenseItems.get(i).getAdminRemark());
            // The visibility value comes directly from the item, so each recycled row is set again
            // for its own record.
            mViewHolder.btn_view_photo.setVisibility(expenseItems.get(i).getShowPhotoButton());

            // The tag is set on every bind, including recycled rows, so a click reads the row's
            // current position rather than the one it was first inflated for.
            mViewHolder.btn_view_photo.setTag(i);

            mViewHolder.btn_view_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Turns the Integer tag back into an int through its string form.
                    int position = Integer.parseInt("" + view.getTag());
                    String mPhoto = expenseItems.get(position).getPhoto();


                    // An empty path does nothing. A non-empty path is appended to IMAGE_BASE_API
                    // and passed to fullImageActivity as the "img" extra.
                    if(mPhoto.length() > 0)
                    {
                        String photoUrl =  serverApis.IMAGE_BASE_API + mPhoto;

                        try{
                            Intent intent = new Intent(mContext, fullImageActivity.class);
                            intent.putExtra("img",photoUrl);
                            startActivity(intent);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
            });

            return rowView;
        }

        /**
         * Caches one row's child views so getView does not repeat findViewById each time the row
         * is reused.
         */
        public class ViewHolder
        {
            public LinearLayout ly_detail;
            public TextView txt_name,txt_date,txt_desc,txt_tech_name,txt_amount,txt_status,txt_site,txt_admin_remark;

            public Button btn_view_photo;

        }
    }
}
