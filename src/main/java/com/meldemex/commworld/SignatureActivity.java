/*
 * Captures a handwritten signature for the screen that opened this one. The nested signatureView
 * owns the drawing state, a Path and an isEmpty flag; Clear resets that state and Save reads it.
 * saveSignature refuses an empty view and renders the view onto a white bitmap of its own size.
 * Only after the PNG is written does it store the path and finish. A failed write shows a toast
 * and leaves the screen open with the strokes intact.
 */
package com.meldemex.commworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.commworld.util.PrefHelper;
import com.meldemex.commworld.util.fontManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The customer signs with a finger; Save writes the drawing as a PNG file into the CWorld folder
 * of external storage and stores its path under PREF_KEY_SIGNATURE_FILE_PATH, where
 * technicianComplainDetailActivity reads it on resume.
 */
public class SignatureActivity extends AppCompatActivity {

    /**
     * Built once per activity instance: the external storage root plus a separator and "CWorld".
     */
    private String rootDir = Environment.getExternalStorageDirectory() + File.separator + "CWorld";
    private signatureView mSignatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Customer Signature");
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        LinearLayout ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSignatureView = new signatureView(this);
        ((FrameLayout) findViewById(R.id.ly_signature)).addView(mSignatureView);

        Button btn_clear = (Button) findViewById(R.id.btn_clear);
        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_clear.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_save.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignatureView.clear();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSignature();
            }
        });
    }

    private void saveSignature() {
        if (mSignatureView.isEmpty()) {
            Toast.makeText(this, "Please take customer signature", Toast.LENGTH_SHORT).show();
            return;
        }
        File rootFile = new File(rootDir);
        // The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream
        // below throws and the IOException branch reports it.
        rootFile.mkdirs();
        // The millisecond timestamp gives each save its own name, so earlier signature files are
        // not overwritten.
        File file = new File(rootFile, "signature_" + System.currentTimeMillis() + ".png");
        // Sized to the view as currently laid out, so the image matches the on-screen drawing
        // area.
        Bitmap bitmap = Bitmap.createBitmap(mSignatureView.getWidth(), mSignatureView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills white first, because an ARGB_8888 bitmap starts transparent and otherwise only the
        // black strokes would be opaque.
        canvas.drawColor(Color.WHITE);
        // Runs the view's normal drawing, including onDraw, onto the bitmap instead of the screen.
        mSignatureView.draw(canvas);
        // try-with-resources closes the stream on both paths. The quality of 100 has no effect for
        // PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "There is some problem saving the signature", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when no IOException occurred, so a failed save leaves the stored path
        // unchanged.
        PrefHelper.setString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, file.getAbsolutePath());
        finish();
    }

    /**
     * Draws the finger's strokes.
     */
    public static class signatureView extends View {
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Becomes false on the first MOVE or UP event, so even a tap without movement counts as
         * signed. Only clear sets it back to true.
         */
        private boolean isEmpty = true;

        public signatureView(Context context) {
            super(context);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(5f);
        }

        public boolean isEmpty() {
            return isEmpty;
        }

        public void clear() {
            mPath.reset();
            isEmpty = true;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Actions other than down, move and up, such as ACTION_CANCEL, go to default and are
            // not consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // moveTo starts a new subpath, so separate strokes are not joined by a line.
                    mPath.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Joins successive touch points with straight segments; UP adds the final
                    // point of the stroke.
                    mPath.lineTo(event.getX(), event.getY());
                    isEmpty = false;
                    break;
                default:
                    return false;
            }
            invalidate();
            // Returning true for DOWN is what makes the view receive the rest of the gesture.
            return true;
        }
    }
}
