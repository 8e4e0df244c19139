package com.welroza.originkebabs.Utility;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Follows the device's location from the GPS or the network provider. The location starts as the
 * provider's last known one and is replaced by each update.
 */
public class GPSTracker extends Service implements LocationListener {

    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context mContext;
    private LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        this.mContext = context;
    }

    /**
     * Starts updates from the first provider that is on, GPS before network, and says whether one
     * is. The caller has checked the location permission.
     */
    @SuppressLint("MissingPermission")
    public boolean canGetLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                location = locationManager.getLastKnownLocation(provider);
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                return true;
            }
        }
        return false;
    }

    public Location getLocation() {
        return location;
    }

    public void destroyGps() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
