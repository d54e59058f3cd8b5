/*
 * Stand-in for the listener of the image compression library me.shaohui.advancedluban, which no
 * registry serves: only the members the app calls.
 */
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
