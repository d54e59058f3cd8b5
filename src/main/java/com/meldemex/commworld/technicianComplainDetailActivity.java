package com.meldemex.commworld;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.dialogs.imagePickerDialog;
import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.model.complainItem;
import com.meldemex.commworld.model.spareItem;
import com.meldemex.commworld.server.serverApis;
import com.meldemex.commworld.server.serverKeyValue;
import com.meldemex.commworld.server.serverResponseParser;
import com.meldemex.commworld.server.serverResultListener;
import com.meldemex.commworld.server.serverThread;
import com.meldemex.commworld.util.PrefHelper;
import com.meldemex.commworld.util.fontManager;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is also the date-set listener: onDateSet formats a chosen date into the complaint-date
 * field and sComplainDate.
 */
public class technicianComplainDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private static final int READ_STORES = 1;
    /**
     * These rating texts are what the status update sends as TechRating; each star handler stores
     * one of them, so the second star, for example, sends "Average" through FAIR.
     */
    public static final String GOOD = "Good";
    public static final String VERY_GOOD = "Very Good";
    public static final String POOR = "POOR";
    public static final String FAIR = "Average";
    public static final String EXCELLENT = "Excellent";
    private static String[] PERMISSIONS_READ_STORES = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Shared by every request that shows progress; each request start replaces it, and each
     * listener dismisses it and sets it to null.
     */
    private ProgressDialog mDialog;
    private Activity mContext;
    private TextView txt_title;
    private LinearLayout ly_back,ly_photos,ly_spare_parts,ly_ratings;
    private TextView txt_customer_name,txt_mobile,txt_area,txt_address,txt_city,txt_project_name,txt_problem_category,
            txt_complain_no,txt_complain_date,txt_complain_by,txt_received_by,txt_complain_info,txt_status,txt_model,
    txt_alloted_to,txt_remarks,txt_work_desc,txt_customer_OTP,txt_resend_OTP,txt_support_2,txt_support_3,txt_spare_parts;
    private EditText edt_customer_name,edt_mobile,edt_area,edt_address,edt_city,edt_project_name,edt_problem_category,
            edt_comp_no,edt_comp_date,edt_comp_info,edt_comp_by,edt_received_by,edt_status,edt_model,
            edt_alloted_to,edt_remarks,edt_work_desc,edt_customer_OTP,edt_support_2,edt_support_3;
    private Button btn_submit,btn_signature,btn_img_capture;
    private ImageView img_call,img_view_on_map,img_1,img_2,img_3,img_4,img_5,img_6,img_del_1,img_del_2,img_del_3,img_del_4,img_del_5,img_del_6;
    /**
     * statusName is filled by statusJSON and stays null until the master list parses, which keeps
     * the status picker from opening.
     */
    private String[] customerId = null, customerName = null, technicianId = null, technicianName = null, employeeId = null,
            employeeName = null, problemName, statusName;
    /**
     * Form values captured at submit time: sStatus, sRemark, sWorkDescription and sCustomerOTP are
     * read from the fields in the submit handler and then sent by updateStatusThread. An empty
     * mSignatureDirPath means no signature has been taken.
     */
    private String userId = "", sCustomerId = "", sEmployeeId = "", sTechnicianId = "", sComplainInfo = "", sStatus = "",
            sComplainDate = "", sScheduleDate = "",sRemark="",sWorkDescription="",sModel="",
            sComplaintBy="",sComplainNumber="",sCustomerOTP="",mSignatureDirPath="";
    /**
     * Set from mSignatureDirPath in signatureUpdateThread and read by signaturepost on the
     * background thread.
     */
    private File mSignatureFile = null;
    private boolean isSignatureUploaded=false;
    private complainItem itemObj=null;
    /**
     * Compared against technicianHomeActivity.COMPLAINT and SERVICES to relabel the form, and sent
     * as the type part of every upload and of the status update. It is 0 when the intent has no
     * such extra.
     */
    private int complainType=0;
    /**
     * Camera photos are written into a CWorld folder in external storage; createDirectory makes
     * the folder before each capture.
     */
    private String rootDir = Environment.getExternalStorageDirectory() + File.separator + "CWorld"; //foldername
    File rootFile=null;
    /**
     * The current image source: either the camera's target file or the resolved path of a gallery
     * pick. compressImageFile reads it, and the photo upload attaches a part only while it is
     * non-null.
     */
    private File file;
    private Uri fileUri;
    /**
     * Photos in display order. Index i shows in slot i+1 and is sent as the (i+1)-th photo request
     * of the submit chain.
     */
    ArrayList<File> imageFiles=new ArrayList<>();
    /**
     * Index into imageFiles of the photo the next upload sends. It is reset to 0 after the
     * signature upload succeeds and advanced after each photo response.
     */
    private int imageCounter=0;
    /**
     * At most one picker dialog is kept; the capture handler dismisses any old one before making a
     * new one.
     */
    private imagePickerDialog imagePickerDialogObj=null;
    TextView txt_rating;
    ImageView rate_1,rate_2,rate_3,rate_4,rate_5;
    /**
     * Empty until a star is tapped; an empty rating is left out of the status update.
     */
    public String mSelectedCompanyRating="";
    /**
     * spareItemsViews holds one inflated row per spareItems entry, in the same order; the quantity
     * field of each row carries its spareItem as its tag.
     */
    private ArrayList<spareItem> spareItems = new ArrayList<spareItem>();
    private ArrayList<View> spareItemsViews = new ArrayList<View>();
    /**
     * JSON array text built at submit, or empty when no quantity was entered; an empty value makes
     * the status update omit the items part.
     */
    private String sSparePartsDetails="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_complain_detail);
        mContext=this;
        // The lists start empty for each new instance. Only the camera target file is restored
        // from saved state, not the photo list.
        spareItems.clear();
        spareItemsViews.clear();
        imageFiles.clear();
        if (savedInstanceState != null) {
            // Restores the camera target, so a capture that finishes after the screen was
            // recreated can still be compressed and added.
            file = (File) savedInstanceState.getSerializable("file");
        }
        // userId is compared with the job's assigned technician id to decide whether the editing
        // controls are shown.
        userId=PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");
        // Clearing the stored signature path means a path left from an earlier job cannot count as
        // this job's signature; onResume picks up only a path stored after this point.
        PrefHelper.setString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH,"");

        itemObj=(complainItem)getIntent().getSerializableExtra("complainDetail");
        complainType=getIntent().getIntExtra("complainType",0);
        // Nothing can be shown without the complainItem extra. The return matters because
        // initViews dereferences itemObj.
        if (itemObj==null) {
            Toast.makeText(mContext, "There is some problem.  Please refresh page.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The views must exist before the two requests start, because their listeners write into
        // the fields and the spare-parts container.
        initViews();
        getAllSparePartsThread();
        // Only this request shows the progress dialog; the spare-parts request above runs without
        // one.
        bookComplainMasterThread();
    }

    /**
     * Keeps the camera's target file, so a screen that the system recreates while the camera app
     * is in front still finds the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", file);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, including after the signature screen
        // closes. A non-empty stored path becomes the signature to upload; an empty one leaves the
        // previous path in place.
        String sPath=PrefHelper.getString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH,"");
        if (sPath.length()>0) {
            mSignatureDirPath=sPath;
        }
    }

    private void initViews() {
        txt_title= (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Detail");

        ly_back=(LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly_photos=(LinearLayout)findViewById(R.id.ly_photos);
        ly_ratings=(LinearLayout)findViewById(R.id.ly_ratings);
        ly_spare_parts=(LinearLayout)findViewById(R.id.ly_spare_parts);


        txt_customer_name=(TextView)findViewById(R.id.txt_customer_name);
        txt_mobile=(TextView)findViewById(R.id.txt_mobile);
        txt_area=(TextView)findViewById(R.id.txt_area);
        txt_address=(TextView)findViewById(R.id.txt_address);
        txt_city=(TextView)findViewById(R.id.txt_city);
        txt_complain_no=(TextView)findViewById(R.id.txt_complain_no);
        txt_complain_date=(TextView)findViewById(R.id.txt_complain_date);
        txt_complain_info=(TextView)findViewById(R.id.txt_complain_info);
        txt_complain_by=(TextView)findViewById(R.id.txt_complain_by);
        txt_received_by=(TextView)findViewById(R.id.txt_received_by);
        txt_status=(TextView)findViewById(R.id.txt_status);
        txt_model=(TextView)findViewById(R.id.txt_model);
        txt_alloted_to=(TextView)findViewById(R.id.txt_alloted_to);
        txt_remarks=(TextView)findViewById(R.id.txt_remarks);
        txt_work_desc=(TextView)findViewById(R.id.txt_work_desc);
        txt_problem_category=(TextView)findViewById(R.id.txt_problem_category);
        txt_project_name=(TextView)findViewById(R.id.txt_project_name);
        txt_customer_OTP=(TextView)findViewById(R.id.txt_customer_OTP);
        txt_resend_OTP=(TextView)findViewById(R.id.txt_resend_OTP);
        txt_rating=(TextView)findViewById(R.id.txt_rating);
        txt_support_2=(TextView)findViewById(R.id.txt_support_2);
        txt_support_3=(TextView)findViewById(R.id.txt_support_3);
        txt_spare_parts=(TextView)findViewById(R.id.txt_spare_parts);


        edt_customer_name=(EditText)findViewById(R.id.edt_customer_name);
        edt_mobile=(EditText)findViewById(R.id.edt_mobile);
        edt_area=(EditText)findViewById(R.id.edt_area);
        edt_city=(EditText)findViewById(R.id.edt_city);
        edt_address=(EditText)findViewById(R.id.edt_address);
        edt_comp_no=(EditText)findViewById(R.id.edt_comp_no);
        edt_comp_date=(EditText)findViewById(R.id.edt_comp_date);
        edt_comp_info=(EditText)findViewById(R.id.edt_comp_info);
        edt_comp_by=(EditText)findViewById(R.id.edt_comp_by);
        edt_received_by=(EditText)findViewById(R.id.edt_received_by);
        edt_status=(EditText)findViewById(R.id.edt_status);
        edt_model=(EditText)findViewById(R.id.edt_model);
        edt_alloted_to=(EditText)findViewById(R.id.edt_alloted_to);
        edt_remarks=(EditText)findViewById(R.id.edt_remarks);
        edt_work_desc=(EditText)findViewById(R.id.edt_work_desc);
        edt_customer_OTP=(EditText)findViewById(R.id.edt_customer_OTP);
        edt_project_name=(EditText)findViewById(R.id.edt_project_name);
        edt_problem_category=(EditText)findViewById(R.id.edt_problem_category);
        edt_support_2=(EditText)findViewById(R.id.edt_support_2);
        edt_support_3=(EditText)findViewById(R.id.edt_support_3);
        img_call=(ImageView)findViewById(R.id.img_call);
        img_view_on_map=(ImageView)findViewById(R.id.img_view_on_map);

        img_1=(ImageView)findViewById(R.id.img_1);
        img_2=(ImageView)findViewById(R.id.img_2);
        img_3=(ImageView)findViewById(R.id.img_3);
        img_4=(ImageView)findViewById(R.id.img_4);
        img_5=(ImageView)findViewById(R.id.img_5);
        img_6=(ImageView)findViewById(R.id.img_6);
        img_del_1=(ImageView)findViewById(R.id.img_del_1);
        img_del_2=(ImageView)findViewById(R.id.img_del_2);
        img_del_3=(ImageView)findViewById(R.id.img_del_3);
        img_del_4=(ImageView)findViewById(R.id.img_del_4);
        img_del_5=(ImageView)findViewById(R.id.img_del_5);
        img_del_6=(ImageView)findViewById(R.id.img_del_6);

        rate_1=(ImageView)findViewById(R.id.rate_1);
        rate_2=(ImageView)findViewById(R.id.rate_2);
        rate_3=(ImageView)findViewById(R.id.rate_3);
        rate_4=(ImageView)findViewById(R.id.rate_4);
        rate_5=(ImageView)findViewById(R.id.rate_5);

        btn_img_capture=(Button)findViewById(R.id.btn_img_capture);
        btn_signature=(Button)findViewById(R.id.btn_signature);
        btn_submit=(Button)findViewById(R.id.btn_submit);

        // COMPLAINT and SERVICES change the submit label; the SERVICES branch also hides the
        // complaint description and problem-category rows.
        if (complainType==technicianHomeActivity.COMPLAINT) {
            btn_submit.setText("Pre-Solve Complaint");
        } else if (complainType==technicianHomeActivity.SERVICES) {
            btn_submit.setText("Pre-Solve Service");
            txt_complain_info.setVisibility(View.GONE);
            edt_comp_info.setVisibility(View.GONE);
            txt_problem_category.setVisibility(View.GONE);
            edt_problem_category.setVisibility(View.GONE);
        }

        // Service jobs reuse the complaint number and date fields under service labels.
        if (complainType==technicianHomeActivity.SERVICES) {
            txt_complain_no.setText("Service No.");
            txt_complain_date.setText("Service Date");
        }

        // The customer fields are filled only when a customer is attached; otherwise they keep
        // their layout defaults.
        if (itemObj.getCustomerItemObj()!=null) {
            edt_customer_name.setText(itemObj.getCustomerItemObj().getName());
            edt_mobile.setText(itemObj.getCustomerItemObj().getMobile());
            edt_area.setText(itemObj.getCustomerItemObj().getArea());
            edt_city.setText(itemObj.getCustomerItemObj().getCity());
            edt_address.setText(itemObj.getCustomerItemObj().getAddress());
        }
        edt_comp_no.setText(itemObj.getComplainNumber());
        edt_comp_date.setText(itemObj.getComplainDate());
        edt_comp_info.setText(itemObj.getComplainDesc());
        edt_comp_by.setText(itemObj.getComplainBy());
        edt_project_name.setText(itemObj.getProjectName());
        edt_problem_category.setText(itemObj.getProblemCategory());
        edt_status.setText(itemObj.getStatus());
        edt_model.setText(itemObj.getModel());
        edt_alloted_to.setText(itemObj.getAssignedTo());
        edt_remarks.setText(itemObj.getDescription());
        edt_support_2.setText(itemObj.getSupport2());
        edt_support_3.setText(itemObj.getSupport3());

        // Only the assigned technician can work on this complaint
        if ((userId.length()<=0) || !(userId.equalsIgnoreCase(""+itemObj.getAssignedToID()))) {
            // Reached when userId is empty or differs from the assigned id, compared as text
            // ignoring case; an assigned id of 42 matches a userId of "42". Hiding these buttons
            // removes every way to add photos, take a signature or submit from this screen.
            ly_photos.setVisibility(View.GONE);
            ly_ratings.setVisibility(View.GONE);
            btn_img_capture.setVisibility(View.GONE);
            btn_signature.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            edt_customer_OTP.setVisibility(View.GONE);
            txt_resend_OTP.setVisibility(View.GONE);
            txt_customer_OTP.setVisibility(View.GONE);
            txt_rating.setVisibility(View.GONE);
        }

        // Each star sets the rating and fills itself and every star to its left: star 1 maps to
        // POOR, 2 to FAIR ("Average"), 3 to GOOD, 4 to VERY_GOOD and 5 to EXCELLENT. Tapping a
        // lower star after a higher one overwrites the choice.
        rate_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCompanyRating=POOR;
                rate_1.setImageResource(R.drawable.star_selected);
                rate_2.setImageResource(R.drawable.star_unselected);
                rate_3.setImageResource(R.drawable.star_unselected);
                rate_4.setImageResource(R.drawable.star_unselected);
                rate_5.setImageResource(R.drawable.star_unselected);
            }
        });

        rate_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCompanyRating=FAIR;
                rate_1.setImageResource(R.drawable.star_selected);
                rate_2.setImageResource(R.drawable.star_selected);
                rate_3.setImageResource(R.drawable.star_unselected);
                rate_4.setImageResource(R.drawable.star_unselected);
                rate_5.setImageResource(R.drawable.star_unselected);
            }
        });

        rate_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCompanyRating=GOOD;
                rate_1.setImageResource(R.drawable.star_selected);
                rate_2.setImageResource(R.drawable.star_selected);
                rate_3.setImageResource(R.drawable.star_selected);
                rate_4.setImageResource(R.drawable.star_unselected);
                rate_5.setImageResource(R.drawable.star_unselected);
            }
        });

        rate_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCompanyRating=VERY_GOOD;
                rate_1.setImageResource(R.drawable.star_selected);
                rate_2.setImageResource(R.drawable.star_selected);
                rate_3.setImageResource(R.drawable.star_selected);
                rate_4.setImageResource(R.drawable.star_selected);
                rate_5.setImageResource(R.drawable.star_unselected);
            }
        });

        rate_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCompanyRating=EXCELLENT;
                rate_1.setImageResource(R.drawable.star_selected);
                rate_2.setImageResource(R.drawable.star_selected);
                rate_3.setImageResource(R.drawable.star_selected);
                rate_4.setImageResource(R.drawable.star_selected);
                rate_5.setImageResource(R.drawable.star_selected);

            }
        });

        // Each thumbnail opens the photo at its index full-screen, but only if the list reaches
        // that index and the file still exists on disk; tapping an empty slot does nothing.
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>0) {
                    File f1=imageFiles.get(0);
                    if (f1.exists()) {
                        String imagePath=f1.getAbsolutePath();
                        Intent intent = new Intent(mContext, fullImageActivity.class);
                        intent.putExtra("img", imagePath);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                }

            }
        });

        img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>1) {
                    File f1=imageFiles.get(1);
                    if (f1.exists()) {
                        String imagePath=f1.getAbsolutePath();
                        Intent intent = new Intent(mContext, fullImageActivity.class);
                        intent.putExtra("img", imagePath);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                }
            }
        });

        img_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>2) {
                    File f1=imageFiles.get(2);
                    if (f1.exists()) {
                        String imagePath=f1.getAbsolutePath();
                        Intent intent = new Intent(mContext, fullImageActivity.class);
                        intent.putExtra("img", imagePath);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                }
            }
        });

        img_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>3) {
                    File f1=imageFiles.get(3);
                    if (f1.exists()) {
                        String imagePath=f1.getAbsolutePath();
                        Intent intent = new Intent(mContext, fullImageActivity.class);
                        intent.putExtra("img", imagePath);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                }
            }
        });

        img_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>4) {
                    File f1=imageFiles.get(4);
                    if (f1.exists()) {
                        String imagePath=f1.getAbsolutePath();
                        Intent intent = new Intent(mContext, fullImageActivity.class);
                        intent.putExtra("img", imagePath);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                }
            }
        });

        img_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>5) {
                    File f1=imageFiles.get(5);
                    if (f1.exists()) {
                        String imagePath=f1.getAbsolutePath();
                        Intent intent = new Intent(mContext, fullImageActivity.class);
                        intent.putExtra("img", imagePath);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                }
            }
        });

        // Removing by index shifts later photos down one place, so after showAllImages they move
        // one slot left. With three photos, for example, deleting the second moves the third into
        // slot 2 and leaves slot 3 as a placeholder. The file itself stays on disk.
        img_del_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>0) {
                    imageFiles.remove(0);
                    showAllImages();
                }
            }
        });
        img_del_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>1) {
                    imageFiles.remove(1);
                    showAllImages();
                }
            }
        });
        img_del_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>2) {
                    imageFiles.remove(2);
                    showAllImages();
                }
            }
        });
        img_del_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>3) {
                    imageFiles.remove(3);
                    showAllImages();
                }
            }
        });
        img_del_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>4) {
                    imageFiles.remove(4);
                    showAllImages();
                }
            }
        });
        img_del_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size()>5) {
                    imageFiles.remove(5);
                    showAllImages();
                }
            }
        });



        edt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status picker opens only for the assigned technician, and only after the
                // master list has produced statusName; with its single entry, the picker offers
                // one choice.
                if (!(userId.equalsIgnoreCase(""+itemObj.getAssignedToID())))
                    return;

                if (statusName != null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Status");
                    builder.setItems(statusName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            sStatus = statusName[item];
                            edt_status.setText(sStatus);
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer, so no call permission is involved. An
                // empty number does nothing, and a failure to start a dialer is caught.
                String sMobile=edt_mobile.getText().toString().trim();
                if (sMobile.length()>0) {
                    try {
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sMobile));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        img_view_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A complaint without a customer has no address to show.
                if (itemObj.getCustomerItemObj()==null) {
                    return;
                }
                // The address is joined as address, area and city with commas and passed in a
                // google.navigation URI; if no app can open it, the exception is caught and
                // nothing happens.
                String sAddress=itemObj.getCustomerItemObj().getAddress()+","+itemObj.getCustomerItemObj().getArea()+","+itemObj.getCustomerItemObj().getCity();
                if (sAddress.length()>0) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + sAddress));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btn_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature screen opens only when storage and camera permissions are held.
                // This screen reads the signature path in onResume, not from an activity result.
                if (checkPermission()) {
                    Intent i=new Intent(mContext,SignatureActivity.class);
                    startActivity(i);
                }
            }
        });

        btn_img_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three photos already in the list the tap is refused, so this button adds at
                // most three.
                if (imageFiles.size()>2) {
                    Toast.makeText(mContext, "Max. 3 images can be uploaded", Toast.LENGTH_SHORT).show();
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any open picker is dismissed and replaced, so only one exists. Each
                        // choice dismisses it before checking permission, and opens the camera or
                        // gallery only if permission is already held.
                        if (imagePickerDialogObj != null) {
                            imagePickerDialogObj.dismiss();
                            imagePickerDialogObj = null;
                        }
                        if (imagePickerDialogObj == null)
                            imagePickerDialogObj = new imagePickerDialog(mContext, new imagePickerDialog.callbackListner() {

                                @Override
                                public void onCamera() {
                                    if (imagePickerDialogObj != null) {
                                        imagePickerDialogObj.dismiss();
                                        imagePickerDialogObj = null;
                                    }
                                    if (checkPermission()) {
                                        cameraOpen();
                                    }
                                }

                                @Override
                                public void onGallery() {
                                    if (imagePickerDialogObj != null) {
                                        imagePickerDialogObj.dismiss();
                                        imagePickerDialogObj = null;
                                    }

                                    if (checkPermission()) {
                                        galleryOpen();
                                    }
                                }

                            });
                        imagePickerDialogObj.setCanceledOnTouchOutside(true);
                        imagePickerDialogObj.show();
                    }
                });
            }
        });

        txt_resend_OTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The job's type text picks the last path segment of the OTP request: "Complaint"
                // gives 1, "Service" gives 2, and any other type leaves it empty.
                String sType = "";
                String sCompNo = "" + itemObj.getComplainNumber();
                if (itemObj.getType().equalsIgnoreCase("Complaint")) {
                    sType = "1";
                } else if (itemObj.getType().equalsIgnoreCase("Service")) {
                    sType = "2";
                }
                resendOTPThread(sType, sCompNo);
            }
        });




        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read fresh on each tap, so edits made after a failed submit are
                // sent on the next try.
                sStatus=edt_status.getText().toString().trim();
                sRemark=edt_remarks.getText().toString().trim();
                sWorkDescription=edt_work_desc.getText().toString().trim();
                sCustomerOTP=edt_customer_OTP.getText().toString().trim();
                sSparePartsDetails=getJSONRequestDataForSpareParts();
                System.out.println("complain detail spareparts json====="+sSparePartsDetails);

                // A status equal to the job's current one, compared ignoring case, counts as
                // unchanged. Because the field starts out with itemObj.getStatus(), the technician
                // must pick a status before submitting.
                if (sStatus.length()==0||(sStatus.equalsIgnoreCase(""+itemObj.getStatus()))) {
                    Toast.makeText(mContext,"Please change status",Toast.LENGTH_SHORT).show();
                    return;
                }
                // This checks only that a path was recorded; signatureUpdateThread also checks
                // that the file exists.
                if (mSignatureDirPath.length()==0) {
                    Toast.makeText(mContext,"Please take customer signature",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Starts the upload chain. The status update is sent only after the signature and
                // every photo upload report SUCCESS.
                signatureUpdateThread();
            }
        });


        setTypeface();
    }



    /**
     * Applies the bold font to the title and the regular font to the labels, fields and buttons;
     * the spare-part rows get theirs in showSpareParts.
     */
    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_customer_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_area.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_city.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_no.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_info.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_complain_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_received_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_model.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_alloted_to.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_remarks.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_work_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_customer_OTP.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_resend_OTP.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_problem_category.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_rating.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_support_2.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_support_3.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_spare_parts.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_project_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_customer_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_area.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_city.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_no.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_info.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_comp_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_received_by.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_model.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_alloted_to.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_remarks.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_work_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_customer_OTP.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_problem_category.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_project_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_support_2.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_support_3.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_img_capture.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_signature.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private void cameraOpen() {
        createDirectory();
        // The name is built from the current time, as file_<millis>.jpg, so each capture gets its
        // own file in the CWorld folder.
        String imageFileName = "file_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        file = new File(rootFile, imageFileName);

        // From API 24 on, a file URI cannot be handed to another app, so a FileProvider content
        // URI under the app's provider authority is used instead. Older versions pass the plain
        // file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(mContext, "com.meldemex.commworld.provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        System.out.println("fireURIOFCAMERA====" + fileUri);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Request code 100 routes the result to compressImageFile in onActivityResult.
        startActivityForResult(cameraIntent, 100);
    }

    private void galleryOpen(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);

        photoPickerIntent.setType("image/*");

        // Request code 200; onActivityResult maps the chosen item's content URI to a file path.
        startActivityForResult(photoPickerIntent, 200);
    }

    private void createDirectory() {
        // mkdir creates only the last folder, and its result is not checked; an existing folder is
        // left as it is.
        rootFile=new File(rootDir);
        System.out.println("directory exits====="+rootFile.exists());
        if (!rootFile.exists()) {
            rootFile.mkdir();
            System.out.println("directory created=====");
        } else {
            System.out.println("videosd exists=====");
        }
        System.out.println("directory exits====="+rootFile.exists());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera wrote to file, which was set in cameraOpen or restored from saved state, so
        // no intent data is needed. Cancelled captures and picks add nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            compressImageFile();
        } else if (requestCode==200 && resultCode==RESULT_OK) {
            if (data!=null) {
                fileUri=data.getData();
                // The pick's URI is turned into a file path because compression and upload both
                // work on a File.
                String selectedImageRealPath=getRealPathFromURI(mContext,fileUri);
                // A pick whose file cannot be found adds nothing, not the previous file again.
                if (selectedImageRealPath!=null) {
                    file=new File(selectedImageRealPath);
                    compressImageFile();
                }
            }
        }
    }
    private void compressImageFile() {
        // Luban compresses in the background at gear 1. The listener adds the compressed file on
        // success or the original file on error, so the photo is kept either way, and the slots
        // are redrawn.
        Luban.compress(mContext, file)
                .putGear(1)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() { }

                    @Override
                    public void onSuccess(File file) {
                        System.out.println("File Path onSuccess compress: " );
                        imageFiles.add(file);
                        showAllImages();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("File Path onSuccess error: " );
                        imageFiles.add(file);
                        showAllImages();
                    }
                });
    }

    /**
     * Resets all six slots to the placeholder with their delete icons hidden, then fills one slot
     * per photo in list order; photos past the sixth are not drawn. Redrawing from scratch keeps
     * the slots correct after a removal.
     */
    private void showAllImages() {
        img_del_1.setVisibility(View.GONE);
        img_del_2.setVisibility(View.GONE);
        img_del_3.setVisibility(View.GONE);
        img_del_4.setVisibility(View.GONE);
        img_del_5.setVisibility(View.GONE);
        img_del_6.setVisibility(View.GONE);
        img_1.setImageResource(R.drawable.default_gallery_icon);
        img_2.setImageResource(R.drawable.default_gallery_icon);
        img_3.setImageResource(R.drawable.default_gallery_icon);
        img_4.setImageResource(R.drawable.default_gallery_icon);
        img_5.setImageResource(R.drawable.default_gallery_icon);
        img_6.setImageResource(R.drawable.default_gallery_icon);

        for (int i=0;i<imageFiles.size();i++) {
            File f1=imageFiles.get(i);
            if (i==0) {
                loadFiles(f1,img_1);
                img_del_1.setVisibility(View.VISIBLE);
            } else if (i==1) {
                loadFiles(f1,img_2);
                img_del_2.setVisibility(View.VISIBLE);
            } else if (i==2) {
                loadFiles(f1,img_3);
                img_del_3.setVisibility(View.VISIBLE);
            } else  if (i==3) {
                loadFiles(f1,img_4);
                img_del_4.setVisibility(View.VISIBLE);
            } else  if (i==4) {
                loadFiles(f1,img_5);
                img_del_5.setVisibility(View.VISIBLE);
            } else  if (i==5) {
                loadFiles(f1,img_6);
                img_del_6.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadFiles(File f1, ImageView imageView) {
        if (f1 != null) {
            // Picasso loads the image asynchronously and shows the placeholder until it is ready;
            // a null file leaves the slot as reset.
            Picasso.with(mContext).load(f1).placeholder(R.drawable.default_gallery_icon).into(imageView);
        }
    }

    /**
     * Looks up the DATA column for the picked media row. Any failure, such as a null cursor, a
     * missing column or an empty result, ends in the catch and returns null. The cursor is closed
     * in every case.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Below API 23, permissions are granted at install, so it returns true. From API 23 on, a
     * missing storage permission requests storage and camera together; otherwise a missing camera
     * permission requests camera alone. Either way it returns false, so the caller does not
     * proceed on this tap.
     */
    public boolean checkPermission() {
        final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
        final String WRITE_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext, new String[]{WRITE_EXTERNAL_STORAGE_PERMISSION, CAMERA_PERMISSION}, 100);
                return false;
            } else if (ContextCompat.checkSelfPermission(mContext, CAMERA_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext, new String[]{CAMERA_PERMISSION}, 100);
                return false;
            }

            return true;
        }

        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String currentDateString="";
        try {
            // monthOfYear is 0 indexed
            Calendar calendar=Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Calendar.MONTH takes the same 0-based value, so month 0 and day 5 print as 01 and 05
            // in the yyyy-MM-dd pattern.
            currentDateString = (new SimpleDateFormat("yyyy-MM-dd")).format(calendar.getTime());
            sComplainDate = currentDateString;
            edt_comp_date.setText(currentDateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bookComplainMasterThread() {
        // Without a connection this only shows a toast; no dialog is created, so no listener has
        // one to dismiss.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String requestUrl = serverApis.BOOK_COMPLAIN_MASTER_API;
        ArrayList<serverKeyValue> params = new ArrayList<serverKeyValue>();
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        new serverThread(requestUrl, params, false, mResultListener).execute();

    }
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(String server_result) {
            // The dialog is dismissed first, so it closes even when parsing fails. The three
            // helpers then fill the status choice and the two names. Each helper catches its own
            // JSONException, so a missing Technicians array does not stop Employees from being
            // read.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }

                    JSONObject jObject;
                    System.out.println("complain master result+++++" + server_result);
                    try {
                        // A null or non-JSON result throws here and is caught below, which leaves
                        // statusName null and the names as loaded from the extra.
                        jObject=new JSONObject(server_result);
                        statusJSON(jObject);
                        technicianJSON(jObject);
                        employeeJSON(jObject);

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
     * Shows the name of the first technician whose Id equals the assigned id, ignoring case, in
     * the allotted-to field, replacing the text from the extra. With no match, the field keeps
     * that text.
     */
    private void technicianJSON(JSONObject jObject) {
        try {
            JSONArray array = jObject.getJSONArray("Technicians");
            for (int i = 0; i < array.length(); i++) {
                JSONObject n = array.getJSONObject(i);
                String sId = serverResponseParser.getkeyValue_Str(n, "Id");
                String sName = serverResponseParser.getkeyValue_Str(n, "Name");

                if ((sId.equalsIgnoreCase(""+itemObj.getAssignedToID()))) {
                    edt_alloted_to.setText(""+sName);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like technicianJSON, but matches the received-by id against the Employees array and
     * fills the received-by field.
     */
    private void employeeJSON(JSONObject jObject) {
        try {
            JSONArray array = jObject.getJSONArray("Employees");
            for (int i = 0; i < array.length(); i++) {
                JSONObject n = array.getJSONObject(i);
                String sId = serverResponseParser.getkeyValue_Str(n, "Id");
                String sName = serverResponseParser.getkeyValue_Str(n, "Name");

                if ((sId.equalsIgnoreCase(""+itemObj.getReceivedByID()))) {
                    edt_received_by.setText(""+sName);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-element status list from the Status array. Scanning from index 1, it stores the
     * Value of each entry whose Key is "2", so with several such entries the last wins and with
     * none the element stays null. If Status is absent, the exception fires before the array is
     * created and statusName keeps its earlier value.
     */
    private void statusJSON(JSONObject jObject) {
        System.out.println("category status");
        try {
            JSONArray array = jObject.getJSONArray("Status");
            statusName = new String[1];
            for (int i = 1; i < array.length(); i++) {
                JSONObject n = array.getJSONObject(i);
                String sKey = serverResponseParser.getkeyValue_Str(n, "Key");

                if ((sKey.equalsIgnoreCase("2"))) {
                    String sValue = serverResponseParser.getkeyValue_Str(n, "Value");
                    statusName[0] = sValue;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void resendOTPThread(String type,String compNo) {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // For job 57 as a complaint, the URL is RESEND_CUSTOMER_OTP followed by "/57/1"; no
        // request parameters are sent.
        String requestUrl = serverApis.RESEND_CUSTOMER_OTP + "/"+compNo+"/"+type;
        ArrayList<serverKeyValue> params = new ArrayList<serverKeyValue>();
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        new serverThread(requestUrl, params, false, new serverResultListener() {
            @Override
            public void onComplete(String server_result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        System.out.println("result+++++" + server_result);
                        if (server_result != null) {
                            if (server_result.length() > 0) {
                                // Only text that starts with { and ends with } is parsed; anything
                                // else counts as failure.
                                if ((server_result.startsWith("{")) && (server_result.endsWith("}"))) {
                                    JSONObject jObject;
                                    String sResponse = "";
                                    String sCompNo = "";
                                    try {
                                        jObject = new JSONObject(server_result);
                                        sResponse = serverResponseParser.getkeyValue_Str(jObject, "Response");
                                        sCompNo = serverResponseParser.getkeyValue_Str(jObject, "CompNo");

                                        // Success needs a Response of SUCCESS, ignoring case, and
                                        // a non-empty CompNo. Every other outcome shows the same
                                        // error toast.
                                        if (sResponse.length() > 0 && (sResponse.equalsIgnoreCase("SUCCESS")) && (sCompNo.length() > 0)) {
                                            String sOTP=serverResponseParser.getkeyValue_Str(jObject, "OTP");
                                            // The returned OTP is stored only on itemObj; the OTP
                                            // sent with the status is whatever the technician
                                            // typed.
                                            itemObj.setCustomerOTP(sOTP);
                                            Toast.makeText(mContext, "OTP sent successfully on registered number!", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                        // The dialog is dismissed after the result is handled, whatever the
                        // outcome.
                        if (mDialog != null) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog=null;
                            }
                        }
                    }
                });
            }
        }).execute();

    }

    private void updateStatusThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // compno, status, type and otp are always sent, with otp possibly empty. remark, desc,
        // TechRating and items are added only when non-empty, so a blank field is left out rather
        // than sent empty. This is the last step of the submit chain.
        ArrayList<serverKeyValue> params = new ArrayList<serverKeyValue>();
        params.add(new serverKeyValue("compno", ""+itemObj.getComplainNumber()));
        params.add(new serverKeyValue("status", ""+sStatus));
        params.add(new serverKeyValue("type", ""+complainType));
        params.add(new serverKeyValue("otp", ""+sCustomerOTP));

        if (sRemark.length()>0)
        params.add(new serverKeyValue("remark", ""+sRemark));
        if (sWorkDescription.length()>0)
        params.add(new serverKeyValue("desc", ""+sWorkDescription));
        if (mSelectedCompanyRating.length()>0)
        params.add(new serverKeyValue("TechRating", ""+mSelectedCompanyRating));
        if (sSparePartsDetails.length()>0)
            params.add(new serverKeyValue("items", ""+sSparePartsDetails));

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread(serverApis.UPDATE_STATUS_API, params, true, mUpdateStatusListener).execute();

    }

    // Upload the current captured image to the server
    private void imageUpdateThread() {

        // Check if internet is present or not
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh dialog is shown for each photo and dismissed in mImageUpdateListener before the
        // next photo starts.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // Sends the photo at imageCounter. Only mImageUpdateListener advances the counter, so each
        // upload starts only after the previous one has answered.
        new infoThread(serverApis.SAVE_IMAGE_API, mImageUpdateListener).execute();

    }

    /**
     * Success needs a Response of SUCCESS, ignoring case, and a non-empty CompNo; the screen then
     * closes. On any failure the screen stays open with its inputs, and a new submit uploads the
     * signature and photos again before retrying the status.
     */
    serverResultListener mUpdateStatusListener = new serverResultListener() {
        @Override
        public void onComplete(String server_result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    System.out.println("result+++++" + server_result);
                    String sResponse = "", sCompNo = "";
                    if (server_result != null && server_result.length() > 0) {
                        if (server_result.startsWith("{") && server_result.endsWith("}")) {

                            JSONObject jObject;
                            try {
                                jObject = new JSONObject(server_result);
                                sResponse = serverResponseParser.getkeyValue_Str(jObject, "Response");
                                sCompNo = serverResponseParser.getkeyValue_Str(jObject, "CompNo");

                                if (sResponse.length() > 0 && (sResponse.equalsIgnoreCase("SUCCESS")) && (sCompNo.length() > 0)) {
                                    Toast.makeText(mContext, "Status updated successfully!", Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                    // Runs after finish on success too, so the dialog is closed and does not
                    // outlive the screen.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }

                }
            });
        }
    };
    serverResultListener mImageUpdateListener = new serverResultListener() {
        @Override
        public void onComplete(String server_result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    // sResponse stays empty for a null, empty, non-JSON or unparsable result,
                    // which the check below treats as failure.
                    String sResponse = "";
                    if (server_result != null && server_result.length() > 0) {
                        if (server_result.startsWith("{") && server_result.endsWith("}")) {
                            JSONObject jObject = null;
                            try {
                                jObject = new JSONObject(server_result);
                                sResponse = serverResponseParser.getkeyValue_Str(jObject, "Response");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Advanced even on failure; a new submit resets it to 0 once the signature
                    // succeeds. With two photos: counter 0 sends the first and becomes 1, which
                    // sends the second and becomes 2, which equals the size and moves on to the
                    // status update.
                    imageCounter+=1;
                    if ((mDialog != null)) {
                        if ((mDialog.isShowing())) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                    // A refused or failed photo stops the submit, so the status is not updated
                    // with photos missing.
                    if (!sResponse.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(mContext, "There is some problem uploading image!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // While photos remain, the next one is sent; after the last, the status update
                    // runs.
                    if (imageCounter<imageFiles.size()) {
                        imageUpdateThread();
                    } else {
                        updateStatusThread();
                    }
                }
            });
        }
    };
    /**
     * Runs post on a background thread. It declares its own no-argument onPostExecute, which is
     * not AsyncTask's onPostExecute(Void) and is called only from doInBackground, so the listener
     * runs on the worker thread.
     */
    public class infoThread extends AsyncTask<Object, String, Void> {

        private String mUrl = "";
        private String server_result = null;

        private serverResultListener mResultListner = null;

        public infoThread(String mUrl, serverResultListener callResultListener) {
            this.mUrl = mUrl;
            mResultListner = callResultListener;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected Void doInBackground(Object... arg0) {
            server_result = post(mUrl);

            // This call stays on the background thread, which is why the listener posts its work
            // to the main looper.
            onPostExecute();

            return null;
        }

        protected void onPostExecute() {

            // "" + null yields the text "null", which fails the listener's { check and counts as
            // an upload failure.
            mResultListner.onComplete("" + server_result);
        }
    }

    /**
     * Builds a multipart POST with type and compno text parts and the photo at imageCounter as
     * file1, and returns the trimmed response body. A connection failure returns null, and a
     * failure while reading the body is logged and also gives null. The client's connection
     * manager is shut down in every case.
     */
    public String post(String url) {
        HttpClient httpclient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        String result = null;
        InputStream instream = null;
        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            System.out.println("complainType is====="+complainType);
            System.out.println("compno is====="+itemObj.getComplainNumber());
            System.out.println("imageCounter is====="+imageCounter);
            entity.addPart("type", new StringBody(""+complainType));
            entity.addPart("compno", new StringBody("" + itemObj.getComplainNumber()));

            // The file1 part is added only while the field file is set; capturing or picking a
            // photo sets it before that photo enters imageFiles.
            if (file != null) {
                FileBody fileBody1 = new FileBody(imageFiles.get(imageCounter));
                entity.addPart("file1", fileBody1);
            }
            httpPost.setEntity(entity);

            HttpResponse httpresponse = httpclient.execute(httpPost, localContext);

            HttpEntity httpEntity = httpresponse.getEntity();

            instream = httpEntity.getContent();

            try {
                // Lines are joined with newlines and the result is trimmed, so a one-line JSON
                // body keeps { and } at its ends for the listener's check.
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();

                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");

                }

                instream.close();

                result = sb.toString().trim();
            } catch (Exception e) {

                Log.e("log_tag", "Error converting result " + e.toString());

            }

            return result;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return null;
    }

    private void signatureUpdateThread() {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Re-checks that the stored path names an existing file before the chain starts; otherwise
        // nothing is sent. The file is kept in mSignatureFile for signaturepost.
        mSignatureFile=new File(mSignatureDirPath);
        if (!mSignatureFile.exists()) {
            Toast.makeText(mContext,"Please take customer signature",Toast.LENGTH_SHORT).show();
            return;
        }

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The signature goes to the same endpoint as the photos and is the first upload of the
        // submit chain.
        new signatureThread(serverApis.SAVE_IMAGE_API, mSignatureUpdateListener).execute();

    }
    /**
     * On SUCCESS, the photo counter resets and the chain continues with the first photo, or goes
     * straight to the status update when there are no photos. Any other result stops the chain
     * with a toast.
     */
    serverResultListener mSignatureUpdateListener = new serverResultListener() {
        @Override
        public void onComplete(String server_result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    System.out.println("response signature is====="+server_result);
                    // The dialog is dismissed before the next step starts, since that step creates
                    // its own dialog in mDialog.
                    if ((mDialog != null)) {
                        if ((mDialog.isShowing())) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                    String sResponse = "";
                    if (server_result != null && server_result.length() > 0) {
                        if (server_result.startsWith("{") && server_result.endsWith("}")) {
                            JSONObject jObject = null;
                            try {
                                jObject = new JSONObject(server_result);
                                sResponse = serverResponseParser.getkeyValue_Str(jObject, "Response");
                                if (sResponse.equalsIgnoreCase("SUCCESS")) {
                                    // Resetting here makes a retried submit start again from the
                                    // first photo.
                                    imageCounter=0;
                                    if (imageFiles.size()>0) {
                                        imageUpdateThread();
                                    } else {
                                        updateStatusThread();
                                    }
                                } else {
                                    Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                    }
                    if ((mDialog != null)) {
                        if ((mDialog.isShowing())) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                }
            });
        }
    };
    /**
     * Same shape as infoThread, but posts the signature; its listener also runs on the background
     * thread and posts to the main looper.
     */
    public class signatureThread extends AsyncTask<Object, String, Void> {

        private String mUrl = "";
        private String server_result = null;

        private serverResultListener mResultListner = null;

        public signatureThread(String mUrl, serverResultListener callResultListener) {
            this.mUrl = mUrl;
            mResultListner = callResultListener;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected Void doInBackground(Object... arg0) {
            server_result = signaturepost(mUrl);

            onPostExecute();

            return null;
        }

        protected void onPostExecute() {

            mResultListner.onComplete("" + server_result);
        }
    }

    /**
     * Sends the same multipart request as post, with mSignatureFile as file1; the imageCounter
     * printout is only logging.
     */
    public String signaturepost(String url) {
        HttpClient httpclient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        String result = null;
        InputStream instream = null;
        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            System.out.println("complainType is====="+complainType);
            System.out.println("compno is====="+itemObj.getComplainNumber());
            System.out.println("imageCounter is====="+imageCounter);
            entity.addPart("type", new StringBody(""+complainType));
            entity.addPart("compno", new StringBody("" + itemObj.getComplainNumber()));

            // Without a signature file, only type and compno are sent; signatureUpdateThread sets
            // the file before starting this request.
            if (mSignatureFile != null) {
                FileBody fileBody1 = new FileBody(mSignatureFile);
                entity.addPart("file1", fileBody1);
            }
            httpPost.setEntity(entity);

            HttpResponse httpresponse = httpclient.execute(httpPost, localContext);

            HttpEntity httpEntity = httpresponse.getEntity();

            instream = httpEntity.getContent();

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();

                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");

                }

                instream.close();

                result = sb.toString().trim();
            } catch (Exception e) {

                Log.e("log_tag", "Error converting result " + e.toString());

            }

            return result;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return null;
    }

    private void getAllSparePartsThread() {

        // Check if internet is present or not
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),"Please check your internet connection.", Toast.LENGTH_SHORT).show();
            // With no connection only a toast shows and no rows are built, so a submit then sends
            // no items.
            return;
        }

        String requestUrl = serverApis.GET_ALL_SPARE_PARTS_API;
        ArrayList<serverKeyValue> params = new ArrayList<serverKeyValue>();

        // Runs without a progress dialog; the master request started next in onCreate shows the
        // only one.
        new serverThread(requestUrl, params, false, mSparePartsListener).execute();

    }



    /**
     * Expects a JSON array of objects with Id and Name. The list is cleared first and
     * showSpareParts runs in every case, so a failed or empty reply hides the spare-parts header.
     * If parsing fails partway, the parts read so far are still shown.
     */
    serverResultListener mSparePartsListener = new serverResultListener() {
        @Override
        public void onComplete(String server_result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    System.out.println("result+++++" + server_result);
                    spareItems.clear();
                    if (server_result != null) {
                        if (server_result.length() > 0) {
                            if ((server_result.startsWith("[")) && (server_result.endsWith("]"))) {
                                JSONArray jArray;
                                try {
                                    jArray = new JSONArray(server_result);

                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject rec = jArray.getJSONObject(i);
                                        String sId = serverResponseParser.getkeyValue_Str(rec, "Id");
                                        String sName = serverResponseParser.getkeyValue_Str(rec, "Name");

                                        spareItem p = new spareItem();
                                        p.setId(sId);
                                        p.setName(sName);
                                        spareItems.add(p);
                                    }

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_SHORT).show();
                    }

                    showSpareParts();

                }
            });
        }
    };
    /**
     * Rebuilds the rows from spareItems and keeps spareItemsViews in the same order. Each quantity
     * field's tag is its spareItem, which getJSONRequestDataForSpareParts reads back. With no
     * parts, the header is hidden.
     */
    private void showSpareParts(){
        ly_spare_parts.removeAllViews();
        spareItemsViews.clear();
        if (spareItems.size()>0) {
            for (int i=0;i<spareItems.size();i++) {
                // The row is inflated without a parent and then added to the container, which lays
                // it out.
                View spareItemView = getLayoutInflater().inflate(R.layout.view_service_charge, null);
                TextView txt_name = (TextView) spareItemView.findViewById(R.id.txt_name);
                EditText edt_qty = (EditText) spareItemView.findViewById(R.id.edt_qty);

                txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                edt_qty.setTypeface(fontManager.getTypeFaceComforttaRegular());
                spareItem item=spareItems.get(i);
                txt_name.setText(""+item.getName());
                edt_qty.setTag(item);

                ly_spare_parts.addView(spareItemView);
                spareItemsViews.add(spareItemView);
            }

        } else {
            txt_spare_parts.setVisibility(View.GONE);
        }
    }
    /**
     * Collects rows with a positive whole-number quantity into a JSON array of objects with ItemId
     * and Qty, plus Rate and Total fixed at 0. Empty text, non-numbers such as "2.5", and zero or
     * negative values are skipped; quantity 2 on a part with Id 7 adds ItemId 7 and Qty 2.
     */
    private String getJSONRequestDataForSpareParts(){
        String sDataObj="";
        try {
            JSONArray array=new  JSONArray();
            for (int i=0;i<spareItemsViews.size();i++) {
                View view=spareItemsViews.get(i);
                EditText edt_qty=(EditText)view.findViewById(R.id.edt_qty);
                String sQty=edt_qty.getText().toString().trim();
                if (sQty.length()>0) {
                    int qtyNo=0;
                    try {
                        qtyNo=Integer.parseInt(""+sQty);
                        if (qtyNo>0) {
                            try {
                                spareItem spItem=(spareItem)edt_qty.getTag();
                                JSONObject obj=new JSONObject();
                                obj.put("ItemId", spItem.getId());
                                obj.put("Qty", qtyNo);
                                obj.put("Rate", 0);
                                obj.put("Total", 0);
                                array.put(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
            // An empty string, not "[]", is returned when no row qualifies, which makes
            // updateStatusThread leave out the items part.
            if (array.length()>0) {
                sDataObj=array.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sDataObj;
    }
}
