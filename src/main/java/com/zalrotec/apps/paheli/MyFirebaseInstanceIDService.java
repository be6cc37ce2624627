/*
 * When the registration token is refreshed, reads the current token and writes it to the debug log
 * under the REG_TOKEN tag; nothing else is done with it.
 */
package com.zalrotec.apps.paheli;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Firebase instance ID service; logs the refreshed registration token.
 */

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String REG_TOKEN = "REG_TOKEN";

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(REG_TOKEN, "Refreshed token: " + token);
    }
}
