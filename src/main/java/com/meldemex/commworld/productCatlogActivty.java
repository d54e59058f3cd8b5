/*
 * Lists the products of the category named by the categoryId and categoryName extras, and opens
 * productDetailActivity for the tapped product. onCreate sets the title and starts
 * getProductThread, which requests the catalogue path for that id behind a progress dialog. The
 * result is posted to the main thread, parsed into productItems and bound through productAdapter.
 * The adapter, the click listener and the result handler all share productItems, so a row's
 * position is also its list index.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.model.productItem;
import com.meldemex.commworld.server.serverApis;
import com.meldemex.commworld.server.serverKeyValue;
import com.meldemex.commworld.server.serverResponseParser;
import com.meldemex.commworld.server.serverResultListener;
import com.meldemex.commworld.server.serverThread;
import com.meldemex.commworld.util.fontManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The products of one category (extras categoryId, categoryName); a tap opens
 * productDetailActivity.
 */
public class productCatlogActivty extends AppCompatActivity {

    /**
     * Static so productDetailActivity's home button can close this screen too.
     */
    public static Activity mContext;
    private ProgressDialog mDialog;
    private ListView lv_products;
    private TextView txt_no_result_found;
    /**
     * Filled only by the result handler; the adapter reads it for rows and the click listener
     * indexes it by the tapped position.
     */
    private ArrayList<productItem> productItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_catalog);
        mContext = this;

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        // Concatenating with "" turns a missing extra into the title "null" instead of passing
        // null to setText.
        txt_title.setText("" + getIntent().getStringExtra("categoryName"));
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
        lv_products = (ListView) findViewById(R.id.lv_products);
        lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productItem item = productItems.get(position);
                // The intent uses the static mContext, which is the most recently created instance
                // of this screen.
                Intent intent = new Intent(mContext, productDetailActivity.class);
                intent.putExtra("productId", item.getId());
                intent.putExtra("Name", item.getName());
                intent.putExtra("Detail", item.getDetail());
                intent.putExtra("MRP", item.getMRP());
                intent.putExtra("SP", item.getSP());
                // The detail screen gets the full image address, or "" when the product has no
                // image path.
                intent.putExtra("ImagePath", getImageAddress(item));
                startActivity(intent);
            }
        });

        // A missing extra becomes the text "null" in the request path; categoryId "7" gives
        // GET_PRODUCT_CATALOGS + "/7".
        getProductThread(getIntent().getStringExtra("categoryId"));
    }

    private String getImageAddress(productItem item) {
        // Joins the base address and the relative path, so a path "a.jpg" gives IMAGE_BASE_API +
        // "a.jpg", while an empty path gives "" rather than the bare base address.
        return item.getImagePath().length() > 0 ? serverApis.IMAGE_BASE_API + item.getImagePath() : "";
    }

    private void getProductThread(String categoryId) {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is built on the static mContext, which this onCreate has just set to this
        // instance.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        new serverThread(serverApis.GET_PRODUCT_CATALOGS + "/" + categoryId, new ArrayList<serverKeyValue>(), false, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Posting to the main looper keeps the dialog dismissal and the list update on the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // Clearing first makes each result replace the list instead of adding to it.
                    productItems.clear();
                    try {
                        JSONArray array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject rec = array.getJSONObject(i);
                            productItem item = new productItem();
                            item.setId(serverResponseParser.getkeyValue_Str(rec, "Id"));
                            item.setName(serverResponseParser.getkeyValue_Str(rec, "Name"));
                            item.setDetail(serverResponseParser.getkeyValue_Str(rec, "Detail"));
                            item.setMRP(serverResponseParser.getkeyValue_Str(rec, "MRP"));
                            item.setSP(serverResponseParser.getkeyValue_Str(rec, "SP"));
                            item.setImagePath(serverResponseParser.getkeyValue_Str(rec, "ImagePath"));
                            // Each record becomes one productItem with the JSON values taken under
                            // the keys Id, Name, Detail, MRP, SP and ImagePath.
                            productItems.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    txt_no_result_found.setVisibility(productItems.size() > 0 ? View.GONE : View.VISIBLE);
                    // A new adapter is set on every result, so the rows are rebuilt from the
                    // refreshed productItems.
                    lv_products.setAdapter(new productAdapter());
                }
            });
        }
    };

    /**
     * Reads productItems directly, so its count and positions match the list the click listener
     * indexes.
     */
    public class productAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productItems.size();
        }

        @Override
        public Object getItem(int position) {
            return productItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fonts are set only when a row is inflated; a recycled row keeps them, so later calls
            // only refresh the data.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_product_item, parent, false);
                ((TextView) convertView.findViewById(R.id.txt_name)).setTypeface(fontManager.getTypeFaceComforttaBold());
                ((TextView) convertView.findViewById(R.id.txt_price)).setTypeface(fontManager.getTypeFaceComforttaRegular());
            }
            // The row text is the name and the SP value prefixed with a rupee sign; SP "250" shows
            // "₹ 250".
            productItem item = productItems.get(position);
            ((TextView) convertView.findViewById(R.id.txt_name)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.txt_price)).setText("₹ " + item.getSP());
            ImageView img_product = (ImageView) convertView.findViewById(R.id.img_product);
            // Uses the same empty-path test as getImageAddress; the else branch sets the
            // placeholder explicitly so a recycled row does not keep the previous product's image.
            if (item.getImagePath().length() > 0) {
                // Picasso shows the placeholder while loading and puts the downloaded image into
                // the row's ImageView.
                Picasso.with(mContext).load(getImageAddress(item)).placeholder(R.drawable.no_img_available).into(img_product);
            } else {
                img_product.setImageResource(R.drawable.no_img_available);
            }
            // The same view is returned whether it was recycled or newly inflated.
            return convertView;
        }
    }
}
