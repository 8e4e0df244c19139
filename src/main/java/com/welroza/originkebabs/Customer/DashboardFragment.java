/*
 * Builds the customer dashboard screen. When the view is created it inflates the layout, picks a
 * random banner and sends three separate POST requests: one for the QR code, one for the balance
 * and one for the profile. Each request carries the stored app token as the fkcustomer body field.
 * Each response callback returns early if the fragment has been detached, and shows the server
 * message as a toast when isError is 1. Otherwise it updates its own views: the QR payload becomes
 * a bitmap sized from the screen, the balance becomes styled text plus two proportional bars, and
 * the first profile row fills the name label. The bars scale from mWidth, which a global layout
 * listener records, so a balance that arrives before the first layout pass gives bars of zero
 * width.
 */
package com.welroza.originkebabs.Customer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.welroza.originkebabs.MainActivity;
import com.welroza.originkebabs.Models.ObjProfile;
import com.welroza.originkebabs.R;
import com.welroza.originkebabs.Utility.Utilities;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.whinc.widget.fontview.FontTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment   extends Fragment implements View.OnClickListener  {
    /**
     * These view fields are looked up in initWithElements and onCreateView. They stay null until
     * onCreateView runs, and the network callbacks write into them later.
     */
    FontTextView txtBalance , txtAccountHistory , limit , limit2, txtMessageText1 , txtMessageText2 , txtNammee;
    ImageView imgBarkod , imgBanner;
    /**
     * getProfile fills this list, and only element 0 is ever displayed.
     */
    ArrayList<ObjProfile> arrProfile;
    /**
     * mHeight and mWidth hold the last measured size of masterView. Both are 0 until the first
     * layout pass.
     */
    int mHeight;
    int mWidth;
    LinearLayout viewOne , viewTwo , layout , fullscreen;
    ProgressBar progressBar;
    private KProgressHUD hud;
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    public DashboardFragment(){}
    /**
     * Calls the no-argument constructor and sets no arguments bundle.
     */
    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }
    private void RandomImageBanner()
    {
        // nextInt(3) returns 0, 1 or 2, so each of the three banner images is equally likely.
        Random rand = new Random();
        int md = rand.nextInt(3);
        if (md == 0){
            imgBanner.setImageResource(R.mipmap.imgs1);
        }else if (md == 1){
            imgBanner.setImageResource(R.mipmap.imgs2);
        }else if (md == 2){
            imgBanner.setImageResource(R.mipmap.imgs3);
        }else if (md == 3){
            imgBanner.setImageResource(R.mipmap.imgs1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflation throws, view stays null, the catch below prints the error and the method
        // returns null.
        View view = null;
        try {
            view = inflater.inflate(R.layout.new_dashboard_layout, container, false);
            getActivity().setTitle("");
            // whichPage is a static field on MainActivity, and each screen overwrites it when it
            // is created.
            MainActivity.whichPage = "dashboard";
            initWithElements(view);
            // The list is created before getProfile is called, because the profile callback
            // appends to it.
            arrProfile = new ArrayList<>();
            RandomImageBanner();
            // onCreateView already runs on the UI thread, so runOnUiThread runs this Runnable
            // immediately and hud is assigned before any request starts.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hud = KProgressHUD.create(getContext())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(true)
                            .setAnimationSpeed(2);
                }
            });
            // viewOne and viewTwo are the two balance bars that showBalanceBars resizes.
            viewOne = (LinearLayout) view.findViewById(R.id.viewOne);
            viewTwo = (LinearLayout) view.findViewById(R.id.viewTwo);
            layout = (LinearLayout) view.findViewById(R.id.masterView);
            // This records the master layout size on every layout pass. showBalanceBars reads it to
            // scale the bars.
            ViewTreeObserver vto = layout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mWidth = layout.getMeasuredWidth();
                    mHeight = layout.getMeasuredHeight();

                }
            });
            // The QR image stays hidden behind the spinner until getQR swaps them.
            imgBarkod.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // All three requests go out together and may complete in any order. Each callback
            // touches only its own views.
            getQrCode(Utilities.readPreference(getContext(), Utilities.APPTOKEN));
            getBalance(Utilities.readPreference(getContext(), Utilities.APPTOKEN));
            getProfile(Utilities.readPreference(getContext(), Utilities.APPTOKEN));

        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Posts the token to the getprofile endpoint and shows the first returned name as "FirstName
     * FamilyName".
     */
    public void getProfile(String fkCustomer)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fkcustomer", fkCustomer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every request in these fragments uses the tag "login", so cancelling by that tag would
        // affect all of them.
        AndroidNetworking.post(Utilities.PUBLICURL + "getprofile")
                .addJSONObjectBody(jsonObject)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (getActivity() == null) return;
                        try {
                            // getInt throws JSONException if isError is missing, and the outer
                            // catch prints it.
                            if (jsonObject.getInt("isError") == 1) {
                                Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }else {
                                JSONArray results = jsonObject.getJSONArray("result");
                                for (int i = 0;i < results.length();i++){
                                    // Each array element is parsed again from its string form
                                    // before its fields are read.
                                    JSONObject objSale = new JSONObject(results.get(i).toString());
                                    ObjProfile profile = new ObjProfile();
                                    profile.setFirstName(objSale.getString("FirstName"));
                                    profile.setFamilyName(objSale.getString("FamilyName"));
                                    profile.setEmail(objSale.getString("Email"));
                                    profile.setDateOfBirth(objSale.getString("DateOfBirth"));
                                    profile.setMobile(objSale.getString("Mobile"));
                                    // The list is never cleared here, so calling getProfile again
                                    // appends the same rows again while index 0 keeps the first
                                    // name.
                                    arrProfile.add(profile);
                                }
                                // This inner try covers an empty result array: get(0) throws, the
                                // exception is printed and the label keeps its layout text.
                                try {
                                    txtNammee.setText(arrProfile.get(0).getFirstName() + " " + arrProfile.get(0).getFamilyName());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure is only logged. No toast is shown and the name label stays
                    // unchanged.
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.e("asdasd" , error.toString());
                    }
                });
    }
    /**
     * Sizes the two balance bars from the rounded balance. The first bar covers up to two thirds
     * of the measured width, for balances up to 10, and the second adds up to one third for 10 to
     * 15.
     */
    private  void showBalanceBars(Double aDouble){ layout.setAlpha(1);
        int thirdWidth = mWidth/3;


        // Both bars have a fixed height of 40 pixels.
        int mHeightFull = 40;
        int mHeightx = 40;

        // Math.round rounds half up, so 6.5 becomes 7 and 6.4 becomes 6.
        double beginning = Math.round(aDouble);

        int valFull = (int) beginning;
        // Each unit of the first bar is a tenth of two thirds of the width. For example, mWidth
        // 900 gives thirdWidth 300 and a unit of 60, so a balance of 7 gives a width of 420.
        int mWidthNull = (thirdWidth*2) /10;
        int mWidthFull =  mWidthNull * valFull;
        // The first bar is capped at two thirds of the width. With a unit of 60, a balance of 12
        // would give 720, which is cut to 600.
        if (mWidthFull > thirdWidth*2 ){
            mWidthFull = thirdWidth*2;
        }
        viewOne.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidthFull, mHeightFull);
        viewOne.setLayoutParams(params);

        // The second bar appears only for rounded balances of 10 or more.
        if (valFull > 9){
            int maxLevel = 15;
			// Clamping to 15 keeps the second bar at five units at most, which fills exactly one
			// third.
			if (valFull > maxLevel){
				valFull = maxLevel;
			}
            valFull = valFull-10;
            // Each second-bar unit is a fifth of one third of the width. With thirdWidth 300 the
            // unit is 60, so a balance of 13 gives 3 units and a width of 180, and 15 or more
            // fills all 300.
            mWidthNull = thirdWidth/5;
            mWidthFull =  mWidthNull * valFull;
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(mWidthFull, mHeightx);
            viewTwo.setLayoutParams(params2);
            viewTwo.setVisibility(View.VISIBLE);
        }else{
            // Below 10 the second bar is hidden, so an earlier, higher balance does not leave it
            // showing.
            viewTwo.setVisibility(View.GONE);
        }
    }
    /**
     * Looks up the views the network callbacks write to. It must run before the requests in
     * onCreateView start.
     */
    private void initWithElements(View view){
        progressBar = (ProgressBar) view.findViewById(R.id.progressHud);
        imgBarkod = (ImageView) view.findViewById(R.id.imgQrBardod);
        txtBalance = (FontTextView) view.findViewById(R.id.txtBalance);
        fullscreen = (LinearLayout) view.findViewById(R.id.fullscreen);
        imgBanner = (ImageView) view.findViewById(R.id.imgBanner);
        txtNammee = (FontTextView) view.findViewById(R.id.txtNammee);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_layout, null);
        ft.commit();
    }
    /**
     * Returns "YOUR REWARDS $" followed by s, with only the dollar amount orange, bold and 1.3
     * times larger. For s "12.50" the styled range runs from index 13 to 19.
     */
    public SpannableStringBuilder returnBuilder(String s){
        // Initialize a new SpannableStringBuilder instance
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();

        // Create a new String object
        String text1 = "YOUR REWARDS ";

        // Create a ForegroundColorSpan with orange color
        ForegroundColorSpan foregroundOrange = new ForegroundColorSpan(Color.parseColor("#cc5500"));

        // Append a string to SpannableStringBuilder
        ssBuilder.append(text1);

        // Initialize an integer start value
        int start = ssBuilder.length();

        // Second string with the amount
        String text3 = "$" + s;

        // Append the amount string to SpannableStringBuilder
        ssBuilder.append(text3);

        // Apply the foreground color to the SpannableStringBuilder
        // With defined start and end values
        ssBuilder.setSpan(
                foregroundOrange,
                start,
                ssBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // Apply the bold style to the SpannableStringBuilder
        // With defined start and end values
        ssBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                start,
                ssBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // Create a RelativeSizeSpan instance
        ssBuilder.setSpan(
                new RelativeSizeSpan(1.3f),  // Set the text size 1.3 times of its original size
                start,
                ssBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return ssBuilder;
    }
    /**
     * Renders res as a QR code of width by height pixels with medium error correction. It then
     * swaps the spinner for the image and shows the fullscreen container.
     */
    public void getQR(String res , int width , int height)
            throws IOException, WriterException{
        // Encoding and bitmap errors are caught here and dismiss the HUD, so they do not reach the
        // caller despite the throws clause.
        try {
            Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            // Here we create a matrix to store the QR Code.
            BitMatrix byteMatrix = new MultiFormatWriter().encode(res, BarcodeFormat.QR_CODE, width, height, hintMap);
            // Let's update the bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            // This copies one module per pixel. The work grows with width times height, so large
            // sizes slow down the UI thread.
            for (int x = 0; x < width; x++)
            {
                for (int y = 0; y < height; y++)
                {
                    // BitMatrix.get is true for a dark module, so dark modules become black pixels
                    // and all others white.
                    bitmap.setPixel(x, y, byteMatrix.get(x, y)?Color.BLACK: Color.WHITE);
                }
            }
            imgBarkod.setImageBitmap(bitmap);
            imgBarkod.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // The fullscreen container is shown only after a successful render.
            fullscreen.setVisibility(View.VISIBLE);
        }catch (Exception e){
            dismissHud();
            e.printStackTrace();
        }
    }
    /**
     * Posts the token to the getqr endpoint and renders the returned result string as a square QR
     * code.
     */
    public void getQrCode(String fkCustomer)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fkcustomer", fkCustomer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(Utilities.PUBLICURL + "getqr")
                .addJSONObjectBody(jsonObject)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (getActivity() == null) return;
                        try {
                            if (jsonObject.getInt("isError") == 1) {
                                Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                dismissHud();
                            }else {
                                try {
                                    String str = jsonObject.getString("result");
                                    // The side is the first value from getScreenDimension divided
                                    // by 1.6. For example, 1080 gives 675.0, which is cast to 675
                                    // pixels.
                                    double qrSide = Integer.parseInt(Utilities.getScreenDimension(getActivity())[0]) / (1.6);
                                    getQR(str, (int) qrSide, (int) qrSide);
                                }catch (Exception error){
                                    error.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On a network failure the HUD is dismissed and the error is logged. The
                    // spinner stays visible.
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        dismissHud();
                        Log.e("asdasd" , error.toString());
                    }
                });
    }
    /**
     * Posts the token to the getbalance endpoint, then shows the balance as styled text and as
     * bars.
     */
    public void getBalance(String fkCustomer)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fkcustomer", fkCustomer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(Utilities.PUBLICURL + "getbalance")
                .addJSONObjectBody(jsonObject)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (getActivity() == null) return;
                        try {
                            if (jsonObject.getInt("isError") == 1) {
                                Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                dismissHud();
                            }else {
                                JSONArray results = jsonObject.getJSONArray("result");
                                // Every result row overwrites the text and the bars, so the
                                // balance from the last row is the one left on screen.
                                for (int i = 0;i < results.length();i++){
                                    JSONObject objSale = new JSONObject(results.get(i).toString());
                                    SpannableStringBuilder ssBuilder = returnBuilder(objSale.getString("balance").toString());
                                    txtBalance.setText(ssBuilder);
                                    showBalanceBars(Double.valueOf(objSale.getString("balance").toString()));
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON dismisses the HUD, the same as the error branch and
                            // onError.
                            dismissHud();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        dismissHud();
                        Log.e("asdasd" , error.toString());
                    }
                });
    }

    /**
     * Only delegates to the superclass. All loading happens in onCreateView.
     */
    @Override
    public void onStart() {

        super.onStart();

    }
    /**
     * Posts the dismiss to the UI thread because it is called from network callbacks. It does
     * nothing once the fragment is detached and getActivity returns null.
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
