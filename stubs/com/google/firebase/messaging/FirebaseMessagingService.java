/* Stand-in for Firebase Cloud Messaging's service (Google's push service, not reachable here):
 * a Service whose onNewToken the app overrides. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
