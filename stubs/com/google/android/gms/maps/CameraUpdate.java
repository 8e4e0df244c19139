/* Stand-in for Google Maps' CameraUpdate (see SupportMapFragment): there is no camera to move. */
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
