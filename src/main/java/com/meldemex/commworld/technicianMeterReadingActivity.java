/*
 * Collects a meter reading for the start or end of a day, with one photo and the current location,
 * and posts it to the server as a multipart form. The "title" intent extra sets the mode:
 * "morning" sends Type "0" and hides the tour field, and any other value sends Type "1" and
 * requires a tour remark. Coordinates are read on resume once location permission is held. A
 * camera or picker image goes through compression into imageFiles, whose first entry is shown and
 * uploaded. Submitting checks the form, shows a progress dialog and runs infoThread, which
 * geocodes the coordinates, posts the form and hands the response text to mSaveReadingListener.
 */
package com.meldemex.commworld;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.manager.connectionManager;
import com.meldemex.commworld.server.serverApis;
import com.meldemex.commworld.server.serverResponseParser;
import com.meldemex.commworld.server.serverResultListener;
import com.meldemex.commworld.util.PrefHelper;
import com.meldemex.commworld.util.fontManager;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen serves both modes; the mode is fixed in onCreate from the intent and is not changed
 * afterwards.
 */
public class technicianMeterReadingActivity extends AppCompatActivity {

    private Activity mContext;

    private TextView txt_title, txt_meter_reading, txt_today_tour;
    private LinearLayout ly_back;
    private EditText edt_meter_reading, edt_today_tour;
    private ImageView img_1, img_del_1;
    private Button btn_img_capture, btn_submit;
    private ProgressDialog mDialog;

    /**
     * The reading and remark are copied from the form on submit and read later by post on the
     * background thread; sType is "0" for morning and "1" otherwise.
     */
    private String sCurrentReading = "", sTitle = "", sType = "", userId = "";
    /**
     * Target of the last camera capture, or the path of a picked image; it is also what gets
     * uploaded when compression fails.
     */
    private File file;
    private Uri fileUri;
    private static final int READ_STORES = 1;
    private String mGoogleAddress = "", sRemark = "";
    private static String[] PERMISSIONS_READ_STORES = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * Both stay 0 until a location read succeeds, and a 0 in either one makes doInBackground skip
     * the address lookup.
     */
    double latitude;
    double longitude;
    private boolean isLocationPermissionAsked = false;

