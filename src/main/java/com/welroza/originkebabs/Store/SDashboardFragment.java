/*
 * Shows a store's today and 30-day sales and redeem totals, and scans a customer QR code to hand
 * off to SComplateActivity. onCreateView builds the view and wires New Sales and Cancel to swap
 * the middle totals area for the camera reader. It also starts the camera and requests the totals
 * with the saved app token. A decoded code goes through onQRCodeRead into getInfo, which posts it
 * with that token and, on success, opens SComplateActivity with the parsed customer rows. Both
 * network callbacks drop the response once the fragment has no activity.
 */
package com.welroza.originkebabs.Store;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.welroza.originkebabs.MainActivity;
import com.welroza.originkebabs.Models.ObjGetInfo;
import com.welroza.originkebabs.Models.ObjSalesInfo;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.Utilities;
import com.whinc.widget.fontview.FontTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDashboardFragment extends Fragment implements QRCodeReaderView.OnQRCodeReadListener {
    private QRCodeReaderView qrCodeReaderView;
    Boolean Lock=false;
    Button btnNewSales;

    /**
     * Last decoded QR text; onQRCodeRead also copies it into SComplateActivity's static strQr
     * before the lookup request is sent.
     */
    String strQr;
    /**
     * Refilled by each getqrinfo success and cleared first, so rows from an earlier scan never
     * carry over, then sent whole to SComplateActivity.
     */
    ArrayList<ObjGetInfo> arrGetInfo;
    ArrayList<ObjSalesInfo> arrSalesInfo;
    Dialog dialog;
    FontTextView txtTodaySales, txtTodayRedeem, txt30Sales, txt30Redeem;
    /**
     * Middle area holding the totals; it and the reader are shown one at a time.
     */
    LinearLayout ortaAlan;
    Button btnCancel;
    public static SDashboardFragment newInstance() {
        SDashboardFragment fragment = new SDashboardFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null if inflation throws; every exception in this method is only printed, so the
        // fragment may get a null or half-wired view.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.sdashboard_layout, container, false);
            getActivity().setTitle("ORIGIN CARD");

            MainActivity.whichPage="dashboard";
            arrGetInfo = new ArrayList<>();
            arrSalesInfo= new ArrayList<>();

            txt30Redeem = (FontTextView)rootView.findViewById(R.id.txt30Redeem);
            txt30Sales = (FontTextView)rootView.findViewById(R.id.txt30Sales);
            txtTodayRedeem = (FontTextView)rootView.findViewById(R.id.txtToadyRedeem);
            txtTodaySales = (FontTextView)rootView.findViewById(R.id.txtToadySales);

            ortaAlan = (LinearLayout)rootView.findViewById(R.id.ortaAlan);

            btnNewSales = (Button)rootView.findViewById(R.id.btnNewSales);
            btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
            // Decoding is switched on again here because onQRCodeRead turns it off after each
            // read.
            btnNewSales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrCodeReaderView.setQRDecodingEnabled(true);
                    qrCodeReaderView.setVisibility(View.VISIBLE);
                    ortaAlan.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                }
            });
            // Cancel only swaps the views back and leaves the decoding flag as it is.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrCodeReaderView.setVisibility(View.GONE);
                    ortaAlan.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.GONE);
                }
            });

            // Looked up after the listeners are set, which works because they only touch the
            // reader when clicked.
            qrCodeReaderView = (QRCodeReaderView) rootView.findViewById(R.id.qrdecoderview);
            // The camera is stopped before the reader is configured and started again at the end;
            // setBackCamera runs after setFrontCamera, so the back camera is the one left
            // selected.
            qrCodeReaderView.stopCamera();
            qrCodeReaderView.refreshDrawableState();
            qrCodeReaderView.setOnQRCodeReadListener(this);
            qrCodeReaderView.setQRDecodingEnabled(true);
            // Autofocus is retriggered every 2000 ms.
            qrCodeReaderView.setAutofocusInterval(2000L);
            qrCodeReaderView.setTorchEnabled(false);
            qrCodeReaderView.setFrontCamera();
            qrCodeReaderView.setBackCamera();
            qrCodeReaderView.startCamera();
            // Totals are requested once each time the view is created, with the token read from
            // preferences.
            getSalesInfo(Utilities.readPreference(getContext(), Utilities.APPTOKEN));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.e("as","asd");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Called by the reader for a decoded frame; decoding then stays off until New Sales is pressed
     * again, so one code sends one getInfo request.
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        qrCodeReaderView.setQRDecodingEnabled(false);
        strQr= text;
        SComplateActivity.strQr = strQr;
        qrCodeReaderView.setVisibility(View.GONE);
        ortaAlan.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.GONE);
        getInfo(Utilities.readPreference(getContext(), Utilities.APPTOKEN),text);
    }

    /**
     * Posts {"fkstore": storeToken, "qr": qr} to getqrinfo; a JSONException from put is only
     * printed, and the request still goes out with whatever fields were added.
     */
    public  void getInfo(String storeToken, String qr){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fkstore", storeToken);
            jsonObject.put("qr", qr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(Utilities.PUBLICURL + "getqrinfo")
                .addJSONObjectBody(jsonObject)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment has left its activity; returning
                        // here keeps getContext and startActivity from running without one.
                        if (getActivity() == null) return;
                        try {
                            int isError = response.getInt("isError");
                            // Only isError 1 counts as a failure and shows the server's message;
                            // any other value, such as 0, is handled as success. A missing isError
                            // field throws JSONException and nothing is shown.
                            if (isError == 1){
                                Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            else{
                                arrGetInfo.clear();
                                JSONArray arr = response.getJSONArray("result");
                                for (int i = 0; i < arr.length(); i++) {
                                    // Each element is turned back into a string and reparsed; a
                                    // row without customername or balance throws, is caught below,
                                    // and the activity is not started.
                                    JSONObject jsonObject = new JSONObject(arr.get(i).toString());
                                    ObjGetInfo objTemp = new ObjGetInfo();
                                    objTemp.setCustomername(jsonObject.getString("customername"));
                                    objTemp.setBalance(jsonObject.getString("balance"));
                                    arrGetInfo.add(objTemp);
                                }
                                // An empty result array still starts SComplateActivity, with an
                                // empty list under the extra "object".
                                Intent intent = new Intent(getContext(), SComplateActivity.class);
                                intent.putExtra("object", arrGetInfo);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace(); }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Network and HTTP failures are only logged; the user sees no message and
                        // no screen is opened.
                        Log.e("asdasd",anError.toString());
                    }
                });

    }

    /**
     * Posts {"fkstore": storeToken} to getstoresales and writes the first returned row into the
     * four totals.
     */
    public void getSalesInfo(String storeToken){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fkstore", storeToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(Utilities.PUBLICURL + "getstoresales")
                .addJSONObjectBody(jsonObject)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Same guard as in getInfo: a reply after detaching is ignored.
                        if (getActivity() == null) return;
                        try {
                            int isError = response.getInt("isError");
                            // As in getInfo, only isError 1 is an error, and the old totals then
                            // stay on screen.
                            if (isError == 1){
                                Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            else{
                                arrSalesInfo.clear();
                                JSONArray arr = response.getJSONArray("result");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jsonObject = new JSONObject(arr.get(i).toString());
                                    ObjSalesInfo objTemp = new ObjSalesInfo();
                                    // All four amounts are read with getString, so a numeric 120.5
                                    // in the JSON arrives as "120.5" and is shown unformatted.
                                    objTemp.setRedeem30(jsonObject.getString("redeem30"));
                                    objTemp.setSale30(jsonObject.getString("sale30"));
                                    objTemp.setSaletoday(jsonObject.getString("saletoday"));
                                    objTemp.setRedeemtoday(jsonObject.getString("redeemtoday"));
                                    arrSalesInfo.add(objTemp);
                                }
                                // Only row 0 is shown; an empty result array throws
                                // IndexOutOfBoundsException, which is caught below and leaves the
                                // totals as they were. Values are shown as received, for example
                                // "120.50" becomes "$ 120.50".
                                txtTodaySales.setText("$ " + arrSalesInfo.get(0).getSaletoday().toString());
                                txtTodayRedeem.setText("$ " + arrSalesInfo.get(0).getRedeemtoday().toString());
                                txt30Redeem.setText("$ " + arrSalesInfo.get(0).getRedeem30().toString());
                                txt30Sales.setText("$ " + arrSalesInfo.get(0).getSale30().toString());
                            }
                        } catch (JSONException | IndexOutOfBoundsException e) {
                            e.printStackTrace(); }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Failures are only logged, leaving the previous totals on screen.
                        Log.e("asdasd",anError.toString());
                    }
                });

    }

}
