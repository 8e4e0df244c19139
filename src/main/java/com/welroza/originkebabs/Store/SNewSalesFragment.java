/*
 * Scans a QR code for a new sale after asking for camera permission through AndPermission. When
 * permission is granted the reader is configured and started; when it is denied a toast is shown
 * and the frame is replaced with the customer DashboardFragment. A read saves the code to the
 * QRCODE preference, sends a local "showDialog" broadcast and replaces this screen with
 * SDashboardFragment. onResume and onStop start and stop the camera.
 */
package com.welroza.originkebabs.Store;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.welroza.originkebabs.Customer.DashboardFragment;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.Utilities;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 * Holds only the reader view; the scanned code is kept in preferences, not in a field.
 */
public class SNewSalesFragment extends Fragment implements QRCodeReaderView.OnQRCodeReadListener  {

    private QRCodeReaderView qrCodeReaderView;
    public static SNewSalesFragment newInstance() {
        SNewSalesFragment fragment = new SNewSalesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.snewssales_layout, container, false);
            getActivity().setTitle("ORIGIN CARD");
            qrCodeReaderView = (QRCodeReaderView) rootView.findViewById(R.id.qrdecoderview);
            // The reader is configured only inside the granted callback, which AndPermission calls
            // once the permission check completes.
            AndPermission.with(getContext())
                    .runtime()
                    .permission(Permission.Group.CAMERA)
                    .onGranted(permissions -> {
                        qrCodeReaderView.stopCamera();
                        qrCodeReaderView.refreshDrawableState();
                        // Inside the lambda, this is the fragment, which receives the reads.
                        qrCodeReaderView.setOnQRCodeReadListener(this);
                        qrCodeReaderView.setQRDecodingEnabled(true);
                        qrCodeReaderView.setAutofocusInterval(2000L);
                        qrCodeReaderView.setTorchEnabled(false);
                        qrCodeReaderView.setFrontCamera();
                        qrCodeReaderView.setBackCamera();
                        qrCodeReaderView.startCamera();
                    })
                    .onDenied(permissions -> {
                        Toast.makeText(getContext(), "Permission required.",Toast.LENGTH_SHORT).show();
                        DashboardFragment s = DashboardFragment.newInstance();
                        FragmentTransaction fT = getActivity().getSupportFragmentManager().beginTransaction();
                        fT.replace(R.id.frame_layout, s);
                        fT.commit();
                    })
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // qrCodeReaderView is null when inflation failed in onCreateView, so both lifecycle hooks
        // check it first.
        if (qrCodeReaderView != null)
        qrCodeReaderView.startCamera();
        super.onResume();
    }

    @Override
    public void onStop() {
        if (qrCodeReaderView != null)
        qrCodeReaderView.stopCamera();
        super.onStop();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        try {
            Toast.makeText(getContext(), "Scanned: " + text,Toast.LENGTH_SHORT).show();
            // The code is stored under QRCODE and the broadcast is sent before the fragment is
            // replaced.
            Utilities.setPreference(getContext(), Utilities.QRCODE, text);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("showDialog"));
            // Replacing this fragment takes it off screen; its onStop then stops the camera.
            SDashboardFragment s = SDashboardFragment.newInstance();
            FragmentTransaction fT = getActivity().getSupportFragmentManager().beginTransaction();
            fT.replace(R.id.frame_layout, s);
            fT.commit();
        } catch (Exception e){
            e.printStackTrace();
        }


    }


}
