/*
 * Lets a technician record an expense and send it, with at most one photo, to the server. On
 * creation the screen loads the expense types, and the type field opens a picker only once they
 * have arrived. A photo goes from cameraOpen through onActivityResult and compressImageFile to
 * showAllImages, and imageFiles is cleared before each add, so it holds zero or one file.
 * Submitting copies the fields into members and validates them. saveExpenseThread then runs
 * expenseThread, which calls post on a worker thread and hands the reply to mSaveExpenseListener.
 * Both server calls share the single mDialog progress dialog, which their listeners dismiss.
 */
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
import java.nio.charset.Charset;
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
 * The activity is also registered as a date-set listener, but no part of this class opens a
 * DatePickerDialog, so onDateSet runs only if another caller attaches it.
 */
public class technicianAddExpenseActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{
    private Activity mContext;

    private TextView txt_title,txt_exp_type,txt_amount, txt_remarks,txt_site;
    private EditText edt_exp_type,edt_amount,edt_remarks,edt_site;
    private ImageView img_1,img_2,img_3,img_del_1,img_del_2,img_del_3;
    private Button btn_img_capture,btn_submit;
    private LinearLayout ly_back;
    private ProgressDialog mDialog = null;
    /**
     * Parallel arrays filled from the same JSON element, so index i of expId is the id of the name
     * at index i of expType. Both stay null until the first successful type load, and the type
     * field checks for that null.
     */
    private String[] expId=null,expType=null;
    /**
     * userId comes from preferences in onCreate, and the other four are overwritten on each submit
     * tap. All are read later by post on a background thread.
     */
    private String userId="",sRemark="",sAmount="",sExpTypeId="",sSite="";
    private static final int READ_STORES = 1;
    private static String [] PERMISSIONS_READ_STORES = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Evaluated once when the activity object is built, so it is fixed for the life of the screen.
     */
    private String rootDir = Environment.getExternalStorageDirectory()+ File.separator+"CWorld";
    /**
     * file is the current source image: the camera target set in cameraOpen, or the gallery path
     * set in onActivityResult. fileUri is the matching URI handed to the other app or returned by
     * it.
     */
    private File file; private Uri fileUri;
    File rootFile=null;
    /**
     * Holds the compressed image that will be shown and uploaded. It is kept at size 0 or 1
     * because compressImageFile clears it before every add.
     */
    ArrayList<File> imageFiles = new ArrayList<>();
    private int imageCounter=0;
    private imagePickerDialog imagePickerDialogObj=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_add_expense);
        mContext = technicianAddExpenseActivity.this;

        // An empty default means the later upload sends an empty empId, because post prepends ""
        // to this value.
        userId= PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");
        imageFiles.clear();
        if (savedInstanceState != null) {
            // Restoring file before any result arrives lets onActivityResult compress the photo
            // the camera wrote, even though the activity was destroyed while the camera app was in
            // front.
            file = (File) savedInstanceState.getSerializable("file");
        }

        initViews();
        // Loading starts at creation, so the picker is usually ready by the time the user taps the
        // type field.
        getExpenseTypeThread();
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

    private void initViews() {
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText("Add Expense");

        ly_back=(LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_exp_type=(TextView) findViewById(R.id.txt_exp_type);
        txt_amount=(TextView) findViewById(R.id.txt_amount);
        txt_remarks=(TextView) findViewById(R.id.txt_remarks);
        txt_site=(TextView) findViewById(R.id.txt_site);
        edt_exp_type=(EditText) findViewById(R.id.edt_exp_type);
        edt_amount=(EditText) findViewById(R.id.edt_amount);
        edt_remarks=(EditText) findViewById(R.id.edt_remarks);
        edt_site=(EditText) findViewById(R.id.edt_site);
        img_1=(ImageView) findViewById(R.id.img_1);
        img_2=(ImageView) findViewById(R.id.img_2);
        img_3=(ImageView) findViewById(R.id.img_3);
        img_del_1=(ImageView) findViewById(R.id.img_del_1);
        img_del_2=(ImageView) findViewById(R.id.img_del_2);
        img_del_3=(ImageView) findViewById(R.id.img_del_3);
        btn_img_capture=(Button) findViewById(R.id.btn_img_capture);
        btn_submit=(Button) findViewById(R.id.btn_submit);

        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first image is ever viewable. The existence check skips the viewer when
                // the compressed file has since been removed from disk.
                if (imageFiles.size() > 0) {
                    File file = imageFiles.get(0);
                    if (file.exists()) {
                        String imagePath = file.getAbsolutePath();
                        Intent intent = new Intent(mContext, fullImageActivity.class);
                        intent.putExtra("img", imagePath);
                        intent.putExtra("isLocal", true);
                        startActivity(intent);
                    }
                }
            }
        });
        img_del_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageFiles.size()>0){
                    // Removing index 0 empties the list because it never holds more than one file.
                    // showAllImages then resets the slot to the placeholder, so nothing is
                    // uploaded.
                    imageFiles.remove(0);
                    showAllImages();
                }
            }
        });

        edt_exp_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after the types have loaded. Until then tapping the field
                // asks for them again and sExpTypeId stays empty.
                if (expId == null) {
                    getExpenseTypeThread();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Expense Type");
                    builder.setItems(expType, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // If the server returned for example [{"Id":"3","Name":"Fuel"}],
                            // tapping row 0 stores "3" for upload and shows "Fuel" in the field.
                            sExpTypeId=expId[which];
                            edt_exp_type.setText(expType[which]);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        btn_img_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkPermission has just sent a request it returns false. This class does
                // not override onRequestPermissionsResult, so the user has to tap capture again
                // after granting.
                if(checkPermission()) {
                    cameraOpen();
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are copied into members here because post reads them from a
                // background thread, not from the views.
                sAmount=edt_amount.getText().toString().trim();
                sRemark=edt_remarks.getText().toString().trim();
                sSite=edt_site.getText().toString().trim();

                // Checks run in form order and only the first failure is reported. Site is
                // optional, and amount is only checked for being non-empty: "12.50" or "abc" both
                // pass as typed text.
                if(sExpTypeId.length()==0){
                    Toast.makeText(mContext, "Please select expense type", Toast.LENGTH_SHORT).show();
                }else if(sAmount.length()==0){
                    Toast.makeText(mContext, "Please enter amount", Toast.LENGTH_SHORT).show();
                }else if(sRemark.length()==0){
                    Toast.makeText(mContext, "Please enter remark", Toast.LENGTH_SHORT).show();
                }else {
                    saveExpenseThread();
                }
            }
        });

        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_site.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_exp_type.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_amount.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_remarks.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_exp_type.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_amount.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_remarks.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_site.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_img_capture.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());

    }
    private void cameraOpen() {
        // The folder must exist before the camera app is asked to write into it.
        createDirectory();
        // Current milliseconds keep names apart between shots; for example, 12345 ms gives
        // "file_12345.jpg".
        String fname = "file_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        file = new File(rootFile, fname);//Create a file to store the image
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(mContext, "com.meldemex.commworld.provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        System.out.println("fireURIOFCAMERA====" + fileUri);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full-size image to file and the returned Intent
        // may carry no data, which is why the camera branch in onActivityResult does not read
        // data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Request code 100 is the camera case in onActivityResult, and 200 in galleryOpen is the
        // gallery case.
        startActivityForResult(cameraIntent, 100);
    }
    private void galleryOpen(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 200);
    }
    private void createDirectory() {
        rootFile = new File(rootDir);
        System.out.println("directory exits=====" + rootFile.exists());
        if (!rootFile.exists()) {
            // mkdir creates only the last level, CWorld, under the external storage root, and its
            // boolean result is not checked here.
            rootFile.mkdir();
            System.out.println("directory created=====");
        } else {
            System.out.println("videosd exists=====");
        }
        System.out.println("directory exits=====" + rootFile.exists());
    }
    //Getting camera or gallery image back in this method
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The camera writes straight to file, so only the result code needs checking before
            // compressing it.
            compressImageFile();
        }else if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            fileUri = data.getData();
            String imagePath = getRealPathFromURI(mContext, fileUri);
            // When the content URI cannot be resolved to a path, file keeps whatever it held
            // before, and that is what gets compressed.
            if (imagePath != null) {
                file = new File(imagePath);
            }
            compressImageFile();
        }
    }

    private void compressImageFile() {
        // Compression runs asynchronously, so the thumbnail and imageFiles change only when a
        // callback fires, not when this method returns.
        Luban.compress(mContext, file)
                .putGear(1)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        System.out.println("File Path onSuccess compress: ");
                        imageFiles.clear();
                        imageFiles.add(file);
                        showAllImages();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("File Path onSuccess error: ");
                        imageFiles.clear();
                        // Here file is the activity field, not a callback parameter, so on failure
                        // the uncompressed original is used for display and upload.
                        imageFiles.add(file);
                        showAllImages();
                    }
                });
    }

    private void showAllImages() {
        // Every slot is reset to hidden delete icons and the placeholder first, so a removed image
        // does not linger. Only index 0 is then filled, into img_1.
        img_del_1.setVisibility(View.GONE);
        img_del_2.setVisibility(View.GONE);
        img_del_3.setVisibility(View.GONE);

        img_1.setImageResource(R.drawable.default_gallery_icon);
        img_2.setImageResource(R.drawable.default_gallery_icon);
        img_3.setImageResource(R.drawable.default_gallery_icon);

        for (int i = 0; i < imageFiles.size(); i++) {
            File file = imageFiles.get(i);
            if (i == 0) {
                loadFiles(file, img_1);
                img_del_1.setVisibility(View.VISIBLE);
            }
        }
    }
    private void loadFiles(File file, ImageView imageView){
        if(file!=null) {
            // Picasso decodes off the main thread and shows the placeholder until the file is
            // loaded. A null file leaves the slot as showAllImages set it.
            Picasso.with(mContext)
                    .load(file)
                    .placeholder(R.drawable.default_gallery_icon)
                    .into(imageView);
        }
    }
    public String getRealPathFromURI (Context context,Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            // The DATA column holds the file-system path of a MediaStore image. Providers that
            // don't expose it make the query or column lookup fail.
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            // Any failure, such as a null cursor, a missing column or an empty cursor, returns
            // null, and onActivityResult treats that as no path.
            return null;
        } finally {
            // The finally block closes the cursor on both the success and the failure path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage is checked first. If it is missing, storage and camera are requested
            // together under code 100, so one prompt covers both.
            int readStorePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraReadPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            if (readStorePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
                return false;
            }else if(cameraReadPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext, new String[]
                        {Manifest.permission.CAMERA}, 100);
                return false;
            }
            return true;
        } else {
            // Below API 23, permissions are granted at install, so no runtime check is made.
            return true;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, year);
            // DatePicker months are zero-based like Calendar.MONTH (0 is January), so the value is
            // stored without adjustment.
            newDate.set(Calendar.MONTH, monthOfYear);
            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The pattern yields for example "2000-01-05": four-digit year, then zero-padded month
            // and day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String dateStr = sdf.format(newDate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    serverResultListener mResultListener = new serverResultListener() {
        //	Result is posted to the UI thread from onComplete
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The dialog opened by getExpenseTypeThread is closed before parsing, so a
                    // parse failure still leaves the screen usable.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("complain master result+++++" + result);
                    try {
                        // The reply must be a JSON array. An object or an empty reply throws
                        // JSONException and shows the toast, and on a first load expId stays null
                        // so the type field keeps requesting again.
                        JSONArray jsonArray=new JSONArray(result);
                        // Both arrays are sized from the same length so an index picked in the
                        // dialog maps to both.
                        expId=new String[jsonArray.length()];
                        expType=new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            String id=serverResponseParser.getkeyValue_Str(jsonObject, "Id");
                            String type= serverResponseParser.getkeyValue_Str(jsonObject, "Name");
                            expId[i]=id;expType[i]=type;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };
    //Loads the expense types from the server
    private void getExpenseTypeThread() {
        // Offline, no dialog is created and nothing is sent. The user can retry by tapping the
        // type field.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String serviceurl = serverApis.GET_EXPENSE_TYPE;

        ArrayList<serverKeyValue> parameters = new ArrayList<serverKeyValue>();
        //generate thread and start
        mDialog = new ProgressDialog(mContext);
        // Only outside touches are blocked from closing the dialog, so it normally stays until the
        // result listener dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // The empty parameter list means the request carries no form fields.
        new serverThread(serviceurl, parameters, false, mResultListener).execute();
    }
    serverResultListener mSaveExpenseListener = new serverResultListener() {
        //	Result is posted to the UI thread from onComplete
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("response signature is=====" + result);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Only a reply that looks like a single JSON object is parsed. Anything else,
                    // including the "null" text from a failed post, goes to the generic toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String sMsg = serverResponseParser.getkeyValue_Str(jsonObject, "Msg");
                            // Success is matched without regard to case, so "success" or "Success"
                            // also closes the screen. Any other Msg value is shown to the user
                            // unchanged.
                            if (sMsg.equalsIgnoreCase("SUCCESS")) {
                                Toast.makeText(mContext, "Submitted successfully", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(mContext, "" + sMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };
    //Submits the expense to the server
    private void saveExpenseThread() {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext,
                    "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The new dialog replaces mDialog, so mSaveExpenseListener dismisses this one when the
        // reply arrives.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        new expenseThread(serverApis.SAVE_EXPENSE, mSaveExpenseListener).execute();
    }

    //Posts the expense form in the background and hands the result to the listener
    public class expenseThread extends AsyncTask<Object, String, Void> {
        private String mUrl = "";
        /**
         * server_result keeps the last reply so onPostExecute can hand it on. It stays null when
         * post fails.
         */
        private String server_result = null;
        private serverResultListener mResultListner = null;

        public expenseThread(String mUrl, serverResultListener mResultListner) {
            this.mUrl = mUrl;
            this.mResultListner = mResultListner;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Object... arg0) {
            // post and this no-argument onPostExecute both run on the worker thread. Because it is
            // not the AsyncTask callback, the listener moves the work to the main thread itself.
            server_result = post(mUrl);
            onPostExecute();
            return null;
        }
        protected void onProgressUpdate(String values) {
        }
        protected void onPostExecute() {
            // A null result from post becomes the string "null". It fails the brace check
            // in mSaveExpenseListener and leads to the generic error toast.
            mResultListner.onComplete("" + server_result);
        }
    }
    public String post(String url) {
        // Each call builds its own client and shuts it down in finally, so no connection is shared
        // between submissions.
        HttpClient httpclient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httppost = new HttpPost(url);
        String str = null;
        try {
            // Every field is sent as a multipart text part, and the image is sent as a file part
            // named "docs" when one is present.
            // UTF-8 for the request and the free-text parts, so a remark or site in a local
            // language reaches the server as typed.
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
            System.out.println("add expense empId is====="+userId);
            System.out.println("add expense expType is====="+sExpTypeId);
            System.out.println("add expense amount is====="+sAmount);
            System.out.println("add expense remark is====="+sRemark);
            System.out.println("add expense site is====="+sSite);
            // expId is always sent as "0". empId, expType and amount use the default StringBody
            // charset, and only remark and site are given UTF-8 explicitly.
            reqEntity.addPart("expId", new StringBody("0"));
            reqEntity.addPart("empId", new StringBody(""+userId));
            reqEntity.addPart("expType", new StringBody(""+sExpTypeId));
            reqEntity.addPart("amount", new StringBody(""+sAmount));
            reqEntity.addPart("remark", new StringBody(""+sRemark, Charset.forName("UTF-8")));
            reqEntity.addPart("site", new StringBody(""+sSite, Charset.forName("UTF-8")));

            if (imageFiles.size() > 0)
                reqEntity.addPart("docs", new FileBody(imageFiles.get(0)));

            httppost.setEntity(reqEntity);
            // The call blocks until the server replies, which is why post is only run from
            // expenseThread.
            HttpResponse response = httpclient.execute(httppost, localContext);
            HttpEntity resEntity = response.getEntity();
            InputStream is = resEntity.getContent();
            // You now have your response
            try {
                // Each line is read back with a newline appended and the whole reply is trimmed at
                // the end, so a one-line JSON reply keeps its braces at both ends for the check in
                // mSaveExpenseListener.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                str = sb.toString().trim();
            } catch (Exception e) {
                // A read failure is only logged, and str stays null.
                Log.e("log_tag", "Error converting result " + e.toString());
            }
        } catch (IOException e) {
            // writing exception to log
            e.printStackTrace();
        } finally {
            // Shutting down releases the connection whether or not the request or the read
            // succeeded.
            httpclient.getConnectionManager().shutdown();
        }
        // The result is the trimmed reply text, or null after any IOException or read error.
        return str;
    }
}
