/*
 * Shows the customer's sales and redemption history. onCreateView shows a dimmed HUD and posts the
 * stored app token to the getsalesredeems endpoint. On success each result row is copied into a
 * SaleRedeems, and the whole list goes to a new HistoryAdapters on a vertical RecyclerView. Every
 * response path, whether server error, parse error or network failure, dismisses the HUD, so the
 * HUD has to exist before getHistory is called.
 */
package com.welroza.originkebabs.Customer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.welroza.originkebabs.Adapters.HistoryAdapters;
import com.welroza.originkebabs.MainActivity;
import com.welroza.originkebabs.Models.SaleRedeems;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.Utilities;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {
    private KProgressHUD hud;
    /**
     * The adapter is created only once results arrive, so the RecyclerView has no adapter while
     * the request is pending.
     */
    HistoryAdapters sAdapters;
    RecyclerView rView;
    /**
     * Filled row by row in getHistory and passed to the adapter as it stands.
     */
    ArrayList<SaleRedeems> arrSaleRedeem;
    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.history_layout, container, false);
            getActivity().setTitle("");
            MainActivity.whichPage = "history";
            arrSaleRedeem = new ArrayList<>();
            rView = (RecyclerView) view.findViewById(R.id.recycler_view_history);
            // The HUD dims the screen behind it by half and is cancellable, so the user can close
            // it before the response arrives.
            hud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(1)
                    .setDimAmount(0.5f);
            // The HUD is shown before the request starts, so it covers the whole wait.
            hud.show();
            getHistory(Utilities.readPreference(getContext(), Utilities.APPTOKEN));
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    public void getHistory(String fkCustomer)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fkcustomer", fkCustomer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(Utilities.PUBLICURL + "getsalesredeems")
                .addJSONObjectBody(jsonObject)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Returns early if the fragment has been detached, because the toast and
                        // the adapter both need a context.
                        if (getActivity() == null) return;
                        try {
                            if (jsonObject.getInt("isError") == 1) {
                                Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                // This branch dismisses the HUD inline instead of calling
                                // dismissHud; a detached fragment has already returned above.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hud.dismiss();
                                    }
                                });
                            }else {
                                JSONArray results = jsonObject.getJSONArray("result");
                                // A row missing any of the six keys throws JSONException. That
                                // abandons the rest of the list and the catch below dismisses the
                                // HUD.
                                for (int i = 0;i < results.length();i++){
                                    JSONObject objSale = new JSONObject(results.get(i).toString());
                                   SaleRedeems saleRedeems = new SaleRedeems();
                                    saleRedeems.setDdate(objSale.getString("dt"));
                                    saleRedeems.setSaleamount(objSale.getString("saleamount"));
                                    saleRedeems.setRedeemamount(objSale.getString("redeemamount"));
                                    saleRedeems.setEarnings(objSale.getString("earnings"));
                                    saleRedeems.setFkstore(objSale.getString("fkstore"));
                                    saleRedeems.setFkStoreName(objSale.getString("storename"));
                                    arrSaleRedeem.add(saleRedeems);

                                }
                                // The layout manager and adapter are set after the loop, so an
                                // empty result array shows an empty list rather than an error.
                                sAdapters = new HistoryAdapters(getContext() , arrSaleRedeem);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                rView.setLayoutManager(mLayoutManager);
                                rView.setItemAnimator(new DefaultItemAnimator());
                                rView.setAdapter(sAdapters);
                                dismissHud();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissHud();
                        }
                    }

                    // A network failure dismisses the HUD and is only logged, so the list stays
                    // empty.
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        dismissHud();
                        Log.e("asdasd" , error.toString());
                    }
                });
    }
    /**
     * Unlike the dashboard version, this has no null check. If the fragment is detached,
     * getActivity() returns null and the resulting exception is caught and printed.
     */
    private void dismissHud() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hud.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
