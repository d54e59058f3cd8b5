/*
 * Loads the spare parts list from the server when the screen opens, and shows each part's
 * position, name and selling price. getAllSparePartsThread shows a progress dialog and starts
 * serverThread. mResultListener then runs on the main thread: it dismisses the dialog, rebuilds
 * spareItems from the JSON array and installs a new CustomAdapter over that list. The adapter
 * keeps a reference to the same list rather than a copy, so spareItems is its data.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.model.spareItem;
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

public class technicianSparePartsActivity extends AppCompatActivity {

    private LinearLayout ly_back;
    private TextView txt_title, txt_sr_no, txt_item_name, txt_best_price;
    private RecyclerView rv_spare_parts;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Filled only by mResultListener and shared with the adapter; it is cleared before every
     * parse.
     */
    private ArrayList<spareItem> spareItems = new ArrayList<>();

    private Activity mContext;

    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_spare_parts);
        mContext = this;

        initViews();
        getAllSparePartsThread();
    }

    /**
     * A dialog still showing would leak its window with this screen. The reply that comes later
     * then finds mDialog null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews() {
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("Spare Parts");

        ly_back = findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);

        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_sr_no = findViewById(R.id.txt_sr_no);
        txt_item_name = findViewById(R.id.txt_item_name);
        txt_best_price = findViewById(R.id.txt_best_price);

        rv_spare_parts = findViewById(R.id.rv_spare_parts);
        mLayoutManager = new LinearLayoutManager(mContext);
        rv_spare_parts.setLayoutManager(mLayoutManager);

        setupFont();


    }

    private void setupFont() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_sr_no.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_item_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_best_price.setTypeface(fontManager.getTypeFaceComforttaBold());
    }

    /**
     * Receives the server text from serverThread. The work is posted to the main looper because it
     * touches views, the dialog and Toast.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    // Clearing before parsing keeps items from an earlier reply from mixing with
                    // this one.
                    spareItems.clear();

                    // Only text that starts with "[" and ends with "]" is parsed. Anything else,
                    // including an empty result, shows the error message and leaves the current
                    // adapter in place.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray jsonarr = new JSONArray(result);
                            // Each element becomes a spareItem holding Id, Qty, Name, CP and SP as
                            // strings, while the adapter shows only Name and SP.
                            for (int i = 0; i < jsonarr.length(); i++) {

                                JSONObject jobj = jsonarr.getJSONObject(i);
                                String id = serverResponseParser.getkeyValue_Str(jobj, "Id");

                                String qty = serverResponseParser.getkeyValue_Str(jobj, "Qty");
                                String name = serverResponseParser.getkeyValue_Str(jobj, "Name");
                                String cp = serverResponseParser.getkeyValue_Str(jobj, "CP");
                                String sp = serverResponseParser.getkeyValue_Str(jobj, "SP");

                                spareItem item = new spareItem();
                                item.setId(id);
                                item.setName(name);
                                item.setQty(qty);
                                item.setCP(cp);
                                item.setSP(sp);
                                spareItems.add(item);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }

                        CustomAdapter sparePartsAdapter = new CustomAdapter(spareItems);
                        rv_spare_parts.setAdapter(sparePartsAdapter);
                    } else {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }


                }
            });

        }
    };

    private void getAllSparePartsThread() {
        // Without a connection, no dialog is shown and no request starts, so the list stays empty.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty key-value list, so this request sends no parameters.
        final ArrayList<serverKeyValue> data = new ArrayList<>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        final serverThread thread = new serverThread(serverApis.GET_ALL_SPARE_PARTS_API,
                data, false, mResultListener);
        thread.execute();
    }


    /**
     * Binds one row per spareItem and reads the list it was given directly, so its size is the row
     * count.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder> {

        private ArrayList<spareItem> spareItems;


        public class myViewHolder extends RecyclerView.ViewHolder {

            TextView txt_id, txt_name, txt_price;

            public myViewHolder(View itemView) {
                super(itemView);
                txt_id = itemView.findViewById(R.id.txt_id);
                txt_name = itemView.findViewById(R.id.txt_name);
                txt_price = itemView.findViewById(R.id.txt_price);
            }
        }

        public CustomAdapter(ArrayList<spareItem> spareItems) {
            this.spareItems = spareItems;
        }

        @Override
        public int getItemCount() {
            return spareItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            View view = vi.inflate(R.layout.view_spare_parts, parent, false);
            myViewHolder viewHolder = new myViewHolder(view);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(myViewHolder holder, int position) {
            // Rows are numbered from 1, so position 0 shows "1.".
            holder.txt_id.setText((position + 1) + ".");
            holder.txt_name.setText(spareItems.get(position).getName());

            // The price is SP after "Rs. ", so an SP of "250" shows "Rs. 250".
            holder.txt_price.setText("Rs. " + spareItems.get(position).getSP());

            holder.txt_id.setTypeface(fontManager.getTypeFaceComforttaRegular());
            holder.txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
            holder.txt_price.setTypeface(fontManager.getTypeFaceComforttaRegular());
        }
    }
}
