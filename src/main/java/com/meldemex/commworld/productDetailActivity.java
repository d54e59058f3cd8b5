/*
 * Shows one product whose details come in as intent extras, lets the user set a quantity, keeps a
 * total price and a discount on screen, and sends an order for that product to the server.
 * onCreate reads the user id from preferences and the product fields from the extras, builds the
 * top bar, the footer and the main views, and then works out the first total. A text watcher on
 * the quantity field keeps the qty field in step with the input and redraws the total. Submit
 * builds the order URL from user id, product id and qty and starts a serverThread. mOrderListener
 * takes the reply on the main looper, closes the progress dialog and, when the reply holds an
 * order number above zero, swaps the detail layout for the success layout.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.meldemex.commworld.util.PrefHelper;
import com.meldemex.commworld.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prices stay as the strings received in the extras and are parsed each time a total or discount
 * is needed.
 */
public class productDetailActivity extends AppCompatActivity
{
    private ImageView img_back,img_product;
    private TextView txt_product_name,txt_product_description,txt_description,txt_discount;
    private TextView txt_sp_price,txt_mrp_price;
    private TextView txt_qty,txt_total_price,txt_thanks,txt_msg,txt_order_no_msg,txt_order_no;
    private EditText edt_qty;
    private Button btn_submit;

    private LinearLayout ly_product_detail,ly_order_successful;

    /**
     * A new dialog is made for each order. It is set to null once dismissed so a later reply does
     * not dismiss it twice.
     */
    private ProgressDialog mDialog;
    private Activity mContext;
    private String sUserId="";
    private String sProductId="";
    private String sProductName="";
    private String sProductDescription="";
    private String sMRPPrice="";
    private String sSPPrice="";
    private String sImagePath="";

    /**
     * Shared by the total and discount rounding. The pattern keeps at most two fraction digits and
     * drops trailing zeros. The separator is always '.', whatever the device's locale, so that the
     * text parses back as a number.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Starts at 1 so the total can be drawn in onCreate before the user types anything. A value of
     * 0 means the field is empty or not a number, and submit is then blocked.
     */
    private int qty=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        mContext =this;
        // Empty when no id is stored. It becomes the first path segment of the order URL.
        sUserId = PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");
        Bundle b =getIntent().getExtras();

        // Every extra is read as a string with an empty default, so a missing key shows as blank
        // text instead of "null".
        sProductId = b.getString("productId","");
        sProductName =b.getString("Name","");
        sProductDescription =b.getString("Detail","");
        sMRPPrice =b.getString("MRP","");
        sSPPrice =b.getString("SP","");
        sImagePath =b.getString("ImagePath","");

        System.out.println("productDetail userid==="+sUserId);
        System.out.println("productDetail sProductId==="+sProductId);

