/*
 * Edits the signed-in customer's profile. onCreateView wires four gender radio buttons, a
 * birth-date picker and a submit button, then calls getProfile with the saved token. getProfile
 * stores the parsed profiles in arrProfile and copies the first one into the form, and
 * changeGender checks the matching radio button, whose listener sets GenderType. The submit button
 * validates the fields, shows the HUD and passes the form values to callUpdate, which posts them
 * to "update". callUpdate reads arrProfile for the family name, so it depends on getProfile having
 * answered first.
 */
package com.welroza.originkebabs.Customer;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.iid.FirebaseInstanceId;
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

public class NewAccountFragment extends Fragment {
    EditText txtAccountBDate,txtEmail,txtAccountName,txtPPasword,txtPPaswordAgain,txtAccountMobile,txtCins;
    private RadioButton male,female,other,notsay;
    Button btnRegister;
    private KProgressHUD hud;
    /**
     * Filled by getProfile and read by callUpdate for the family name.
     */
    ArrayList<ObjProfile> arrProfile=new ArrayList<>();
    /**
     * Gender is kept as a string code: 0 male, 1 female, 2 other, 3 not say. The default "0" is
     * kept until a radio button is checked.
     */
    String GenderType="0";
    Boolean isValidPhone=false;

    public static NewAccountFragment newInstance() {
        NewAccountFragment fragment = new NewAccountFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=null;

        try {

            view=inflater.inflate(R.layout.newedit_layout, container, false);
            // Read once when the view is built, then captured by the submit listener and sent as
            // "deviceid".
            String deviceToken = FirebaseInstanceId.getInstance().getToken();
            male=((RadioButton)view.findViewById(R.id.male));
            male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The listener also fires when the button is unchecked; only the checked state
                    // changes GenderType, so unchecking the previous choice does not overwrite the
                    // new one.
                    if (b){
                        GenderType="0";
                    }
                }
            });
            female=((RadioButton)view.findViewById(R.id.female));
            female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        GenderType="1";
                    }
                }
            });
            other=((RadioButton)view.findViewById(R.id.other));
            other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        GenderType="2";
                    }
                }
            });
            notsay=((RadioButton)view.findViewById(R.id.notsay));
            notsay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        GenderType="3";
                    }
                }
            });
            // Built here but not shown; only the submit button shows it.
            hud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE )
                    .setCancellable(true)
                    .setAnimationSpeed(1)
                    .setDimAmount(0.5f);

            txtAccountName=(EditText)view.findViewById(R.id.txtPName);
            txtEmail=(EditText)view.findViewById(R.id.txtPEmail);
            txtPPasword=(EditText)view.findViewById(R.id.txtPPasword);
            txtPPaswordAgain=(EditText)view.findViewById(R.id.txtPPaswordAgain);
            txtAccountBDate=(EditText)view.findViewById(R.id.txtPBirthDate);
            txtAccountMobile=(EditText)view.findViewById(R.id.txtPPhone);
            btnRegister=(Button)view.findViewById(R.id.btnLogout);
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checks run in order and only the first failure is shown; an empty password is
                    // allowed, but both password fields must match.
                    if (txtAccountName.getText().length()==0){
                        Toast.makeText(getContext(), "Required",Toast.LENGTH_SHORT).show();
                    }else if (Utilities.emailValidator(txtEmail.getText().toString())==false){
                        Toast.makeText(getContext(), "Required email",Toast.LENGTH_SHORT).show();
                    }
                    else if (txtAccountBDate.getText().length()==0){
                        Toast.makeText(getContext(), "Required birthDate",Toast.LENGTH_SHORT).show();
                    } else if (txtAccountMobile.getText().length()==0){
                        Toast.makeText(getContext(), "Required mobile",Toast.LENGTH_SHORT).show();
                    } else if (!txtPPasword.getText().toString().equals(txtPPaswordAgain.getText().toString())){
                        Toast.makeText(getContext(), "Passwords do not match",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        hud.show();
                        // Removes brackets, hyphens and spaces, so "(555) 123-4567" becomes
                        // "5551234567"; other characters such as "+" are kept.
                        String onlyDigits = txtAccountMobile.getText().toString().replace("(","").replace(")","").replace("-","").replace(" ","");
                        Log.e("asd",onlyDigits);
                        callUpdate(txtAccountName.getText().toString(),txtEmail.getText().toString(),txtPPasword.getText().toString(),onlyDigits,txtAccountBDate.getText().toString(),deviceToken,GenderType);

                    }
                }
            });
            txtAccountBDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // the picker starts on yesterday's date
                    final Date now = new Date();
                    // 24 × 3,600,000 ms is 86,400,000 ms, one day, which fits in an int.
                    Date ago = new Date(now.getTime() - 24 * 3600000);

                    final Calendar c= Calendar.getInstance();
                    c.setTime(ago);
                    final int mYear = c.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, which matches the month index DatePickerDialog
                    // expects.
                    final int mMonth = c.get(Calendar.MONTH);
                    final int mDay = c.get(Calendar.DAY_OF_MONTH);
                    /*
                    date picker dialog
                     */
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        // The picker's month is zero-based, so 1 is added. The text is
                        // month-day-year without zero padding, for example "3-7-1990" for 7 March
                        // 1990.
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // set month, day of month and year value in the edit text
                            txtAccountBDate.setText(String.valueOf(month + 1) + "-"
                                    + String.valueOf(day) + "-" + String.valueOf(year));

                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.setTitle("Select date");
                    // DatePickerDialog is its own click listener: OK sends the chosen date to
                    // onDateSet and CANCEL closes the dialog without it.
                    datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",datePickerDialog);
                    datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"CANCEL",datePickerDialog);
                    // Back and outside taps cannot close the picker, so one of the two buttons
                    // must be used.
                    datePickerDialog.setCancelable(false);

                    datePickerDialog.show();
                }
            });


            // Runs last, so every field and radio button the response fills already exists.
            getProfile(Utilities.readPreference(getContext(),Utilities.APPTOKEN));
        } catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The form has no family name field, so the loaded profile's family name is sent back with the
     * new first name.
     */
    public void callUpdate(String txtAccountName,String txtEmail,String txtPassword,String txtMobile,String txtBirthDate,String deviceId,String GenderType){
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("firstname", txtAccountName);
            // If no profile was loaded, the first name is also sent as the family name.
            parameters.put("familyname", arrProfile.isEmpty() ? txtAccountName : arrProfile.get(0).getFamilyName());
            parameters.put("email", txtEmail);
            // An empty password leaves the "password" key out of the body.
            if (txtPassword.length()!=0){
                parameters.put("password", txtPassword);
            }

            // The customer id is read again from preferences rather than passed in.
            parameters.put("fkcustomer", Utilities.readPreference(getContext(),Utilities.APPTOKEN));
            parameters.put("gender", GenderType);
            parameters.put("mobile", txtMobile);
            parameters.put("dateofbirth", txtBirthDate);
            parameters.put("deviceid", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(Utilities.PUBLICURL+"update")
                .addJSONObjectBody(parameters)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        try {
                            // Only an "isError" of 1 counts as a failure; any other value is shown
                            // as a completed update.
                            if (response.getInt("isError")==1){
                                Toast.makeText(getContext(),response.getString("message"),Toast.LENGTH_SHORT).show();
                                dismissHud();

                            }else{
                                Toast.makeText(getContext(),"Update completed",Toast.LENGTH_SHORT).show();
                                dismissHud();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissHud();
                        Log.e("asdasd",anError.toString());
                    }
                });

    }

    /**
     * Sends {"fkcustomer": pkCustomer} and fills arrProfile and the form from the reply; nothing
     * is returned.
     */
    public void getProfile( String pkCustomer) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fkcustomer", pkCustomer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(Utilities.PUBLICURL+"getprofile")
                .addJSONObjectBody(parameters)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        try {
                            if (response.getInt("isError")==1){
                                Toast.makeText(getActivity(),response.getString("message"),Toast.LENGTH_SHORT).show();
                                dismissHud();
                            }else{
                                try {
                                    JSONArray jsResult = response.getJSONArray("result");
                                    arrProfile.clear();
                                    for (int i=0;i<jsResult.length();i++){
                                        JSONObject obj = new JSONObject(jsResult.get(i).toString());
                                        ObjProfile objProfile=new ObjProfile();
                                        objProfile.setFirstName(obj.getString("FirstName"));
                                        objProfile.setFamilyName(obj.getString("FamilyName"));
                                        objProfile.setEmail(obj.getString("Email"));
                                        objProfile.setGender(obj.getString("Gender"));
                                        // org.json's getString returns the text "null" for a JSON
                                        // null, so this leaves the date unset when the server has
                                        // none.
                                        if (!obj.getString("DateOfBirth").equals("null")){
                                            objProfile.setDateOfBirth(Utilities.getNumericDateString(obj.getString("DateOfBirth")));
                                        }
                                        if (!obj.getString("Mobile").equals("null")){
                                            objProfile.setMobile(obj.getString("Mobile"));
                                        }
                                        // Results are added to a list held by the fragment,
                                        // which is cleared first, so index 0 is this answer's.
                                        arrProfile.add(objProfile);

                                    }

                                    // An empty "result" array makes get(0) throw here, and the
                                    // inner catch then skips filling the form.
                                    txtAccountName.setText(arrProfile.get(0).getFirstName());
                                    txtEmail.setText(arrProfile.get(0).getEmail().toString());
                                    if (arrProfile.get(0).getDateOfBirth() != null){
                                        // Swaps the first two dot-separated parts, so "07.03.1990"
                                        // becomes "03-07-1990", the same month-day-year order the
                                        // picker writes.
                                        String[] separated = arrProfile.get(0).getDateOfBirth().split("\\.");
                                        txtAccountBDate.setText(separated[1]+"-"+separated[0]+"-"+separated[2]);
                                    }
                                    if (arrProfile.get(0).getMobile()!=null){
                                        txtAccountMobile.setText(arrProfile.get(0).getMobile().toString());
                                    }
                                    // A non-numeric gender throws NumberFormatException, which the
                                    // inner catch also takes.
                                    changeGender(Integer.valueOf(arrProfile.get(0).getGender()));


                                    dismissHud();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissHud();
                        Log.e("asdasd",anError.toString());
                    }
                });

    }

    /**
     * Checking a button fires its listener, so GenderType follows the loaded profile. Any code
     * other than 0, 1 or 2 selects "not say".
     */
    public void changeGender(int genderID){
        if (genderID==0){
            male.setChecked(true);
        } else if (genderID==1){
            female.setChecked(true);
        }else if (genderID==2){
            other.setChecked(true);
        }else {
            notsay.setChecked(true);
        }
    }

    private void dismissHud(){
        // Runs on the UI thread; getActivity() is null once the fragment is detached, so a
        // response that arrives after the user leaves the screen does nothing.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        });
    }




}
