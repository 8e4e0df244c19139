/*
 * Loads and lists the customer's messages. When the view is built, it resets the stored
 * unread-message count, records the current page in MainActivity, shows a progress spinner and
 * posts the saved app token to the "messages" endpoint. The response callback turns each element
 * of the "result" array into an ObjMessage, then attaches one MessageAdapters over the finished
 * list to the RecyclerView with a vertical LinearLayoutManager. An "isError" of 1 shows the
 * server's message in a toast instead. The request starts only after the list and RecyclerView
 * fields are set, so the callback can use them.
 */
package com.welroza.originkebabs.Customer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.welroza.originkebabs.Adapters.MessageAdapters;
import com.welroza.originkebabs.MainActivity;
import com.welroza.originkebabs.Models.ObjMessage;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.Utilities;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesFragment extends Fragment {
    private ProgressBar progressBar;
    /**
     * A new list is created on each onCreateView, filled by the response callback and handed to
     * the adapter.
     */
    ArrayList<ObjMessage> arrMessage;
    RecyclerView rView;
    MessageAdapters sAdapters;
    private KProgressHUD hud;

    public static MessagesFragment newInstance() {
        MessagesFragment fragment = new MessagesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The catch below swallows every exception, so if inflation fails this stays null and the
        // fragment returns no view.
        View view=null;
        try {

            view=inflater.inflate(R.layout.messages_layout, container, false);
            getActivity().setTitle("");
            // The counter is stored as a string preference, so it is reset with "0" rather than a
            // number.
            Utilities.setPreference(getContext(),Utilities.MESSAGECOUNT,"0");
            // This static field is shared app-wide and marks the messages screen as the one on
            // display.
            MainActivity.whichPage="message";
            arrMessage=new ArrayList<>();
            rView             = (RecyclerView)view.findViewById( R.id.recycler_view_history );
            // The spinner is shown before the request starts and is hidden again on every response
            // path.
            hud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE )
                    .setCancellable(true)
                    .setAnimationSpeed(1)
                    .setDimAmount(0.5f)
                    .show();
            // The stored app token is the value sent as "fkcustomer".
            getMessage(Utilities.readPreference(getContext(),Utilities.APPTOKEN));
        } catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Sends a body of {"fkcustomer": pkCustomer} and fills the list asynchronously; nothing is
     * returned to the caller.
     */
    public void getMessage( String pkCustomer) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fkcustomer", pkCustomer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(Utilities.PUBLICURL+"messages")
                .addJSONObjectBody(parameters)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Once the fragment is detached, getActivity() and getContext() are null,
                        // so a late response is dropped here.
                        if (getActivity() == null) return;
                        try {
                            if (response.getInt("isError")==1){
                                Toast.makeText(getContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hud.dismiss();
                                    }
                                });
                            }else{
                                JSONArray jsResult = response.getJSONArray("result");
                                for (int i=0;i<jsResult.length();i++){
                                    // Each element is re-parsed from its string form; a missing
                                    // key makes getString throw, which skips the rest of the array
                                    // and the adapter setup.
                                    JSONObject obj = new JSONObject(jsResult.get(i).toString());
                                    ObjMessage objMessage=new ObjMessage();
                                    objMessage.setPkMessage(obj.getString("pkMessage"));
                                    objMessage.setTitle(obj.getString("Title"));
                                    objMessage.setDescr(obj.getString("Descr"));
                                    objMessage.setImageUrl(obj.getString("ImageUrl"));
                                    objMessage.setFullText(obj.getString("FullText"));
                                    objMessage.setActive(obj.getBoolean("Active"));
                                    objMessage.setInsertdttm((obj.getString("Insertdttm")));
                                    arrMessage.add(objMessage);
                                }
                                // The adapter is built once, after the loop, so it sees the whole
                                // list; an empty "result" array gives an empty list.
                                sAdapters = new MessageAdapters(getContext(), arrMessage );
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                                rView.setLayoutManager(linearLayoutManager);
                                rView.setItemAnimator(new DefaultItemAnimator());
                                rView.setAdapter(sAdapters);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hud.dismiss();
                                    }
                                });
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        hud.dismiss();
                        Log.e("asdasd",anError.toString());
                    }
                });
    }

}