        // initViews must run before calculatedTotalPrice, because the total is written into
        // txt_total_price, which is only looked up there.
        topBarViews();
        footerViews();
        initViews();
        calculatedTotalPrice();
        try
        {
            // Puts the cursor after the existing text so that typing appends to the shown
            // quantity.
            edt_qty.setSelection(edt_qty.getText().length());
        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    //--------------------------------------------------------------------------------------------------------
    //                                              Top Bar
    //--------------------------------------------------------------------------------------------------------
    private void topBarViews()
    {
        TextView txtRespName,txtMobileNo,txt_Date;
        ImageView imgHome;

        txtRespName = (TextView)findViewById(R.id.txt_name);
        txtMobileNo = (TextView)findViewById(R.id.txt_mobile);
        txt_Date = (TextView)findViewById(R.id.txt_date);
        imgHome = (ImageView) findViewById(R.id.img_home);

        txtRespName.setTypeface(fontManager.getTypeFaceComforttaBold());
        txtMobileNo.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_Date.setTypeface(fontManager.getTypeFaceComforttaRegular());

        try
        {
            String sName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String sMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");

            // Day, abbreviated month name and four-digit year. The month name comes from the
            // device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
            System.out.println("today Date is===="+currentDateandTime);

            txtRespName.setText(sName);
            txtMobileNo.setText(sMobile);
            txt_Date.setText(""+currentDateandTime);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each listed screen keeps itself in a static mContext field. Home finishes each
                // one still open, then this screen. Clearing the field stops a later tap from
                // finishing an activity that is already gone.
                if (productCategoryActivity.mContext != null)
                {
                    productCategoryActivity.mContext.finish();
                    productCategoryActivity.mContext = null;
                }

                if (technicianProductCategoryActivity.mContext != null)
                {
                    technicianProductCategoryActivity.mContext.finish();
                    technicianProductCategoryActivity.mContext = null;
                }
                if (productCatlogActivty.mContext != null)
                {
                    productCatlogActivty.mContext.finish();
                    productCatlogActivty.mContext = null;
                }

                finish();
            }
        });


    }

    //--------------------------------------------------------------------------------------------------------
    //                                         Footer View
    //--------------------------------------------------------------------------------------------------------
    private void footerViews()
    {
        TextView txtFacingProblem,txtCompanyname;
        ImageView img_call;


        txtFacingProblem = (TextView)findViewById(R.id.txt_facing_problem);
        txtCompanyname = (TextView)findViewById(R.id.txt_company_name);
        img_call = (ImageView) findViewById(R.id.img_call);

        txtFacingProblem.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txtCompanyname.setTypeface(fontManager.getTypeFaceComforttaRegular());

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only opens the dialer with the number filled in and places no call. Nothing
                // happens when the resource string is empty.
                String sCallCenter = getResources().getString(R.string.txt_call_center);
                if (sCallCenter.length() > 0)
                {
                    try
                    {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sCallCenter));
                        startActivity(callIntent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------
    //                                          init Views
    //--------------------------------------------------------------------------------------------------------
    private void initViews()
    {
        ly_order_successful = (LinearLayout)findViewById(R.id.ly_order_successful);
        ly_product_detail = (LinearLayout)findViewById(R.id.ly_product_detail);

        txt_product_name = (TextView)findViewById(R.id.txt_product_name);
        txt_product_description = (TextView)findViewById(R.id.txt_product_description);

        txt_sp_price = (TextView)findViewById(R.id.txt_sp_price);
        txt_mrp_price = (TextView)findViewById(R.id.txt_mrp_price);
        txt_description = (TextView)findViewById(R.id.txt_description);
        txt_discount = (TextView)findViewById(R.id.txt_discount);

        txt_qty = (TextView)findViewById(R.id.txt_qty);
        txt_total_price = (TextView)findViewById(R.id.txt_total_price);
        edt_qty = (EditText)findViewById(R.id.edt_qty);

        txt_thanks = (TextView)findViewById(R.id.txt_thanks);
        txt_msg = (TextView)findViewById(R.id.txt_msg);
        txt_order_no_msg = (TextView)findViewById(R.id.txt_order_no_msg);
        txt_order_no = (TextView)findViewById(R.id.txt_order_no);

        txt_product_name.setText(""+sProductName);
        txt_product_description.setText(""+sProductDescription);

        // The price strings are shown as received, without rounding or formatting.
        txt_mrp_price.setText("₹ "+sMRPPrice);
        txt_sp_price.setText("₹ "+sSPPrice);

        float discount = getDiscount(sMRPPrice,sSPPrice);

        // The discount text is set only when the MRP is above the selling price and both parse.
        // Otherwise the view keeps whatever text the layout gives it.
        if (discount > 0)
        {
            // Float's string form is used, so 23.08 shows as "-23.08%" and 25 shows as "-25.0%".
            txt_discount.setText("-"+discount +"%");

        }

        img_product = (ImageView)findViewById(R.id.img_product);
        // The image loads only when a path was passed in. Picasso shows the placeholder drawable
        // until the load finishes.
        if (sImagePath.length() > 0)
        {
            Picasso.with(mContext).load(sImagePath).placeholder(R.drawable.no_img_available).into(img_product);
        }

        img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        edt_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                try {
                    String sValue = edt_qty.getText().toString().trim();

                    try
                    {
                        // An empty or non-numeric entry, or one too large for an int, throws, so
                        // qty becomes 0. A negative entry is kept as it is, which hides the total
                        // and blocks submit just like 0.
                        qty = Integer.parseInt(""+sValue);

                        if (qty == 0)
                        {
                            // Replacing "0" with "1" runs this watcher again, which sets qty to 1
                            // and redraws. When control returns here, the outer call redraws again
                            // with qty already 1.
                            edt_qty.setText("1");
                        }
                    }  catch (NumberFormatException ex)
                    {
                        ex.printStackTrace();
                        // The field can be cleared without being refilled. Zero hides the total
                        // and makes submit show a toast.
                        qty = 0;
                    }

                    calculatedTotalPrice();
                }  catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only a positive quantity reaches the server. The connection check and progress
                // dialog come after this test.
                if (qty > 0) {
                    productOrderThread();
                }
                else
                {
                    Toast.makeText(mContext,"Please enter quantity",Toast.LENGTH_SHORT).show();
                }
            }
        });
        setupFont();
    }

    //--------------------------------------------------------------------------------------------------------
    //                                           setupFont
    //--------------------------------------------------------------------------------------------------------
    private void setupFont()
    {
        txt_product_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_description.setTypeface(fontManager.getTypeFaceComforttaBold());

        txt_product_description.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_sp_price.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_mrp_price.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_discount.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_qty.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_total_price.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_qty.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_thanks.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_msg.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_order_no.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_order_no_msg.setTypeface(fontManager.getTypeFaceComforttaRegular());

    }

    //--------------------------------------------------------------------------------------------------------
    //                                        Calculated Total Price
    //--------------------------------------------------------------------------------------------------------

    private void calculatedTotalPrice()
    {
        try
        {
            if (qty > 0)
            {

                // A selling price that will not parse is caught by the outer handler, and the
                // total view keeps its previous state. Example: SP "10" and qty 4 give 40.0, which
                // formats to "40" and then shows as "Total Price : ₹ 40.0".
                double price = Double.parseDouble(sSPPrice);
                double product = price * qty;

                double performRound=0.0;
                try
                {
                     // Rounds through text. Example: 3 × 12.345 = 37.035 formats to "37.04" and
                     // parses back as 37.04. On a parse failure the method returns, leaving the
                     // view unchanged.
                     performRound = Double.valueOf(decimalFormat.format(product));
                }
                catch (NumberFormatException ex)
                {
                    ex.printStackTrace();
                    return;
                }


                txt_total_price.setVisibility(View.VISIBLE);
                txt_total_price.setText("Total Price : ₹ "+performRound);
            }
            else
            {
                // Reached when qty is 0 or negative, so no stale total stays visible.
                txt_total_price.setVisibility(View.GONE);
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------------------------------------
    //                                       calculated discount
    //--------------------------------------------------------------------------------------------------------
    private float getDiscount(String sMRPPrice,String sSPPrice)
    {
        // Returns 0 when either string fails to parse or when the MRP is not above the selling
        // price. The caller treats 0 as "show no discount".
        float discount=0;
        System.out.println("mrp string===="+sMRPPrice);
        System.out.println("sellingPrice string===="+sSPPrice);
        try {


            float mrp =Float.parseFloat(sMRPPrice);
            float sellingPrice =Float.parseFloat(sSPPrice);

            System.out.println("mrp float===="+mrp);
            System.out.println("sellingPrice float===="+sellingPrice);

            // When the selling price is 0 or more, this test also makes the MRP positive, so the
            // division below never divides by zero.
            if (mrp > sellingPrice)
            {
                System.out.println("if condition true in mrp value");
                // Example: MRP 130 and SP 100 give 100 - 76.923 = 23.077, which formats to "23.08"
                // and is stored as 23.08f.
                discount =  100 - (sellingPrice / mrp) * 100;
                discount = Float.valueOf(decimalFormat.format(discount));
            }

            System.out.println("discount===="+discount);

        } catch (NumberFormatException ex)
        {
            ex.printStackTrace();
            System.out.println("numberecxpetion====");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.out.println("exception====");
        }

        System.out.println("discount final===="+discount);

        return discount;


    }

    //--------------------------------------------------------------------------------------------------------
    //                                        product Order Thread
    //--------------------------------------------------------------------------------------------------------
    private void productOrderThread()
    {
        // Checked before the dialog is shown, so an offline tap only shows a toast.
        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            return;
        }

        // Every order value travels in the URL path and the parameter list stays empty. Example:
        // user "7", product "12" and qty 3 give SAVE_ORDER_API + "/7/12/3".
        String sUrl = serverApis.SAVE_ORDER_API + "/" + sUserId + "/" + sProductId + "/" + qty;
        System.out.println("productDetail save order url is===="+sUrl);

        ArrayList<serverKeyValue> params = new ArrayList<serverKeyValue>();

        mDialog = new ProgressDialog(mContext);
        // A touch outside does not close the dialog. It stays up until the reply arrives.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread(sUrl,params,false,mOrderListener).execute();

    }
    //--------------------------------------------------------------------------------------------------------
    //                         product order listener
    //--------------------------------------------------------------------------------------------------------
    serverResultListener mOrderListener = new serverResultListener() {
        @Override
        public void onComplete(final String result)
        {

            // Posts onto the main looper, so the dialog and view changes run on the UI thread
            // whichever thread calls onComplete.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run()
                {
                    if(mDialog != null && mDialog.isShowing())
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);
                    if (result != null && result.length() > 0) {
                        // A quick check on the reply's shape before JSON parsing. Anything not
                        // wrapped in braces gets the generic error toast.
                        if (result.startsWith("{") && result.endsWith("}"))
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(result);

                                int nOrderNo = serverResponseParser.getkeyValue_Int(obj, "OrderNo");
                                // An order number of 0 or less dismisses the dialog without a
                                // toast, and the detail layout stays on screen.
                                if (nOrderNo > 0)
                                {
                                    // Hiding the detail layout also hides the quantity field and
                                    // submit button, so the same screen cannot place a second
                                    // order.
                                    ly_order_successful.setVisibility(View.VISIBLE);
                                    ly_product_detail.setVisibility(View.GONE);

                                    txt_order_no.setText(""+nOrderNo);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem. Please try again later!",
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                        else
                        {
                            Toast.makeText(mContext, "There is some problem. Please try again later!",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    else
                    {

                        Toast.makeText(mContext, "There is some problem. Please try again later!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    };

}
