/*
 * Shows the stores in a list and on a Google map and lets the user pick one for directions.
 * onCreateView starts the stores request and a runtime location-permission request, and each of
 * these can end in loadMaps. loadMaps attaches a SupportMapFragment and, once the map is ready,
 * adds a marker for each store then in arrStores. Tapping a marker finds its store by coordinates,
 * records that store's tag in StoreTag and fills the name and address views. The directions link
 * routes to the store at StoreTag, and onDestroy releases the GPS tracker and map listeners those
 * callbacks set up.
 */
package com.welroza.originkebabs.Customer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welroza.originkebabs.Adapters.StoreAdapters;
import com.welroza.originkebabs.MainActivity;
import com.welroza.originkebabs.Models.ObjLocation;
import com.welroza.originkebabs.Models.Stores;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.GPSTracker;
import com.welroza.originkebabs.Utility.PermissionUtils;
import com.welroza.originkebabs.Utility.Utilities;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.whinc.widget.fontview.FontTextView;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends Fragment {

    /**
     * Filled only by getStore, in server order, so each store's tag equals its index here. The
     * adapter, the markers, the marker-click matching and the directions link all read this same
     * list.
     */
    ArrayList<Stores> arrStores;
    RecyclerView rView;
    StoreAdapters sAdapters;
    /**
     * Shown in onCreateView before the stores request starts, and closed through dismissHud when
     * getStore succeeds, reports a server error or fails on the network.
     */
    private KProgressHUD hud;

    /**
     * Null until a map-ready callback in loadMaps stores the map; enableMyLocation and onDestroy
     * check it before use.
     */
    private GoogleMap mMap;

    /**
     * Created in onCreateView before the permission request, so loadMaps normally reuses it and
     * only creates one when it is still null.
     */
    private SupportMapFragment mapFragment;
    /**
     * storeName and storeAddress show the selected store: the first one after loading, then
     * whichever marker was tapped.
     */
    FontTextView storeName, storeAddress, storeGetDirections;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Created only by enableMyLocation once fine location is granted and the map exists. It stays
     * null otherwise, which the directions link and onDestroy both allow for.
     */
    GPSTracker gps;
    /**
     * Set by the permission callbacks just before they call loadMaps, and read when the map
     * becomes ready to choose how the map is configured.
     */
    boolean isPermission;
    /**
     * Shared by every location-change listener and never reset. Once the camera has moved to the
     * first fix, listeners registered by a later loadMaps call do not move it again.
     */
    boolean isAnimate;
    int StoreTag = 0;
    Button btnNear;

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    ArrayList<ObjLocation> arrLocation = new ArrayList<ObjLocation>();

    /**
     * Order matters here: the views are bound first because the callbacks started later write to
     * them, then the stores request starts, then the map fragment is created, then location
     * permission is asked. Both permission outcomes call loadMaps, and a successful getStore
     * response calls it again, so the map-ready callback that runs after the stores have arrived
     * is the one that places markers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.store_layout, container, false);
            // An empty title is set on the host activity while this page shows.
            getActivity().setTitle("");

            try {
                MainActivity.whichPage = "store";
                arrStores = new ArrayList<Stores>();
                storeName = (FontTextView) view.findViewById(R.id.storeName);
                storeAddress = (FontTextView) view.findViewById(R.id.storeAddress);
                storeGetDirections = (FontTextView) view.findViewById(R.id.storeGetDirections);
                btnNear = (Button) view.findViewById(R.id.btnNear);

                btnNear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("asd","asdasd");
                    }
                });

                // The underline covers the whole text, from index 0 to its length, so the label
                // reads as a link.
                SpannableString content = new SpannableString("Get directions");
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                storeGetDirections.setText(content);

                storeGetDirections.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // StoreTag indexes arrStores. It starts at 0 and marker clicks set it to a
                        // store's tag, which getStore sets to the store's position in the list.
                        // A tap before any store has loaded does nothing.
                        if (arrStores.isEmpty()) return;
                        Stores s = arrStores.get(StoreTag);
                        Log.e("asd", s.getStoreName());
                        // The route runs from the device's current fix (saddr) to the selected
                        // store (daddr). Without gps, which only enableMyLocation creates, or
                        // without a fix, saddr is left out and the maps app picks the start.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?" + (gps == null || gps.getLocation() == null ? "" : "saddr="+gps.getLocation().getLatitude()+","+gps.getLocation().getLongitude()+ "&") + "daddr=" + s.getLat() + "," + s.getLngt() ));
                        startActivity(intent);
                    }
                });



                rView = (RecyclerView)view.findViewById(R.id.recycler_view_store);
                // The spinner is shown before getStore is called so it covers the whole load;
                // setCancellable(true) lets the user dismiss it before the response arrives.
                hud = KProgressHUD.create(getContext())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                // The app token saved in preferences is sent as the customer key. The response
                // arrives later on a callback, after this method has returned.
                getStore( Utilities.readPreference(getContext(),Utilities.APPTOKEN));
                mapFragment = SupportMapFragment.newInstance();
                // Location permission is requested at runtime. Granted and denied both go on to
                // loadMaps, and the flag they set only decides which map setup is used.
                AndPermission.with(getContext())
                        .runtime()
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .onGranted(permissions -> {
                            isPermission = true;
                            loadMaps(arrStores);
                        })
                        .onDenied(permissions -> {
                            isPermission = false;
                            loadMaps(arrStores);
                        }).start();

            }
            catch (Exception ex)
            {
                dismissHud();
                ex.printStackTrace();
            }
        }
        catch (Exception e)
        {
            dismissHud();
            e.printStackTrace();
        }
        // Null when inflation itself threw.
        return view;
    }

    /**
     * Each call registers a new map-ready callback and places mapFragment into the R.id.mapss
     * container. The callback centers the camera on a fixed point and adds a marker for every
     * store in arrStores at the moment the map becomes ready. A call made before getStore has
     * filled the list therefore adds none, while with three stores loaded it adds three markers
     * titled with their store names.
     */
    void loadMaps(ArrayList<Stores> arrStores)
    {
        try {
            // Taken when no fragment exists yet; it creates one and centers on its own fixed
            // point, at zoom 15.
            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();

                mapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(final GoogleMap googleMap) {
                        try {
                            mMap = googleMap;
                            LatLng c = new LatLng(40.76793169992044, -73.98180484771729);

                            CameraUpdate center = CameraUpdateFactory.newLatLng(c);
                            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15f);
                            // The center is applied at once with moveCamera, and only the zoom is
                            // animated, so the view zooms in place over that point.
                            mMap.moveCamera(center);

                            mMap.animateCamera(zoom);

                            // This branch runs when isPermission is true but neither fine nor
                            // coarse location is granted at the moment of the check. It turns on
                            // the my-location layer and adds plain markers with no click handling.
                            // Every other case takes the else branch, which sets up controls,
                            // listeners and enableMyLocation.
                            if (isPermission && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                try {
                                    mMap.setMyLocationEnabled(true);

                                    for (int i = 0 ; i < arrStores.size();i++)
                                    {
                                        Stores s = arrStores.get(i);

                                        mMap.addMarker(new MarkerOptions().position(new LatLng(s.getLat(),s.getLngt())).title(s.getStoreName()));
                                    }
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            } else {
                                mMap.getUiSettings().setMyLocationButtonEnabled(true);

                                mMap.getUiSettings().setCompassEnabled(true);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                                mMap.getUiSettings().setZoomControlsEnabled(true);

                                // Without fine location, enableMyLocation only asks for permission
                                // and the layer stays off, so the location-change listener below
                                // gets no fixes until the layer is turned on.
                                enableMyLocation();
                                // This listener only logs. The map keeps one marker-click listener
                                // at a time, so it is replaced by the store-matching listener set
                                // further down.
                                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                    @Override
                                    public boolean onMarkerClick(Marker marker) {
                                        Log.e("asdasd", "asdasd");
                                        return false;
                                    }
                                });
                                // Returning false keeps the map's default action of moving the
                                // camera to the device's location.
                                mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                                    @Override
                                    public boolean onMyLocationButtonClick() {
                                        return false;
                                    }
                                });
                                mMap.setOnMyLocationClickListener(new GoogleMap.OnMyLocationClickListener() {
                                    @Override
                                    public void onMyLocationClick(@NonNull Location location) {
                                        Log.e("asdasd", "asdasd");
                                    }
                                });

                                for (int i = 0 ; i < arrStores.size();i++)
                                {
                                    Stores s = arrStores.get(i);

                                    mMap.addMarker(new MarkerOptions().position(new LatLng(s.getLat(),s.getLngt())).title(s.getStoreName()));
                                }


                                // Fires only while the my-location layer is on; each fix is turned
                                // into a LatLng for the zoom-16 camera move below.
                                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                                    @Override
                                    public void onMyLocationChange(Location location) {
                                        LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                                        if (mMap != null) {

                                            // Only center on the first location fix
                                            if (!isAnimate) {
                                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16));
                                                isAnimate = true;
                                            }
                                        }
                                    }
                                });

                                mMap.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
                                    @Override
                                    public void onCircleClick(Circle circle) {
                                        Log.e("asdasd", "asdasd");
                                    }
                                });

                                // Finds the tapped marker's store by comparing exact coordinates,
                                // which works because each marker was built from the same doubles
                                // the store holds. Every match posts an update, so if two stores
                                // share a spot, the later one in the list ends up selected.
                                // Returning false keeps the map's default of centering on the
                                // marker and opening its title window.
                                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                    @Override
                                    public boolean onMarkerClick(Marker marker) {

                                        for (int i = 0; i < arrStores.size(); i++) {
                                            Stores s = arrStores.get(i);
                                            // equals compares the store's value with the marker's
                                            // boxed coordinate, so only an exact match counts.
                                            // LatLng wraps longitudes outside the -180 to 180
                                            // range, so a store stored at 190 gets a marker at
                                            // -170 and never matches.
                                            if (s.getLngt().equals(marker.getPosition().longitude) && s.getLat().equals(marker.getPosition().latitude)) {
                                                // The marker listener already runs on the main
                                                // thread, so runOnUiThread executes the update at
                                                // once. The StoreTag written here is what the
                                                // directions link reads next.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        StoreTag = s.getTag();
                                                        storeName.setText(s.getStoreName().toString());
                                                        storeAddress.setText(s.getAddress().toString());

                                                    }
                                                });
                                            }
                                        }


                                        return false;
                                    }
                                });

                            }

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }
                });
            } else {
                mapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(final GoogleMap googleMap) {
                        try {
                            mMap = googleMap;
                            LatLng c = new LatLng(-28.016666, 153.399994);

                            CameraUpdate center = CameraUpdateFactory.newLatLng(c);
                            CameraUpdate zoom = CameraUpdateFactory.zoomTo(12f);
                            mMap.moveCamera(center);

                            mMap.animateCamera(zoom);

                            // Same permission test as the other branch: plain markers only when
                            // the flag is set and neither location permission is currently
                            // granted.
                            if (isPermission && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                mMap.setMyLocationEnabled(true);

                                for (int i = 0 ; i < arrStores.size();i++)
                                {
                                    Stores s = arrStores.get(i);

                                    mMap.addMarker(new MarkerOptions().position(new LatLng(s.getLat(),s.getLngt())).title(s.getStoreName()));
                                }
                            } else {
                                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                                mMap.getUiSettings().setCompassEnabled(true);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                                mMap.getUiSettings().setZoomControlsEnabled(true);

                                mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                                    @Override
                                    public boolean onMyLocationButtonClick() {
                                        return false;
                                    }
                                });
                                mMap.setOnMyLocationClickListener(new GoogleMap.OnMyLocationClickListener() {
                                    @Override
                                    public void onMyLocationClick(@NonNull Location location) {
                                    }
                                });

                                // In this branch, enableMyLocation runs after the button listeners
                                // and before the markers are added. The location and marker
                                // listeners set below behave the same as in the branch above.
                                enableMyLocation();

                                for (int i = 0 ; i < arrStores.size();i++)
                                {
                                    Stores s = arrStores.get(i);

                                    mMap.addMarker(new MarkerOptions().position(new LatLng(s.getLat(),s.getLngt())).title(s.getStoreName()));
                                }

                                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                                    @Override
                                    public void onMyLocationChange(Location location) {
                                        LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                                        if (mMap != null) {

                                            // Only center on the first location fix
                                            if (!isAnimate) {
                                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16));
                                                isAnimate = true;
                                            }
                                        }
                                    }
                                });

                                // Same coordinate matching as above: the last store whose latitude
                                // and longitude both equal the marker's becomes StoreTag and fills
                                // the name and address views.
                                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                    @Override
                                    public boolean onMarkerClick(Marker marker) {

                                        for (int i = 0; i < arrStores.size(); i++) {
                                            Stores s = arrStores.get(i);
                                            if (s.getLngt().equals(marker.getPosition().longitude) && s.getLat().equals(marker.getPosition().latitude)) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        StoreTag = s.getTag();
                                                        storeName.setText(s.getStoreName().toString());
                                                        storeAddress.setText(s.getAddress().toString());

                                                    }
                                                });
                                            }
                                        }


                                        return false;
                                    }
                                });
                            }

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }
                });
            }
            // replace puts the map fragment into R.id.mapss, and a repeated call puts this same
            // fragment there again. commit schedules the change on the main thread rather than
            // applying it immediately.
            getChildFragmentManager().beginTransaction().replace(R.id.mapss, mapFragment).commit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Turns on the my-location layer and starts GPSTracker only when fine location is already
     * granted and the map exists. Without the permission it asks for it and returns, leaving mMap
     * and gps unchanged. A granted permission with no map yet does nothing.
     */
    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The fragment's context is cast to AppCompatActivity, so the host activity must be
            // one for the request to be made.
            PermissionUtils.requestPermission((AppCompatActivity) getContext(), LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            mMap.setMyLocationEnabled(true);


            // A new tracker is built on each call. The directions link reads its current fix to
            // fill the route's start.
            gps = new GPSTracker(getActivity());

            gps.canGetLocation();
        }
    }

    /**
     * Posts the customer key to the stores endpoint. On success it builds arrStores from the
     * result array, binds the list, calls loadMaps again so markers appear, and shows the first
     * store. It appends to arrStores, which onCreateView starts empty, so each store's tag equals
     * its position.
     */
    public void getStore(String fkCustomer)
    {
        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("fkcustomer", fkCustomer);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        AndroidNetworking.post(Utilities.PUBLICURL +"stores")
                .addJSONObjectBody(jsonBody)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response that arrives after the fragment has left its activity is
                        // dropped without touching the views.
                        if (getActivity() == null) return;

                        try {
                            int status = response.getInt("isError");
                            // Only isError equal to 1 counts as a failure; any other number,
                            // including 0, is parsed as a result.
                            if (status != 1) {
                                try
                                {
                                    JSONArray jRes = response.getJSONArray("result");
                                    for(int i=0;i<jRes.length();i++){
                                        // Each element is turned back into a string and parsed as
                                        // its own JSONObject.
                                        JSONObject json_data = new JSONObject(jRes.get(i).toString());

                                        Stores st = new Stores();
                                        // The tag is the element's index, which is also its index
                                        // in arrStores; StoreTag relies on this to find the store
                                        // again.
                                        st.setTag(i);
                                        st.setPkStore(json_data.getString("pkStore"));
                                        st.setStoreName(json_data.getString("StoreName"));
                                        st.setAddress(json_data.getString("Address"));

                                        String s = json_data.getString("latitude");

                                        // Coordinates must contain at least two separators, dot or
                                        // comma. The first part is the whole number and the next
                                        // two are joined as the fraction, so "12,345,678" becomes
                                        // 12.345678. Any further part is dropped. A value with
                                        // fewer than two separators throws at index 2, which stops
                                        // the loop and skips the binding below.
                                        String[] lat = s.replace(".",",").split(",");

                                         s = json_data.getString("longitude");

                                        String[] lngt = s.replace(".",",").split(",");

                                        st.setLat(Double.parseDouble(lat[0] + "." + lat[1] + lat[2]));
                                        st.setLngt(Double.parseDouble(lngt[0] + "." + lngt[1] + lngt[2]));
                                        arrStores.add(st);
                                    }


                                    // The adapter gets the same arrStores list the markers and
                                    // click handlers read.
                                    sAdapters = new StoreAdapters(getContext(), arrStores);
                                    rView.setLayoutManager(new LinearLayoutManager(getContext()));
                                    rView.setAdapter(sAdapters);
                                    // This loadMaps call sees the filled list, so its map-ready
                                    // callback adds the store markers.
                                    loadMaps(arrStores);

                                    // Shows the first store by default, matching StoreTag's
                                    // starting value of 0. An empty result throws here, and the
                                    // catch below dismisses the spinner.
                                    storeName.setText(arrStores.get(0).getStoreName());
                                    storeAddress.setText(arrStores.get(0).getAddress());

                                    dismissHud();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                    dismissHud();
                                }
                            }
                            else
                            {
                                String message = response.getString("message");
                                Toast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();
                                dismissHud();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP failure only closes the spinner; no stores are listed
                        // and no markers are added.
                        dismissHud();
                    }

                });
    }

    /**
     * Dismissal goes through the activity's UI thread, since it can be called from network
     * callbacks; once the fragment is detached there is no activity and nothing to do.
     */
    private void dismissHud() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        });

    }

    /**
     * Releases what the map callbacks set up: the tracker if enableMyLocation created one, the
     * location-change listener, and all markers on the map. It then stops the GPSTracker service
     * through the context before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (gps != null) {
            gps.destroyGps();
        }
        if (mMap != null) {
            mMap.setOnMyLocationChangeListener(null);
            mMap.clear();
        }
        requireContext().stopService(new Intent(requireContext(), GPSTracker.class));
        super.onDestroy();
        System.out.println("OnDestroy");
    }
}
