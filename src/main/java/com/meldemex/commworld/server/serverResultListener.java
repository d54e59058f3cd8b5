package com.meldemex.commworld.server;

/**
 * this interface is used for getting async result from server
 */

public interface serverResultListener {
    /**
     * Receives the raw response text. It is passed null whenever the request threw or the server
     * answered with an error status.
     */
    void onComplete(String result);
}
