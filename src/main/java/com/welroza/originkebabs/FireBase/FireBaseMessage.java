/*
 * Handles Firebase Cloud Messaging token refreshes by writing a debug log line only; the token
 * itself is neither stored nor sent anywhere.
 */
package com.welroza.originkebabs.FireBase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

// Firebase messaging service. It only logs when the firebase token is refreshed.
public class FireBaseMessage extends FirebaseMessagingService {


    @Override
    public void onNewToken(String s) {


        Log.d("CrashlyticsCore", "Refreshed token");




    }



}
