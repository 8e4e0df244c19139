/*
 * Runs the sign-up screen: it collects name, surname, email, password twice, birth date, mobile
 * and a gender choice, checks them, then posts them to the server's register endpoint. When
 * registration succeeds it at once posts the same email, password and device token to the customer
 * login endpoint. It stores the returned token and store flag as preferences and opens
 * MainActivity in a fresh task. The gender radio buttons update the shared GenderType field
 * through onCheckedChanged. The progress HUD shown before the first request is hidden through
 * dismissHud on network errors, on server-reported failures and just before the screen changes.
 */
package com.welroza.originkebabs;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.welroza.originkebabs.Models.ObjModel;
import com.welroza.originkebabs.Utility.SpinnerDialogTranslate;
import com.welroza.originkebabs.Utility.Utilities;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the checked-change listener of the four gender radio buttons,
 * so one method handles all of them.
 */
public class RegisterActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioButton male, female, other, notsay;
    EditText txtAccountName,txtAccountSurname, txtEmail, txtPPasword,txtPPaswordAgain,txtCins,txtAccountMobile,txtAccountBDate;
    Button btnRegister;
    private KProgressHUD hud;
    /**
     * Gender code sent to the server; it starts at "0", the same code as male, so an untouched
     * radio group still registers as "0".
     */
    String GenderType="0";
    Boolean isValidPhone=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        // Read once when the screen is created; the click handler captures this value and passes
        // it as deviceid to both register and login.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        male = (RadioButton) findViewById(R.id.male);
        male.setOnCheckedChangeListener(this);
        female = (RadioButton) findViewById(R.id.female);
        female.setOnCheckedChangeListener(this);
        other = (RadioButton) findViewById(R.id.other);
        other.setOnCheckedChangeListener(this);
        notsay = (RadioButton) findViewById(R.id.notsay);
        notsay.setOnCheckedChangeListener(this);
        // One HUD instance is reused for both chained requests, and setCancellable(true) lets the
        // user close the spinner.
        hud = KProgressHUD.create(RegisterActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        txtAccountName=(EditText)findViewById(R.id.txtPName);
        txtAccountSurname=(EditText)findViewById(R.id.txtPSurname);
        txtEmail=(EditText)findViewById(R.id.txtPEmail);
        txtPPasword=(EditText)findViewById(R.id.txtPPasword);
        txtPPaswordAgain=(EditText)findViewById(R.id.txtPPaswordAgain);
        txtAccountBDate=(EditText)findViewById(R.id.txtPBirthDate);
        txtAccountMobile=(EditText)findViewById(R.id.txtPPhone);
        btnRegister=(Button)findViewById(R.id.btnLogout);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks run in order and only the first failure is shown. The surname is not
                    // checked, and the repeated password must match the password.
                    if (txtAccountName.getText().length() == 0)
                        Toast.makeText(RegisterActivity.this,  "Required", Toast.LENGTH_SHORT).show();
                    else if (!Utilities.emailValidator(txtEmail.getText().toString()))
                        Toast.makeText(RegisterActivity.this, "Required email", Toast.LENGTH_SHORT).show();
                    else if (txtPPasword.getText().length() == 0)
                        Toast.makeText(RegisterActivity.this, "Required", Toast.LENGTH_SHORT).show();
                    else if (!txtPPasword.getText().toString().equals(txtPPaswordAgain.getText().toString()))
                        Toast.makeText(RegisterActivity.this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                    else if (txtAccountBDate.getText().length() == 0)
                        Toast.makeText(RegisterActivity.this,  "Required birthDate", Toast.LENGTH_SHORT).show();
                    else if (txtAccountMobile.getText().length() == 0)
                        Toast.makeText(RegisterActivity.this,"Required mobile", Toast.LENGTH_SHORT).show();
                    else {
                        // Shown before the request so the spinner covers the whole
                        // register-then-login chain; the network callbacks hide it.
                        hud.show();
                        // Brackets, dashes and spaces are stripped only for this log line;
                        // callRegister receives the mobile text exactly as typed.
                        Log.e("asd", txtAccountMobile.getText().toString().replace("(", "").replace(")", "").replace("-", "").replace(" ", ""));
                        callRegister(txtAccountName.getText().toString(), txtEmail.getText().toString(), txtPPasword.getText().toString(), txtAccountMobile.getText().toString(), txtAccountBDate.getText().toString(), deviceToken,GenderType);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        // Tapping the birth date field opens a date picker, and the chosen date is written back
        // into the field as text.
        txtAccountBDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date d = new Date();
                // Subtracting 24 hours makes yesterday the picker's starting date.
                Date dsDate = new Date(d.getTime() - 24*60*60 * 1000);

                Calendar cal = Calendar.getInstance();
                cal.setTime(dsDate);
                final int minYear = cal.get(Calendar.YEAR);
                final int minMonth = cal.get(Calendar.MONTH);
                final int minDay = cal.get(Calendar.DAY_OF_MONTH);
                // Example: choosing year Y, monthOfYear 2 and day 7 writes "Y-3-7"; neither month
                // nor day is zero-padded.
                DatePickerDialog picker = new DatePickerDialog(RegisterActivity.this,new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based
                        txtAccountBDate.setText(String.valueOf(year) + "-"+String.valueOf(monthOfYear + 1) + "-"
                                + String.valueOf(dayOfMonth));
                    }
                }, minYear, minMonth, minDay);
                picker.setTitle("Select date");
                // The dialog itself is the button listener, so OK reports the picked date through
                // onDateSet and CANCEL closes without changing the field.
                picker.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", picker);
                picker.setButton(DatePickerDialog.BUTTON_NEGATIVE, "CANCEL", picker);
                // Back presses and outside taps do not close the picker; only its two buttons do.
                picker.setCancelable(false);
                picker.show();
            }
        });
    }


    /**
     * Shows a SpinnerDialogTranslate over the given list, passing selectedInt to it. When the
     * dialog reports index n, that item's getStrValue text goes into txtCins. Cancelling leaves
     * the field as it was, and any exception while building or showing the dialog is ignored.
     */
    private void showTranslateList(final ArrayList<ObjModel> arrSehirler, int selectedInt) {
        try {
            SpinnerDialogTranslate spinnerDialog = new SpinnerDialogTranslate(RegisterActivity.this, arrSehirler, new SpinnerDialogTranslate.DialogListener() {
                @Override
                public void ready(int n) {
                    txtCins.setText(arrSehirler.get(n).getStrValue());
                }

                @Override
                public void cancelled() {

                }
            }, selectedInt);

            spinnerDialog.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Builds the register body and sends it asynchronously, so the method returns before the
     * server answers. Only the surname is read here from its field; all other values come from the
     * parameters. On isError 1 the server's message is toasted and the HUD hidden. Any other
     * isError value chains straight into getLogin with the same email, password and device id.
     */
    public void callRegister(String name, final String email, final String password, String tel, String date,String deviceID,String gender) {

        // The name fills "firstname" and the surname field fills "familyname".
        JSONObject postData = new JSONObject();
        try {
            postData.put("firstname", name);
            postData.put("email", email);
            postData.put("familyname", txtAccountSurname.getText().toString());
            postData.put("password", password);
            postData.put("mobile", tel);
            postData.put("gender", gender);
            postData.put("dateofbirth", date);
            postData.put("deviceid", deviceID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(Utilities.PUBLICURL + "register")
                .addJSONObjectBody(postData)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("isError") == 1) {
                                Toast.makeText(RegisterActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                dismissHud();

                            } else {
                                try {
                                    getLogin(email, password,deviceID);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network or HTTP failures only hide the HUD and log the error; the user
                        // sees no toast.
                        dismissHud();
                        Log.e("asdasd", error.toString());
                    }

                });
    }

    /**
     * Logs the new account in straight after registration. The server's result field holds a JSON
     * object encoded as a string, so it is parsed a second time before guid and fkstore are read.
     */
    public void getLogin(final String email, final String password,String deviceID) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("email", email);
            postData.put("password", password);
            postData.put("deviceid", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(Utilities.PUBLICURL + "customerlogin")
                .addJSONObjectBody(postData)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("isError") == 1) {
                                Toast.makeText(RegisterActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                dismissHud();
                            } else {
                                JSONObject account = new JSONObject(response.getString("result"));
                                String result= account.getString("guid");

                                String isStore= account.getString("fkstore");
                                // An empty fkstore marks a plain customer whose guid becomes the
                                // app token. A non-empty fkstore marks a store account, and its
                                // value replaces the guid. Example: guid "g1" with fkstore ""
                                // stores ISSTORE "0" and token "g1"; fkstore "s9" stores ISSTORE
                                // "1" and token "s9".
                                if (isStore.length()==0) {
                                    Utilities.setPreference(RegisterActivity.this, Utilities.ISSTORE, "0");
                                }else{
                                    Utilities.setPreference(RegisterActivity.this, Utilities.ISSTORE, "1");
                                    result=isStore;
                                }
                                // Both preferences are written before the intent is built, so they
                                // are already stored when MainActivity starts.
                                Utilities.setPreference(RegisterActivity.this, Utilities.APPTOKEN, result);
                                dismissHud();
                                // The final flags are NEW_TASK with CLEAR_TASK, which empty the
                                // current task, so pressing back from MainActivity does not return
                                // to registration.
                                Intent mainActivity = new Intent(RegisterActivity.this, MainActivity.class);
                                mainActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                mainActivity.setFlags(mainActivity.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainActivity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        dismissHud();
                        Log.e("asdasd", error.toString());
                    }

                });
    }
    /**
     * Hiding goes through runOnUiThread, so the HUD is dismissed on the UI thread whichever thread
     * runs the callback.
     */
    private void dismissHud() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        });
    }

    /**
     * Adds no menu handling of its own; every item goes to the default behaviour.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back leads to LoginActivity in a cleared task rather than to whatever screen opened
     * registration; super then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent mainActivity = new Intent(RegisterActivity.this, LoginActivity.class);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mainActivity.setFlags(mainActivity.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivity);
        super.onBackPressed();
    }

    /**
     * Maps the checked radio button to the gender code sent on register: male 0, female 1, other
     * 2, notsay 3. An id outside these four leaves GenderType unchanged.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("radio", "asd");
        // the previously selected button also reports its unchecking
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.male:
                GenderType="0";

                break;

            case R.id.female:
                GenderType="1";
                break;

            case R.id.other:
                GenderType="2";
                break;
            case R.id.notsay:

                GenderType="3";
                break;
        }
    }


}
