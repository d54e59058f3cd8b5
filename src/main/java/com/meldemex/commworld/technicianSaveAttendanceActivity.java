/*
 * Records a technician's day-start or day-end attendance by posting one photo, the device's
 * address and the employee id as a multipart request. The camera or an image picker writes to
 * `file`, and Luban compresses it into the single entry of imageFiles, which both the preview and
 * post read. Location is read on resume into latitude and longitude, and is turned into an address
 * only when the user taps submit. Submit needs a photo and a non-empty address before
 * saveAttendanceThread starts infoThread. infoThread runs post on a worker thread and hands the
 * reply to mSaveAttendanceListener, which closes the screen on a "SUCCESS" message.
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
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianSaveAttendanceActivity extends AppCompatActivity {

    private static final int READ_STORES = 1;
    private static String[] PERMISSIONS_READ_STORES = {
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA
    };

    private LinearLayout ly_back;
    private TextView txt_title, txt_meter_reading;
    private EditText edt_meter_reading;
    private ImageView img_1, img_del_1;
    private Button btn_img_capture, btn_submit;

    private String sCurrentReading = "";
    /**
     * sType is the value posted as Type: "0" when the title extra is "morning" in any case,
     * otherwise "1".
     */
    private String sTitle = "", sType = "", userId = "";
    private Activity mContext;
    private String mGoogleAddress = "";
    private ProgressDialog mDialog;

    /**
     * Both stay 0 until a fix is read, and the submit handler treats 0 in either one as no
     * location and skips geocoding.
     */
    double latitude, longitude;
    private boolean isLocationPermissionAsked = false;


    /**
     * Camera photos go to a CWorld folder at the top of external storage, which createDirectory
     * creates on demand.
     */
    private String rootDir = Environment.getExternalStorageDirectory() + File.separator + "CWorld";
    File rootFile = null;
    /**
     * Holds at most one image, since every compression result clears the list before adding;
     * submit and post read only index 0.
     */
    ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * Target of the camera or the picked image, saved across recreation so onActivityResult can
     * still compress it after the camera returns.
     */
    private File file;
    private Uri fileUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_save_attendance);
        mContext = this;
        // userId is posted as EmpId; when the preference is absent it is an empty string.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        imageFiles.clear();
        // Restoring file matters when the system destroyed this screen while the camera app was in
        // front; without it the returning photo would have no file to compress.
        if (savedInstanceState != null) {
            file = (File) savedInstanceState.getSerializable("file");
        }
        sTitle = getIntent().getStringExtra("title");
        // Only the word "morning" in any case selects Day Start; any other title, such as
        // "evening", is treated as Day End.
        if (sTitle.equalsIgnoreCase("morning")) {
            sType = "0";

        } else {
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
        // Location is read again on every resume. Returning from the location settings screen or
        // from the permission dialog therefore picks up a new fix. The permission is asked once
        // per screen, since the dialog itself pauses and resumes it.
        if (isLocationPermissionGranted()) {
            gpsEnabled();
        } else if (!isLocationPermissionAsked) {
            isLocationPermissionAsked = true;
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            // Request code 100 is also used by checkPermission's camera and storage requests, so
            // granting those also triggers a location read here; only the first result entry is
            // checked.
            case 100:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    gpsEnabled();

                }

                break;
        }
    }

    private void gpsEnabled() {
        // The tracker reads one fix and is stopped at once, so the coordinates do not follow the
        // device while the screen stays open; a new fix needs another resume.
        GpsTracker gpsTracker = new GpsTracker(mContext);
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            System.out.println("google latitude====" + latitude);
            System.out.println("google longitude====" + longitude);
            gpsTracker.stopUsingGPS();
        } else {
            // When canGetLocation is false, showSettingsAlert is called and latitude and longitude
            // keep whatever they held, which is 0 on a fresh screen.
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Reverse-geocodes to the first address line of at most one result. Any exception, including
     * the IOException the platform geocoder throws when its service cannot be reached, yields "",
     * which submit treats as no location.
     */
    private String getAddress(double latitude, double longitude) {
        String address = "";
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    1
            );
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return address;
    }

    private boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void initViews() {
        txt_title = findViewById(R.id.txt_title);
        if (sTitle.equalsIgnoreCase("morning")) {
            txt_title.setText("Day Start");
        } else {
            txt_title.setText("Day End");
        }

        ly_back = findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);

        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_meter_reading = findViewById(R.id.txt_meter_reading);
        edt_meter_reading = findViewById(R.id.edt_meter_reading);
        img_1 = findViewById(R.id.img_1);
        img_del_1 = findViewById(R.id.img_del_1);
        btn_img_capture = findViewById(R.id.btn_img_capture);
        btn_submit = findViewById(R.id.btn_submit);

        btn_img_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission()) {
                    cameraOpen();
                }

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit checks in a fixed order: a photo first, then an address. The address is
                // looked up again on every tap, so the latest fix is the one used.
                if (imageFiles.size() == 0) {
                    Toast.makeText(mContext, "Please capture photo", Toast.LENGTH_SHORT).show();
                } else {
                    // If either coordinate is 0 the geocoder is not called, and mGoogleAddress
                    // keeps its previous value, which is "" until a lookup has succeeded.
                    if (latitude != 0 && longitude != 0) {
                        mGoogleAddress = getAddress(latitude, longitude);
                        System.out.println("google address====" + mGoogleAddress);
                    }
                    if (mGoogleAddress.length() == 0) {
                        Toast.makeText(mContext, "Please move your device and refresh screen in order to get location", Toast.LENGTH_LONG).show();
                    } else {
                        saveAttendanceThread();
                    }
                }

            }
        });

        setTypeface();

    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_meter_reading.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_meter_reading.setTypeface(fontManager.getTypeFaceComforttaRegular());

        btn_img_capture.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());


    }

    private void cameraOpen() {
        createDirectory();
        // The current time in milliseconds keeps names from repeating between captures, so earlier
        // photos in the folder are not overwritten.
        String fname = "file_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        file = new File(rootFile, fname);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(mContext, "com.meldemex.commworld.provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        System.out.println("fireURIOFCAMERA====" + fileUri);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // The camera writes the photo straight to fileUri, so onActivityResult only checks request
        // code 100 and the result code, and reads nothing from the returned intent.
        startActivityForResult(cameraIntent, 100);

    }

    private void galleryOpen() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 200);
    }

    private void createDirectory() {
        rootFile = new File(rootDir);
        System.out.println("directory exits=====" + rootFile.exists());

        if (!rootFile.exists()) {
            rootFile.mkdir();
            System.out.println("directory created=====");
        } else {
            System.out.println("videosd exists=====");
        }
        System.out.println("directory exits=====" + rootFile.exists());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture, meaning any result other than RESULT_OK, is ignored and leaves any
        // earlier photo in imageFiles.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            compressImageFile();
        } else if (requestCode == 200 && resultCode == RESULT_OK && null != data) {
            fileUri = data.getData();
            String pathImage = getRealPathFromURI(mContext, fileUri);
            if (pathImage != null)
                file = new File(pathImage);
            compressImageFile();
        }
    }

    private void compressImageFile() {
        // Compression is asynchronous, and its callbacks replace the single entry in imageFiles
        // and redraw the preview. On error the uncompressed original is kept, so a photo is still
        // there for upload.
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
                        System.out.println("File Path onSuccess error: ");
                        imageFiles.clear();
                        imageFiles.add(file);
                        showAllImages();
                    }
                });
    }

    private void showAllImages() {
        img_del_1.setVisibility(View.GONE);
        // The placeholder is set first, so the view shows it while the list is empty or Picasso is
        // still loading. Only index 0 is bound to img_1, and img_del_1 stays hidden.
        img_1.setImageResource(R.drawable.no_img_available);
        for (int j = 0; j < imageFiles.size(); j++) {
            File imageFile = imageFiles.get(j);

            if (j == 0) {
                loadFiles(imageFile, img_1);
            }
        }
    }

    private void loadFiles(File imageFile, ImageView img_view) {
        if (imageFile != null)
            Picasso.with(mContext)
                    .load(imageFile)
                    .placeholder(R.drawable.no_img_available)
                    .into(img_view);
    }

    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Any failure, such as a null cursor, a missing DATA column or an empty result, is
            // caught and returns null; the cursor is closed in every case.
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
     * Returns true only when storage write and camera are both granted. Otherwise it starts a
     * request and returns false, so the user taps capture again after granting. Before Android M
     * permissions are granted at install, so it returns true.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        100);
                return false;
            } else if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.CAMERA},
                        100);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * onComplete is called on the worker thread, so the handling is posted to the main looper. The
     * progress dialog is dismissed whatever the response is. A failed or non-success response
     * leaves the screen open with a message that the attendance was not saved.
     */
    serverResultListener mSaveAttendanceListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("response is=====" + result);
                    // A failed post reaches here as the text "null", which fails the brace check
                    // and falls through to the message.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jObj = new JSONObject(result);

                            String msgStr = serverResponseParser.getkeyValue_Str(jObj, "Msg");

                            if (msgStr.equalsIgnoreCase("SUCCESS")) {
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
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

    private void saveAttendanceThread() {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Touches outside do not close the dialog, so it stays until mSaveAttendanceListener
        // dismisses it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        new infoThread(serverApis.SAVE_ATTENDANCE_API, mSaveAttendanceListener).execute();
    }

    /**
     * Runs post in the background and passes its text to the listener from that same background
     * thread.
     */
    public class infoThread extends AsyncTask<Object, String, Void> {
        private serverResultListener mResultListner = null;
        private String mUrl = "";
        private String server_result = null;

        public infoThread(String url, serverResultListener mListener) {
            mUrl = url;
            mResultListner = mListener;
        }

        @Override
        protected Void doInBackground(Object... params) {
            // post blocks until the server replies or the request fails. It has to stay off the
            // main thread, where Android rejects network calls.
            server_result = post(mUrl);
            // This no-argument onPostExecute is an ordinary method, not the AsyncTask callback, so
            // it runs here on the worker thread; that is why the listener posts to the main
            // looper.
            onPostExecute();

            return null;
        }

        protected void onPostExecute() {
            // Appending "" turns a null result into the text "null", so the listener always
            // receives a non-null string.
            mResultListner.onComplete(server_result + "");
        }

        @Override
        protected void onPreExecute() {
        }

        protected void onProgressUpdate(String value) {

        }
    }

    /**
     * Builds the multipart body from the screen's fields as they are when it is called: Type,
     * EmpId, GoogleAddress and, when present, the first image as ImagePath. Returns the trimmed
     * response body, or null if sending or reading fails.
     */
    public String post(String url) {
        String result = null;
        // Making HTTP request
        HttpClient client = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        HttpResponse response;

        try {
            // UTF-8 for the request and the address, so an address in a local language reaches
            // the server as it was found.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));

            System.out.println("meter reading typeid is=====" + sType);
            System.out.println("meter reading EmpId is=====" + userId);
            System.out.println("meter reading counter is=====" + sCurrentReading);

            entity.addPart("Type", new StringBody("" + sType));
            entity.addPart("EmpId", new StringBody("" + userId));
            entity.addPart("GoogleAddress", new StringBody("" + mGoogleAddress, Charset.forName("UTF-8")));

            if (imageFiles.size() > 0 && imageFiles.get(0) != null) {
                entity.addPart("ImagePath", new FileBody(imageFiles.get(0)));
                System.out.println("meter reading ImagePath is=====" + imageFiles.get(0));
            }

            httpPost.setEntity(entity);

            response = client.execute(httpPost, localContext);

            HttpEntity resEntity = response.getEntity();

            InputStream is = resEntity.getContent();

            try {
                // Lines are joined again with "\n" and the whole text is trimmed, so the
                // listener's startsWith and endsWith checks see the braces even when the body ends
                // in a line break.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString().trim();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager frees this client's connections after both
            // success and failure; each call builds its own client.
            client.getConnectionManager().shutdown();
        }

        return result;
    }
}
