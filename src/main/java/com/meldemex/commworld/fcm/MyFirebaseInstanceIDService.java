/*
 * Runs when Firebase reports a new registration token: it fetches the current token from
 * FirebaseInstanceId and logs only whether one is available, never the token's value.
 */
package com.meldemex.commworld.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.v("refresh_token","token  "+(refreshedToken != null ? "available" : "null"));
        try{
            synchronized (this) {
            }
        }catch (Exception e){
            Log.e("test", "Failed to complete token refresh", e);
        }
    }

    private void sendRegistrationToServer(String token) {
    }

}