    /**
     * Folder on external storage that receives camera photos; createDirectory makes it before each
     * capture.
     */
    private String rootDir = Environment.getExternalStorageDirectory() + File.separator + "FieldServiceApp";
    File rootFile = null;
    /**
     * Holds at most one file: every compression result clears the list before adding, so a new
     * photo replaces the previous one.
     */
    ArrayList<File> imageFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_meter_reading);
        mContext = this;
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");
        imageFiles.clear();
        if (savedInstanceState != null) {
            // onActivityResult runs after onCreate on a recreated screen, so the capture target
            // must be restored here for compressImageFile to find it.
            file = (File) savedInstanceState.getSerializable("file");
        }
        sTitle = getIntent().getStringExtra("title");
        // The comparison ignores case, so "Morning" also selects day start.
        if (sTitle.equalsIgnoreCase("morning")){
            sType = "0";
        }
        else {
            sType = "1";
        }
        initViews();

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
        // The location is read again on every resume while permission is held, so coordinates
        // refresh after returning from the camera or the settings screen.
        if (isLocationPermissionGranted()) {
            gpsEnabled();

        } else if (!isLocationPermissionAsked) {
            // Asked once per screen: the permission dialog pauses and resumes this screen, so
            // asking on every resume would bring a refusal straight back.
            isLocationPermissionAsked = true;
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // Only the first result is checked; a grant triggers an immediate location read.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gpsEnabled();

            }
        }
    }

    private void gpsEnabled() {
        // Reads the position once and stops updates; when no location is available it shows the
        // settings prompt and leaves latitude and longitude unchanged.
        GpsTracker gpsTracker = new GpsTracker(mContext);
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            System.out.println("google latitude====" + latitude);
            System.out.println("google longitude====" + longitude);
            gpsTracker.stopUsingGPS();

        } else {
            gpsTracker.showSettingsAlert();

        }
    }

    /**
     * Asks the geocoder for at most one match and returns its first address line; no match or any
     * exception yields "".
     */
    private String getAddress(double lat, double lng) {
        String address = "";
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0).getAddressLine(0);

            }

        } catch (IOException ex) {
            ex.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return address;
    }

    private boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Binds the views, sets the title and tour-field visibility from the mode, and wires the
     * capture and submit buttons.
     */
    private void initViews() {

        txt_title = (TextView) findViewById(R.id.txt_title);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_meter_reading = (TextView) findViewById(R.id.txt_meter_reading);
        txt_today_tour = (TextView) findViewById(R.id.txt_today_tour);

        edt_meter_reading = (EditText) findViewById(R.id.edt_meter_reading);
        edt_today_tour = (EditText) findViewById(R.id.edt_today_tour);

        img_1 = (ImageView) findViewById(R.id.img_1);
        img_del_1 = (ImageView) findViewById(R.id.img_del_1);
        btn_img_capture = (Button) findViewById(R.id.btn_img_capture);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        if (sTitle.equalsIgnoreCase("morning")){
            txt_title.setText("Day Start");
            txt_today_tour.setVisibility(View.GONE);
            edt_today_tour.setVisibility(View.GONE);
        }
        else {
            txt_title.setText("Day End");
            txt_today_tour.setVisibility(View.VISIBLE);
            edt_today_tour.setVisibility(View.VISIBLE);
        }
        btn_img_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPermission returns false while it is requesting permissions, so after
                // granting the user has to tap capture again.
                if (checkPermission()) {
                    cameraOpen();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are stored in fields because post reads them later on the background
                // thread, not from the views.
                sCurrentReading = edt_meter_reading.getText().toString().trim();
                sRemark = edt_today_tour.getText().toString().trim();
                // Checks run in order (reading, then the tour for day end only, then the photo),
                // and the first failure shows a toast and sends nothing.
                if (sCurrentReading.length() == 0){
                    Toast.makeText(mContext,"Please enter current reading",Toast.LENGTH_SHORT).show();
                }
                else if (!sTitle.equalsIgnoreCase("morning") && sRemark.length() == 0){
                    Toast.makeText(mContext,"Please enter today's tour",Toast.LENGTH_SHORT).show();
                }
                else if(imageFiles.size() == 0){
                    Toast.makeText(mContext,"Please capture meter reading photo",Toast.LENGTH_SHORT).show();
                }
                else {
                    saveMeterReadingThread();

                }
            }
        });

        setTypeface();
    }
    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_meter_reading.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_today_tour.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_meter_reading.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_today_tour.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_img_capture.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * Each capture gets a new name built from the current milliseconds, as file_<millis>.jpg. On
     * Android N and later the camera receives a content URI from the FileProvider authority, and
     * on older versions a plain file URI. The result returns under request code 100.
     */
    private void cameraOpen() {
        createDirectory();
        String fileName = String.format("file_%s.jpg", String.valueOf(System.currentTimeMillis()));
        file = new File(rootFile, fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(mContext, "com.meldemex.commworld.provider", file);

        } else {
            fileUri = Uri.fromFile(file);

        }
        System.out.println("fireURIOFCAMERA====" + fileUri);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(i, 100);
    }

    /**
     * Opens an image picker whose result returns under request code 200.
     */
    private void galleryOpen() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 200);
    }

    /**
     * mkdir creates only the last folder of the path, and its result is not checked; the prints
     * only log whether the folder exists.
     */
    private void createDirectory() {
        rootFile = new File(rootDir);
        System.out.println("directory exits====="+rootFile.exists());

        if (!rootFile.exists()) {
            rootFile.mkdir();
            System.out.println("directory created=====");

        }
        else {
            System.out.println("videosd exists=====");
        }
        System.out.println("directory exits====="+rootFile.exists());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 is a camera result whose photo is already in file. Code 200 is a picked image
        // whose path is resolved first; if that path is null, file keeps its previous value.
        // Cancelled results do nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            compressImageFile();

        }
        else if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            fileUri = data.getData();
            String filePath = getRealPathFromURI(mContext, fileUri);
            if (filePath != null)
                file = new File(filePath);
            compressImageFile();

        }

    }

    /**
     * Compresses file with Luban gear 1, asynchronously; the list is replaced on success or
     * failure, and the thumbnail is refreshed.
     */
    private void compressImageFile() {
        Luban.compress(mContext, file)
                .putGear(1)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        System.out.println("File Path onSuccess compress: ");
                        imageFiles.clear();
                        imageFiles.add(compressedFile);
                        showAllImages();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Fall back to the uncompressed file
                        System.out.println("File Path onSuccess error: ");
                        imageFiles.clear();
                        imageFiles.add(file);
                        showAllImages();

                    }
                });
    }

    /**
     * Resets the thumbnail to the placeholder and hides the delete icon, then loads only the first
     * list entry into img_1.
     */
    private void showAllImages() {
        img_del_1.setVisibility(View.GONE);
        img_1.setImageResource(R.drawable.gallery_icon);
        for (int i = 0; i < imageFiles.size(); i++){
            File imageFile = imageFiles.get(i);
            if (i == 0){
                loadFiles(imageFile,img_1);
            }
        }
    }
    private void loadFiles(File filePath, ImageView imageView) {
        if (filePath != null) {
            // The placeholder stays visible until Picasso finishes loading the file.
            Picasso.with(mContext).load(filePath).placeholder(R.drawable.gallery_icon).into(imageView);
        }
    }
    /**
     * Reads the DATA column of the first row for the URI. A null cursor, a missing column or an
     * empty result throws inside the try and returns null; the cursor is closed in every case.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * On Android M and later a missing storage permission asks for storage and camera together;
     * otherwise a missing camera permission asks for the camera alone. Below M the permissions are
     * granted at install, so this returns true.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        100);
                return false;

            } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 100);
                return false;

            } else {
                return true;

            }
        } else {
            return true;

        }
    }
    /**
     * The result arrives on the background thread and is handled on the main looper. A failed post
     * comes in as the text "null" (see onPostExecute), which fails the brace check. Only a JSON
     * object whose Msg is "SUCCESS" closes the screen; in every other case the dialog is dismissed
     * and the form stays open with a message that the reading was not saved.
     */
    serverResultListener mSaveReadingListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("response is====="+result);
                    if (result != null && result.length() > 0) {
                        if (result.startsWith("{") && result.endsWith("}")) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String msg = serverResponseParser.getkeyValue_Str(object,"Msg");
                                if (msg.equalsIgnoreCase("SUCCESS")) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;

                    }
                    if (!isFinishing()) {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };
    /**
     * Without a connection only a toast appears and no dialog is created. The dialog is kept in
     * mDialog so the listener can dismiss it when the response arrives.
     */
    private void saveMeterReadingThread() {
        boolean is_connected = connectionManager.checkInternetConnection(mContext);
        if (!is_connected) {
            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String saveServerUrl = serverApis.SAVE_METER_READING_API;

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        infoThread thread = new infoThread(saveServerUrl, mSaveReadingListener);
        thread.execute();
    }
    /**
     * Runs the address lookup and the upload on a background thread and reports through the
     * listener it was given.
     */
    public class infoThread extends AsyncTask<Object, String, Void> {

        private serverResultListener mResultListner = null;
        private String mUrl = "";
        /**
         * Stays null when post fails; the concatenation in onPostExecute then turns it into the
         * text "null".
         */
        private String server_result = null;

        public infoThread(String url, serverResultListener listner) {
            mUrl = url;
            mResultListner = listner;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Object... arg0) {

            // The geocoder may look the address up over the network, so it runs here, off the UI
            // thread. If either coordinate is exactly 0, the lookup is skipped and mGoogleAddress
            // keeps its previous value, which starts as "".
            if (latitude != 0 && longitude != 0) {
                mGoogleAddress = getAddress(latitude, longitude);
                System.out.println("google address====" + mGoogleAddress);
            }
            server_result = post(mUrl);
            // Called directly, so the listener receives the result before doInBackground returns.
            onPostExecute();
            return null;
        }

        protected void onProgressUpdate(String msg) {

        }

        // Runs on the background thread; the listener posts to the main thread itself
        protected void onPostExecute() {
            mResultListner.onComplete("" + server_result);

        }
    }
    /**
     * Sends Type, EmpId, Reading, GoogleAddress, the Remark (day end only) and the first image as
     * ImagePath. It returns the trimmed response body, or null when the request or the read fails.
     */
    public String post(String url) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);

        try {
            // UTF-8 for the request and the free-text parts, so an address or remark in a local
            // language reaches the server as typed.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));

            System.out.println("meter reading typeid is====="+sType);
            System.out.println("meter reading EmpId is====="+userId);
            System.out.println("meter reading counter is====="+sCurrentReading);

            // The "" + prefix turns a null value into the text "null"; these three parts use
            // StringBody's default charset.
            entity.addPart("Type", new StringBody("" + sType));
            entity.addPart("EmpId", new StringBody("" + userId));
            entity.addPart("Reading", new StringBody("" + sCurrentReading));
            entity.addPart("GoogleAddress", new StringBody("" + mGoogleAddress, Charset.forName("UTF-8")));
            if (!sTitle.equalsIgnoreCase("morning")){
                entity.addPart("Remark", new StringBody("" + sRemark, Charset.forName("UTF-8")));
            }

            // Only the first list entry is uploaded, and only when it is not null.
            if (imageFiles.size() > 0 && imageFiles.get(0) != null) {
                entity.addPart("ImagePath", new FileBody(imageFiles.get(0)));
                System.out.println("meter reading ImagePath is====="+imageFiles.get(0));
            }

            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            InputStream is = response.getEntity().getContent();

            try {
                // Each line is read with an 8-character buffer and re-joined with "\n"; the final
                // trim removes the trailing newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");

                }
                is.close();
                return sb.toString().trim();

            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                return null;
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // finally runs after the return value has been computed, so the body is fully read
            // before the connection manager shuts down.
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }
}
