package com.welroza.originkebabs.Utility;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Runtime permission requests.
 */
public abstract class PermissionUtils {

    /**
     * Asks the user for the permission; the answer reaches the activity's
     * onRequestPermissionsResult with requestId.
     */
    public static void requestPermission(AppCompatActivity activity, int requestId, String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }
}
