/*
 * Stand-in for the image compression library me.shaohui.advancedluban, which no registry serves:
 * only the members the app calls. It really compresses: the image is decoded scaled down to at most
 * MAX_SIDE pixels on its longer side and written as a JPEG into the app's cache folder, off the
 * main thread; the listener hears of it on the main thread.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    /** Gear 1 gives the smallest files; any other gear keeps more quality. */
    public static final int FIRST_GEAR = 1;
    private static final int MAX_SIDE = 1280;

    private final File mCacheDir;
    private final File mFile;
    private int mGear = FIRST_GEAR;

    private Luban(Context context, File file) {
        mCacheDir = context.getCacheDir();
        mFile = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public void launch(final OnCompressListener listener) {
        listener.onStart();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File compressed = compressFile();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(compressed);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compressFile() throws IOException {
        if (mFile == null || !mFile.isFile()) {
            throw new IOException("No image file to compress: " + mFile);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getAbsolutePath(), bounds);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + mFile);
        }

        File out = new File(mCacheDir, "luban_" + System.currentTimeMillis() + "_" + mFile.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, mGear == FIRST_GEAR ? 60 : 80, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
