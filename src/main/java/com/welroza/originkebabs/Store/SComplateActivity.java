/*
 * Completes a sale for a customer. It shows the customer's name and redeemable balance from the
 * first element of the list passed as the "object" extra, and staff enter the sale total and an
 * amount to redeem. The to-collect field is kept at total minus redeem by two TextWatchers and the
 * copy-all button. Complete posts the store, QR, sale and redeem amounts to the
 * completetransaction endpoint and closes the screen on success. strQr is static and is never
 * assigned here, so it must hold the code before Complete is pressed.
 */
package com.welroza.originkebabs.Store;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.welroza.originkebabs.BaseActivity;
import com.welroza.originkebabs.Models.ObjGetInfo;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.Utilities;
import com.whinc.widget.fontview.FontTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// This activity calculates spend and earn amounts in order to redeem and charge.
public class SComplateActivity extends BaseActivity {

    /**
     * Static list, replaced with a new empty list on every onCreate.
     */
    public static ArrayList<ObjGetInfo> arrGetInfo;
    /**
     * Only element 0 is read, for the customer name and balance; a missing or empty extra throws
     * inside onCreate's try, leaving the screen only partly wired.
     */
    ArrayList<ObjGetInfo> arrGetInfoCache ;
    EditText txtDCollect,txtTotal,txtDRedeem,txtDCustomer;
    TextView txtDBalance;
    /**
     * Its value at the moment Complete is pressed is sent as the qr field of the request.
     */
    public static String strQr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complate_layout);

        // All setup shares one try, so a failure at any step skips the remaining listeners and
        // field values and only prints the stack trace.
        try {
            arrGetInfo= new ArrayList<>();

            arrGetInfoCache = (ArrayList<ObjGetInfo>) getIntent().getSerializableExtra("object");

            View view = findViewById(R.id.mainToolbar);
            ((ImageView)view.findViewById(R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            ((FontTextView)view.findViewById(R.id.txtTitle)).setText("COMPLETE ORDER");
            ((FontTextView)view.findViewById(R.id.txtSave)).setTextColor(Color.parseColor("#1C1C1C"));


            Button btnComplate = (Button)findViewById(R.id.btnCompCOk);
            txtDCustomer = findViewById(R.id.txtDCustomer);
            txtDRedeem= findViewById(R.id.txtRedeem);
            txtDRedeem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                }
            });
            txtDCollect= findViewById(R.id.txtCollect);


            txtTotal= findViewById(R.id.txtTotal);

            // It calculates the amount received in proportion to the sales amount when sales amount is changed.
            txtTotal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {



                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {



                }


                @Override
                public void afterTextChanged(Editable editable) {

                    try {
                        // Clearing the total resets both collect and redeem to "0.00".
                        if(editable.length()==0){
                            txtDCollect.setText("0.00");
                            txtDRedeem.setText("0.00");
                        }else{
                            // Parsed as float; redeem counts as zero when its field is empty, so a
                            // total of 25.5 with no redeem gives collect "25.50".
                            float totalAmount =  Float.valueOf(txtTotal.getText().toString());
                            float redeemedAmount ;
                            if(txtDRedeem.getText().length()==0){
                                redeemedAmount = 0.0f;
                            }else{
                                redeemedAmount =Float.valueOf(txtDRedeem.getText().toString());
                            }


                            // Collect is rewritten for any total; a total below redeem is
                            // rejected and clears the fields.
                            if(totalAmount>=0){
                                float total = totalAmount-redeemedAmount;
                                if(total<0){
                                    Toast.makeText(SComplateActivity.this, "Redeem amount cannot be greater than the redeemable amount", Toast.LENGTH_SHORT).show();
                                    txtTotal.setText("");
                                    txtDRedeem.setText("");
                                    txtDCollect.setText("");
                                }else{

                                    // The pattern 0.00 formats to two fraction digits, rounding
                                    // half down. Swapping the point for a comma and splitting on
                                    // the comma gives the integer and fraction parts whether the
                                    // default locale writes a point or a comma. For example, 25.5
                                    // minus 10 formats as "15.50", splits into "15" and "50", and
                                    // is shown as "15.50".
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                    decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
                                    String strTotalAmmount = decimalFormat.format(total);
                                    strTotalAmmount= strTotalAmmount.replace(".",",");


                                    String arrTotal[] = strTotalAmmount.split(",");

                                    if(arrTotal[1].length()>2){
                                        if (!arrTotal[1].substring(0,1).equals("0")){
                                            strTotalAmmount = arrTotal[1].substring(0,2);
                                            txtDCollect.setText(arrTotal[0]+"."+strTotalAmmount);
                                        }else{
                                            strTotalAmmount = arrTotal[1].substring(0,2);
                                            txtDCollect.setText(arrTotal[0]+"."+strTotalAmmount+"0");
                                        }


                                    }else{
                                        txtDCollect.setText(arrTotal[0] + "." +  arrTotal[1]);
                                    }


                                }
                            }

                        }
                    }catch (Exception e){
                        // invalid numeric input is ignored
                    }


                }
            });

            // It calculates the amount received in proportion to the sales amount when redeem amount is changed.
            txtDRedeem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Redeem needs a total first; while the total is empty, only a toast is shown
                    // and collect is left alone.
                    if(txtTotal.getText().length()==0){
                        Toast.makeText(SComplateActivity.this, "Please fill required.", Toast.LENGTH_SHORT).show();
                    }else{
                        try {
                            if(editable.length()==0){
                                txtDCollect.setText("0.00");
                            }else{
                                // All three fields are parsed as float, then widened to double;
                                // the balance comes from txtDBalance, which holds the balance from
                                // the extra. For example, total 30, redeem 12 and balance 15 give
                                // collect "18.00", while redeem 16 with the same balance is
                                // rejected.
                                double dblTotalAmount =  Float.valueOf(txtTotal.getText().toString());
                                double dblDRedeem =  Float.valueOf(txtDRedeem.getText().toString());
                                double dblBalance = Float.valueOf(txtDBalance.getText().toString());

                                double TotalAmount= dblTotalAmount-dblDRedeem;
                                if(dblDRedeem>dblBalance ){
                                    Toast.makeText(SComplateActivity.this, "Redeem amount cannot be greater than the redeemable amount", Toast.LENGTH_SHORT).show();
                                    // Clearing redeem re-enters this watcher with an empty field,
                                    // which resets collect to "0.00".
                                    txtDRedeem.setText("");
                                }else{

                                    if(TotalAmount<0){
                                        Toast.makeText(SComplateActivity.this, "Redeem amount cannot be greater than the redeemable amount", Toast.LENGTH_SHORT).show();
                                        // Each setText here fires the watchers again. Because the
                                        // total is cleared first, the nested calls pass through
                                        // the empty-total branches and show the "Please fill
                                        // required." toast, and all three fields end empty.
                                        txtTotal.setText("");
                                        txtDRedeem.setText("");
                                        txtDCollect.setText("");
                                    }else{

                                        // Same formatting as the total watcher, so both paths
                                        // display collect the same way.
                                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                        decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
                                        String strTotalAmmount = decimalFormat.format(TotalAmount);
                                        strTotalAmmount= strTotalAmmount.replace(".",",");


                                        String arrTotal[] = strTotalAmmount.split(",");

                                        if(arrTotal[1].length()>2){
                                            if (!arrTotal[1].substring(0,1).equals("0")){
                                                strTotalAmmount = arrTotal[1].substring(0,2);
                                                txtDCollect.setText(arrTotal[0]+"."+strTotalAmmount);
                                            }else{
                                                strTotalAmmount = arrTotal[1].substring(0,2);
                                                txtDCollect.setText(arrTotal[0]+"."+strTotalAmmount+"0");
                                            }


                                        }else{
                                            txtDCollect.setText(arrTotal[0] + "." +  arrTotal[1]);
                                        }



                                    }
                                }

                            }
                        }catch (Exception e){
                            // invalid numeric input is ignored
                        }

                    }

                }
            });
            // Found after the watchers are attached but before onCreate sets any field text, so
            // the redeem watcher can read it.
            txtDBalance = findViewById(R.id.txtDBalance);
            Button btnAllCopy = findViewById(R.id.btnAllCopy);
            btnAllCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Setting redeem to the whole balance fires the redeem watcher, which
                        // computes collect; the lines below then overwrite collect with their own
                        // result.
                        txtDRedeem.setText(arrGetInfoCache.get(0).getBalance().toString());

                        // Recomputed in double from the raw balance and formatted as the watchers
                        // do. For example, total 25 and balance 10.5 give 14.5, shown as "14.50".
                        double total = Double.parseDouble(txtTotal.getText().toString())-Double.parseDouble(arrGetInfoCache.get(0).getBalance().toString());

                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
                        String strTotalAmmount = decimalFormat.format(total);
                        strTotalAmmount= strTotalAmmount.replace(".",",");


                        String arrTotal[] = strTotalAmmount.split(",");
                        if(arrTotal[1].length()>2){
                            strTotalAmmount = arrTotal[1].substring(0,2);
                            txtDCollect.setText(arrTotal[0]+"."+strTotalAmmount);
                        }else{
                            txtDCollect.setText(arrTotal[0] + "." +  arrTotal[1]);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



            btnComplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the total is required; complateOrder turns an empty redeem into "0.0".
                    if(txtTotal.getText().length()==0){
                        Toast.makeText(SComplateActivity.this, "Please fill required", Toast.LENGTH_SHORT).show();
                    }else{
                        // The value stored under Utilities.APPTOKEN is what goes into the
                        // request's fkstore field.
                        complateOrder(
                                Utilities.readPreference(SComplateActivity.this, Utilities.APPTOKEN),
                                strQr,txtTotal.getText().toString(),
                                txtDRedeem.getText().toString()

                        );
                    }




                }
            });

            Button btnCancel = (Button)findViewById(R.id.btnCompCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            txtDCustomer.setText(arrGetInfoCache.get(0).getCustomername().toString());
            txtDBalance.setText(arrGetInfoCache.get(0).getBalance().toString());

            double dblBalance = Double.parseDouble(arrGetInfoCache.get(0).getBalance().toString());
            // Balances under 10 lock redeeming: 9.99 disables the redeem field and the copy-all
            // button, while 10.00 enables them, matching the lt10 message handled in
            // complateOrder.
            if(dblBalance<10){
                txtDRedeem.setEnabled(false);
                btnAllCopy.setEnabled(false);
            }else{
                txtDRedeem.setEnabled(true);
                btnAllCopy.setEnabled(true);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delegates; no menu items are handled here.
        return super.onOptionsItemSelected(item);
    }

    // Service for completing spend and earn amount. Returning customers earn and redeem.
    public void complateOrder(String fkstore,String qr,String saleAmount,String redeemAmount) {

        // All values are sent as the strings typed; a JSONException is only printed, and the
        // request is still sent with whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {

            if(redeemAmount.length()==0){
                redeemAmount = "0.0";
            }

            jsonObject.put("fkstore",fkstore);
            jsonObject.put("qr",qr);
            jsonObject.put("saleamount",saleAmount);
            jsonObject.put("redeemamount",redeemAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POSTs to PUBLICURL plus completetransaction; the "login" tag names the request within
        // AndroidNetworking.
        AndroidNetworking.post(Utilities.PUBLICURL + "completetransaction")

                .addJSONObjectBody(jsonObject)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing isError or result key throws JSONException, which is
                            // printed and leaves the screen open.
                            int isError = response.getInt("isError");
                            if(isError==1){
                                String strError = response.getString("message");
                                Toast.makeText(SComplateActivity.this, strError, Toast.LENGTH_SHORT).show();
                            }else{
                                String strSuccess = response.getString("result");
                                // ok_gt15 and any other non-error result finish the activity; only
                                // lt10 returns early and keeps the screen open for another try.
                                if(strSuccess.equals("ok_gt15")){
                                    Toast.makeText(SComplateActivity.this, "Customer has a redeemable amount of $15. cannot earn more.", Toast.LENGTH_SHORT).show();
                                }else if(strSuccess.equals("lt10")){
                                    Toast.makeText(SComplateActivity.this, "Customer has less than $10 redeemable amount. cannot spend.", Toast.LENGTH_SHORT).show();
                                    return;
                                }else{
                                    Toast.makeText(SComplateActivity.this, "Process completed.", Toast.LENGTH_SHORT).show();
                                }
                                finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {

                        // Network failures are only logged; no message is shown and the screen
                        // stays open.
                        Log.e("asdasd", error.toString());
                    }
                });

    }

    // Format two decimal places a number.
    public static String formatDecimal(String number) {
        // DecimalFormat defaults to HALF_EVEN rounding and the default locale's symbols, so
        // "1234567.891" becomes "1,234,567.89" where the locale groups with commas. Null or
        // non-numeric input throws.
        DecimalFormat decimalFormat = new DecimalFormat("#,###,##0.00");
        return decimalFormat.format(Double.valueOf(number));
    }
}
