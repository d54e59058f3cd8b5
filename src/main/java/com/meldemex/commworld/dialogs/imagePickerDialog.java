/*
 * A title-less dialog with two choices that forwards a tap to the listener's camera or gallery
 * callback. The dialog does not dismiss itself, so the listener or caller closes it.
 */
package com.meldemex.commworld.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meldemex.commworld.R;
import com.meldemex.commworld.util.fontManager;

/**
 * Asks where a photo comes from: the camera or the gallery. The choice goes to the listener.
 */
public class imagePickerDialog extends Dialog {

    /**
     * Implemented by the caller; each method is called from a click handler on the UI thread.
     */
    public interface callbackListner {
        void onCamera();

        void onGallery();
    }

    private callbackListner mListener;

    /**
     * The listener is not checked for null; a null one fails only when an option is tapped.
     */
    public imagePickerDialog(Context context, callbackListner listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_picker);

        TextView txt_camera = (TextView) findViewById(R.id.txt_camera);
        TextView txt_gallery = (TextView) findViewById(R.id.txt_gallery);
        txt_camera.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_gallery.setTypeface(fontManager.getTypeFaceComforttaRegular());

        txt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCamera();
            }
        });
        txt_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGallery();
            }
        });
    }
}
