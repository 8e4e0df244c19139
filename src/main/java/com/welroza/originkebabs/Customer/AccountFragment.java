/*
 * Shows the signed-in customer's profile in editable fields and lets the user pick a birth date
 * from a calendar dialog. onCreateView inflates account_layout, records "account" in
 * MainActivity.whichPage and shows a spinner HUD. It then sets up the fields and fonts, reads the
 * customer key from preferences and calls getProfile. getProfile posts that key to the getprofile
 * endpoint, collects the returned profiles in arrProfile and fills the fields from the first one.
 * The success, server-error and network-error paths each hide the HUD through dismissHud.
 */
package com.welroza.originkebabs.Customer;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.welroza.originkebabs.MainActivity;
import com.welroza.originkebabs.Models.ObjProfile;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.Utilities;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment {

    EditText txtAccountName,txtAccountSurname,txtAccountMobile, txtAccountBDate, txtEmail;
    Switch chkNotification;
    ArrayList<ObjProfile> arrProfile;
    Button btnLogout;
    /**
     * Set only when a date is picked. It holds the year, the zero-based month and the day, joined
     * by hyphens with no padding.
     */
    String customdate;

    private KProgressHUD hud;

    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after
     * configuration or process changes.
     */
    public AccountFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // Any exception during setup is printed. The method then returns whatever view was
        // inflated, or null if inflation itself failed.
        try {
            view = inflater.inflate(R.layout.account_layout, container, false);
            getActivity().setTitle("");
            MainActivity.whichPage = "account";

            // The HUD is cancellable, so the user can dismiss the spinner with back; this does not
            // stop the request.
            hud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(1)
                    .setDimAmount(.5f);

            hud.show();



            chkNotification = (Switch) view.findViewById(R.id.chkNotification);
            arrProfile = new ArrayList<ObjProfile>();
            txtAccountName = (EditText) view.findViewById(R.id.txtPName);
            txtAccountSurname = (EditText) view.findViewById(R.id.txtPSurname);
            txtEmail = (EditText) view.findViewById(R.id.txtPEmail);
            txtAccountBDate = (EditText) view.findViewById(R.id.txtPBirthDate);

            txtAccountBDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Calendar c = Calendar.getInstance();
                    // 86400000 ms is 24 hours, so this sets the calendar to the same time
                    // yesterday.
                    c.setTime(new Date(new Date().getTime() - 86400000L));


                    // Use yesterday's date as the default date in the picker
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);

                    // Create a new instance of DatePickerDialog and show it
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                            // The month is zero-based and shifted to one-based for display, so
                            // March (2) becomes "3".
                            txtAccountBDate.setText(String.valueOf(selectedDay) + " " + Utilities.returnAy(String.valueOf(selectedMonth + 1)) + " " + String.valueOf(selectedYear));
                            // Unlike the display text, the month here stays zero-based and nothing
                            // is zero-padded. Picking day 5 of March stores "<year>-2-5".
                            customdate = String.valueOf(selectedYear)+"-"+String.valueOf(selectedMonth)+"-"+String.valueOf(selectedDay);
                        }
                    }, year, month, day +1);

                    datePickerDialog.setTitle("Select date");
                    // The dialog handles clicks on both of its buttons. OK delivers the date to
                    // onDateSet and CANCEL closes the dialog. With setCancelable(false), these
                    // buttons are the only way to close it.
                    datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", datePickerDialog);
                    datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "CANCEL", datePickerDialog);
                    datePickerDialog.setCancelable(false);
                    datePickerDialog.show();


                }
            });
            txtAccountMobile = (EditText) view.findViewById(R.id.txtPMobile);

            // The font is loaded from the app's assets. A missing font file throws here, which
            // skips the rest of the setup, including the profile request.
            Typeface typefaceExoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ExoRegular.ttf");


            txtAccountName.setTypeface(typefaceExoRegular);
            txtAccountSurname.setTypeface(typefaceExoRegular);
            txtEmail.setTypeface(typefaceExoRegular);
            txtAccountBDate.setTypeface(typefaceExoRegular);
            txtAccountMobile.setTypeface(typefaceExoRegular);
            chkNotification.setTypeface(typefaceExoRegular);

            // The stored APPTOKEN preference is sent as the customer key.
            String fkCustomer = Utilities.readPreference(getContext(), Utilities.APPTOKEN);
            getProfile(fkCustomer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void getProfile(String fkCustomer) {
        JSONObject json = new JSONObject();
        try {
            json.put("fkcustomer", fkCustomer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is tagged "login", the tag by which AndroidNetworking can cancel it.
        AndroidNetworking.post(Utilities.PUBLICURL + "getprofile")
                .addJSONObjectBody(json)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response that arrives after the fragment has been detached is dropped
                        // without touching the views.
                        if (getActivity() == null) return;
                        try {
                            int errorval = response.getInt("isError");

                            // An isError of 1 means the server rejected the request. Its message
                            // is shown as a toast and the fields are left unfilled.
                            if (errorval == 1) {
                                String errorMessage =response.getString("message");
                                Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();

                                dismissHud();
                            } else {
                                try {
                                    JSONArray jsonArray = response.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each array element is parsed again from its string form
                                        // into a JSONObject.
                                        JSONObject f_obj = new JSONObject(jsonArray.get(i).toString());
                                        ObjProfile profile = new ObjProfile();

                                        profile.setFirstName(f_obj.getString("FirstName"));
                                        profile.setFamilyName(f_obj.getString("FamilyName"));
                                        profile.setEmail(f_obj.getString("Email"));

                                        // A JSON null read with getString comes back as the text
                                        // "null". These checks leave such fields null in the
                                        // profile, so the matching text boxes are not filled
                                        // below.
                                        if(!f_obj.getString("DateOfBirth").equals("null")){
                                            profile.setDateOfBirth(Utilities.getShortDateString(f_obj.getString("DateOfBirth")));
                                        }
                                        if(!f_obj.getString("Mobile").equals("null")){
                                            profile.setMobile(f_obj.getString("Mobile"));
                                        }

                                        // Profiles collect in arrProfile, which is recreated in
                                        // each onCreateView, so index 0 is the first profile of
                                        // this response.
                                        arrProfile.add(profile);

                                    }
                                    // Only the first profile is shown. An empty result throws
                                    // here, and the catch below prints it and hides the HUD.
                                    txtAccountName.setText(arrProfile.get(0).getFirstName());
                                    txtAccountSurname.setText(arrProfile.get(0).getFamilyName().toString());
                                    txtEmail.setText(arrProfile.get(0).getEmail().toString());

                                    if(arrProfile.get(0).getDateOfBirth() !=null){
                                        txtAccountBDate.setText(arrProfile.get(0).getDateOfBirth().toString());
                                    }
                                    if(arrProfile.get(0).getMobile() !=null){
                                        txtAccountMobile.setText(arrProfile.get(0).getMobile().toString());
                                    }

                                    dismissHud();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dismissHud();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network and HTTP failures hide the spinner and are logged; the user sees
                        // no message.
                        dismissHud();
                        Log.e("asdasd", error.toString());


                    }
                });
    }
    /**
     * getActivity() returns null once the fragment is detached, so a late response does nothing
     * here.
     */
    private void dismissHud() {
        if (getActivity() == null) return;

        // runOnUiThread makes the dismissal run on the main thread whichever thread calls this
        // method. It runs at once when the caller is already on that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        });
    }
}
