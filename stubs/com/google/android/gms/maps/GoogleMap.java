/*
 * Stand-in for Google Maps' GoogleMap (see SupportMapFragment): markers are rows of the fragment's
 * view, and a tap on a row goes to the marker-click listener. There is no map to move, no
 * location layer and no circle, so those calls change nothing.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    private final LinearLayout rows;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;

    GoogleMap(LinearLayout rows) {
        this.rows = rows;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getPosition());
        TextView row = new TextView(rows.getContext());
        row.setText(options.getTitle());
        row.setPadding(16, 16, 16, 16);
        row.setOnClickListener(v -> {
            if (markerClickListener != null) {
                // The listener's boolean answer is ignored; in Google Maps, false lets the map go
                // on to center on the marker and open its info window, while true stops that.
                markerClickListener.onMarkerClick(marker);
            }
        });
        rows.addView(row);
        return marker;
    }

    public void clear() {
        rows.removeAllViews();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
    }
}
