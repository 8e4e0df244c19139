/*
 * Acts as the entry screen: a stored token skips straight to MainActivity, and otherwise the login
 * form is shown. The form checks the email and then the password, shows the spinner and calls
 * getLogin. A good answer from that call stores ISSTORE and APPTOKEN, which MainActivity and the
 * next launch read, and then replaces this screen with MainActivity.
 */
package com.welroza.originkebabs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welroza.originkebabs.Utility.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: with a stored token it opens MainActivity at once, otherwise it logs the user in
 * or opens the registration screen.
 */
public class LoginActivity extends AppCompatActivity {

    EditText txtEmail, txtPPasword;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readPreference gives "" when nothing is kept, so a length of zero means no account has
        // logged in on this device.
        if (Utilities.readPreference(this, Utilities.APPTOKEN).length() != 0) {
            openMain();
            // Returning before setContentView means the login layout is never inflated and hud
            // stays null for an account that is already signed in.
            return;
        }
        setContentView(R.layout.login_layout);
        // The push token is read once here and is captured by the click listener, so every login
        // attempt from this screen sends the same value.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        // Cancellable lets the user close the spinner, but the request keeps running and its
        // answer is still handled.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        txtEmail = (EditText) findViewById(R.id.txtPEmail);
        txtPPasword = (EditText) findViewById(R.id.txtPPasword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the registration screen, only the first failure is shown.
                if (!Utilities.emailValidator(txtEmail.getText().toString()))
                    Toast.makeText(LoginActivity.this, "Required email", Toast.LENGTH_SHORT).show();
                else if (txtPPasword.getText().length() == 0)
                    Toast.makeText(LoginActivity.this, "Required", Toast.LENGTH_SHORT).show();
                else {
                    // The spinner is shown before the request starts, and each of getLogin's
                    // callbacks dismisses it.
                    hud.show();
                    getLogin(txtEmail.getText().toString(), txtPPasword.getText().toString(), deviceToken);
                }
            }
        });
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    /**
     * Posts to "customerlogin" as RegisterActivity.getLogin does, and keeps the account the same
     * way: a store account's token is its store id.
     */
    public void getLogin(String email, String password, String deviceID) {
        // The body carries email, password and deviceid, the keys the "customerlogin" endpoint
        // reads.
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
                        hud.dismiss();
                        try {
                            // isError set to 1 means the server refused the login, and its message
                            // is shown as the user's feedback.
                            if (response.getInt("isError") == 1) {
                                Toast.makeText(LoginActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                // "result" holds a JSON object encoded as a string, so it is
                                // parsed a second time to reach its fields.
                                JSONObject account = new JSONObject(response.getString("result"));
                                String result = account.getString("guid");
                                String isStore = account.getString("fkstore");
                                // An empty fkstore marks a customer, whose token is their guid. A
                                // store id such as "1" marks a store account, which stores "1" and
                                // uses that id as its token instead of the guid.
                                if (isStore.length() == 0) {
                                    Utilities.setPreference(LoginActivity.this, Utilities.ISSTORE, "0");
                                } else {
                                    Utilities.setPreference(LoginActivity.this, Utilities.ISSTORE, "1");
                                    result = isStore;
                                }
                                // The token is written before openMain so that MainActivity's
                                // pages, which read the preferences, find it.
                                Utilities.setPreference(LoginActivity.this, Utilities.APPTOKEN, result);
                                openMain();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        hud.dismiss();
                        // Network failures only dismiss the spinner and are written to the log;
                        // the form stays as it was.
                        Log.e("login", error.toString());
                    }
                });
    }

    private void openMain() {
        Intent mainActivity = new Intent(LoginActivity.this, MainActivity.class);
        // Clearing the task removes this screen from the back stack, so pressing back in
        // MainActivity cannot return to the login form.
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivity);
        finish();
    }
}
