/*
 * Lists technicians fetched with one Volley GET request and opens a tracking screen for the one
 * tapped. onCreate sets up a vertical RecyclerView and starts the fetch. The response listener,
 * which Volley runs on the main thread, turns a JSON array of objects into technicianItem entries
 * in employeeItems and sets a new teamAdapter over that list. A progress dialog covers the request
 * and is dismissed by both the success and error listeners. If the screen closes first, onDestroy
 * dismisses it and stops the queue.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.model.technicianItem;
import com.meldemex.commworld.server.serverApis;
import com.meldemex.commworld.server.serverResponseParser;
import com.meldemex.commworld.util.CircleTransformation;
import com.meldemex.commworld.util.fontManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianListActivity extends AppCompatActivity {

    /**
     * Static and reassigned in each onCreate, so it points to the most recently created instance.
     * It is the context for dialogs, toasts, Picasso and the tracking intent.
     */
    public static Activity mContext;
    private ProgressDialog mDialog;
    /**
     * Holds the queue of the latest fetch so onDestroy can stop it.
     */
    private RequestQueue requestQueue;

    private TextView txt_title;
    private LinearLayout ly_back;
    private RecyclerView rv_team;
    /**
     * Cleared and refilled by each successful response, then passed to the adapter, which keeps
     * this same list instance.
     */
    private ArrayList<technicianItem> employeeItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_list);
        mContext = this;
        initViews();
        getTeamThread();
    }

    /**
     * A dialog still showing would leak its window with this screen, and the queue's threads would
     * outlive it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Technicians");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv_team = (RecyclerView) findViewById(R.id.rv_team);
        // Rows are laid out only once a layout manager is set, so this happens before any adapter
        // is attached.
        rv_team.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void getTeamThread() {
        // Without a connection, only a toast is shown; no dialog or request is created.
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        final String url = serverApis.GET_TECHNICIAN;
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        employeeItems.clear();
                        System.out.println("Response------------------------" + response);
                        // Only a non-empty body that starts with [ and ends with ] is parsed.
                        // Anything else shows the error toast and leaves the cleared list empty.
                        if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                            try {
                                JSONArray jsonAllUser = new JSONArray(response);
                                for (int i = 0; i < jsonAllUser.length(); i++) {
                                    JSONObject jsonObj = jsonAllUser.getJSONObject(i);
                                    // Each object supplies Id, Name and Photo. Id is later passed
                                    // to the tracking screen, and Photo is a path appended to
                                    // IMAGE_BASE_API.
                                    String sUserId = serverResponseParser.getkeyValue_Str(jsonObj, "Id");
                                    String sFullName = serverResponseParser.getkeyValue_Str(jsonObj, "Name");
                                    String sPhoto = serverResponseParser.getkeyValue_Str(jsonObj, "Photo");
                                    technicianItem item = new technicianItem();
                                    item.setId(sUserId);
                                    item.setFullName(sFullName);
                                    item.setPhoto(sPhoto);
                                    employeeItems.add(item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                        // The adapter is set even when the response was rejected, so an earlier
                        // list is replaced by an empty one.
                        teamAdapter adapter = new teamAdapter(employeeItems);
                        rv_team.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
            }
        });
        // A new request queue is created for every fetch, and stopped with the screen.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    public class teamAdapter extends RecyclerView.Adapter<teamAdapter.myViewHolder> {

        private ArrayList<technicianItem> employeeItems;

        public teamAdapter(ArrayList<technicianItem> employeeItems) {
            this.employeeItems = employeeItems;
        }

        @Override
        public int getItemCount() {
            return employeeItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_technician_item, parent, false);
            return new myViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {
            holder.txt_name.setText(employeeItems.get(position).getFullName());
            // An empty photo path skips Picasso and shows the bundled male image. Otherwise that
            // same image is the placeholder while loading, and the loaded photo is cropped to a
            // circle.
            if (employeeItems.get(position).getPhoto().length() > 0) {
                try {
                    Picasso.with(mContext)
                            .load(serverApis.IMAGE_BASE_API + employeeItems.get(position).getPhoto())
                            .placeholder(R.drawable.male)
                            .transform(new CircleTransformation())
                            .into(holder.img_user_photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.img_user_photo.setImageResource(R.drawable.male);
            }

            // The listener is set again on every bind, so a recycled row opens whichever
            // technician is now at this position. The id, name and photo go to trackingActivity as
            // the extras userId, name and photo.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sUserId = employeeItems.get(position).getId();
                    Intent intent = new Intent(mContext, trackingActivity.class);
                    intent.putExtra("userId", sUserId);
                    intent.putExtra("name", employeeItems.get(position).getFullName());
                    intent.putExtra("photo", employeeItems.get(position).getPhoto());
                    startActivity(intent);
                }
            });
        }

        public class myViewHolder extends RecyclerView.ViewHolder {
            TextView txt_name;
            ImageView img_user_photo;

            public myViewHolder(View itemView) {
                super(itemView);
                // Views are looked up and the name typeface is set once per inflated row, not on
                // every bind.
                img_user_photo = (ImageView) itemView.findViewById(R.id.img_user_photo);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                txt_name.setTypeface(fontManager.getTypeFaceComforttaBold());
            }
        }
    }

}
