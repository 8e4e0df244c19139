/*
 * Loads the list of store specials. onCreateView binds the recycler view, shows a spinner and
 * calls getCampaign. getCampaign posts a fixed request body and, on success, parses every element
 * of the result array into arrStoreSpecial before binding a new adapter. A server error, a parse
 * failure or a network error ends by closing the spinner through dismissHud.
 */
package com.welroza.originkebabs.Customer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.welroza.originkebabs.Adapters.StoreSpecialAdapters;
import com.welroza.originkebabs.Models.StoresSpecial;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.Utilities;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreSpecialFragment extends Fragment {

    StoreSpecialAdapters sAdapters;
    RecyclerView rView;
    /**
     * Built and shown in onCreateView before the request, and closed by dismissHud on success,
     * server error, parse failure or network error.
     */
    private KProgressHUD hud;

    /**
     * Replaced with an empty list in onCreateView, so a recreated view does not keep items from an
     * earlier load.
     */
    ArrayList<StoresSpecial> arrStoreSpecial = new ArrayList<>();

    public static StoreSpecialFragment newInstance() {
        return new StoreSpecialFragment();
    }

    /**
     * The view is returned even if a later step throws, and is null only if inflation fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.store_special_layout, container, false);
            getActivity().setTitle("");

            try {

                rView = (RecyclerView) view.findViewById(R.id.recycler_view_store_special);
                arrStoreSpecial = new ArrayList<StoresSpecial>();
                hud = KProgressHUD.create(getContext()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(1).setDimAmount(.5f);
                hud.show();
                // Returns at once; the list is filled when the response callback runs.
                getCampaign();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Posts a fixed body to the campaigns endpoint. Results are appended to arrStoreSpecial and
     * bound with a fresh adapter.
     */
    public void getCampaign()
    {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("campain", "1");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        AndroidNetworking.post(Utilities.PUBLICURL +"getcampains")
                .addJSONObjectBody(jsonBody)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response arriving after the fragment has left its activity is dropped
                        // before any view or toast is touched.
                        if (getActivity() == null) return;

                        try {
                            int status = response.getInt("isError");
                            // Only isError equal to 1 is treated as a failure; any other value
                            // goes on to parse result.
                            if (status == 1) {

                                String message = response.getString("message");
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                                dismissHud();
                            } else {
                                try
                                {
                                    JSONArray jRes = response.getJSONArray("result");
                                    for(int i=0;i<jRes.length();i++){
                                        // Each element is reparsed from its string form. A missing
                                        // name, imagelink, openlink or enddate throws and stops
                                        // the loop.
                                        JSONObject json_data = new JSONObject(jRes.get(i).toString());

                                        StoresSpecial ss = new StoresSpecial();

                                        ss.setName(json_data.getString("name"));
                                        ss.setImagelink(json_data.getString("imagelink"));
                                        ss.setOpenlink(json_data.getString("openlink"));
                                        // The end date string is passed through
                                        // Utilities.getNumericDateString and stored in the form it
                                        // returns.
                                        ss.setEnddate( Utilities.getNumericDateString(json_data.getString("enddate")));

                                        arrStoreSpecial.add(ss);
                                    }

                                    // A new adapter and layout manager are created after the whole
                                    // array is parsed. If any element fails, the exception skips
                                    // binding and the catch hides the spinner.
                                    sAdapters = new StoreSpecialAdapters(getContext(), arrStoreSpecial);
                                    LinearLayoutManager llm = new LinearLayoutManager(getContext());
                                    rView.setLayoutManager(llm);
                                    rView.setItemAnimator(new DefaultItemAnimator());
                                    rView.setAdapter(sAdapters);

                                    dismissHud();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                    dismissHud();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP failure closes the spinner and logs the error, leaving
                        // the list empty.
                        dismissHud();
                        Log.e("asdasd",anError.toString());
                    }

                });
    }

    /**
     * Dismissal is posted to the UI thread through the activity, since it is called from network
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
}
