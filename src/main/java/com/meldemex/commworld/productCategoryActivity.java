/*
 * Loads the product categories once when the screen is created and lets a tap open that category's
 * products. onCreate wires the views and calls getCategoryThread, which shows a progress dialog
 * and starts serverThread with mResultListener. The result is posted to the main thread, parsed
 * into two lists kept in step by index, and bound to the ListView. The click listener reads both
 * lists at the tapped position, so they must stay parallel to the adapter's rows.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import org.json.JSONObject;

/**
 * The product categories (GetProductCategory); a tap opens productCatlogActivty with that
 * category's products.
 */
public class productCategoryActivity extends AppCompatActivity {

    /**
     * Static so productDetailActivity's home button can close this screen too.
     */
    public static Activity mContext;
    private ProgressDialog mDialog;
    private ListView lv_category;
    private TextView txt_no_result_found;
    /**
     * categoryIds and categoryNames are parallel: index i of each comes from the same JSON record,
     * and only the names are shown, so a row's position finds its id.
     */
    private ArrayList<String> categoryIds = new ArrayList<>();
    private ArrayList<String> categoryNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        // Because mContext is static, the most recently created instance overwrites it, including
        // technicianProductCategoryActivity, which runs this onCreate before setting its own
        // field.
        mContext = this;

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Product Catalogue");
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        LinearLayout ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        lv_category = (ListView) findViewById(R.id.lv_category);
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(productCategoryActivity.this, productCatlogActivty.class);
                // The position indexes the id list directly; this holds because the adapter is
                // built from categoryNames, which grows in step with categoryIds.
                intent.putExtra("categoryId", categoryIds.get(position));
                intent.putExtra("categoryName", categoryNames.get(position));
                startActivity(intent);
            }
        });

        // The request is made only here, so coming back to this screen shows the list already
        // loaded instead of fetching it again.
        getCategoryThread();
    }

    private void getCategoryThread() {
        // With no connection the method returns before any dialog or request, so the list never
        // gets an adapter and stays empty.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        mDialog = new ProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        new serverThread(serverApis.GET_PRODUCT_CATEGORY, new ArrayList<serverKeyValue>(), false, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // The UI work is posted to the main looper so that dismissing the dialog and touching
            // the views happen on the UI thread, whichever thread onComplete runs on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is set to null after dismissal, so the null check keeps a second
                    // result from dismissing it twice.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // Both lists are cleared together before parsing, so a repeated result
                    // replaces the rows instead of appending to them and the lists stay the same
                    // length.
                    categoryIds.clear();
                    categoryNames.clear();
                    // Any exception, such as a result that is an error object rather than a JSON
                    // array, is caught here; records parsed before the failing one stay in the
                    // lists and are shown.
                    try {
                        JSONArray array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject rec = array.getJSONObject(i);
                            categoryIds.add(serverResponseParser.getkeyValue_Str(rec, "Id"));
                            categoryNames.add(serverResponseParser.getkeyValue_Str(rec, "Name"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty result, for example "[]", leaves size 0, which shows the no-result
                    // text; one or more records hide it.
                    txt_no_result_found.setVisibility(categoryNames.size() > 0 ? View.GONE : View.VISIBLE);
                    lv_category.setAdapter(new ArrayAdapter<>(productCategoryActivity.this, R.layout.view_category_item, R.id.txt_name, categoryNames));
                }
            });
        }
    };
}
