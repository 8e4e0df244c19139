package com.welroza.originkebabs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apiserver.ApiServer;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.welroza.originkebabs.Utility.Utilities;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the API replacement server on a free port for each test and points the app at it; the
 * device has a back camera.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, ApiServer.SEED);
        Utilities.PUBLICURL = "http://127.0.0.1:" + server.port() + "/";
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Each test is a fresh start of the app: no receivers of an earlier test's screens.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: answers come from the network thread. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request that the app has sent is answered, and handles the answers. */
    protected static void answerAll() {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("AndroidNetworking")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static JSONObject json(Object... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    /** Posts to an endpoint as the app does, and gives the answer. */
    protected JSONObject call(String endpoint, JSONObject body) {
        JSONObject[] answer = new JSONObject[1];
        AndroidNetworking.post(Utilities.PUBLICURL + endpoint).addJSONObjectBody(body).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onError(ANError anError) {
                        throw new AssertionError(anError);
                    }
                });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Registers Ada Lovelace (female, born 15 March 1990) and gives her customer id. */
    protected String register(String email) throws Exception {
        return call("register", json("firstname", "Ada", "familyname", "Lovelace", "email", email, "password", "secret1",
                "mobile", "0412345678", "gender", "1", "dateofbirth", "1990-3-15", "deviceid", "device")).getString("result");
    }

    protected String qrOf(String customerId) throws Exception {
        return call("getqr", json("fkcustomer", customerId)).getString("result");
    }

    /** A sale at the Surfers Paradise store (store 1). */
    protected JSONObject sale(String qr, String amount, String redeem) throws Exception {
        return call("completetransaction", json("fkstore", "1", "qr", qr, "saleamount", amount, "redeemamount", redeem));
    }

    /** MainActivity for an account that has logged in before. */
    protected MainActivity signIn(String token, boolean store) {
        Utilities.setPreference(app, Utilities.APPTOKEN, token);
        Utilities.setPreference(app, Utilities.ISSTORE, store ? "1" : "0");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Chooses the action bar menu entry with that title and gives the page it shows. */
    protected static Fragment open(MainActivity main, String title) {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                main.onOptionsItemSelected(menu.getItem(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page(main);
    }

    protected static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * The device's camera shows the reader a QR code of text, at the first error correction level
     * whose drawing zxing finds: at one level in about two hundred, a code's mask hides its finder
     * patterns.
     */
    protected static void scan(QRCodeReaderView reader, String text) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface(new SurfaceTexture(0));
            }
        };
        reader.surfaceCreated(surface);
        reader.surfaceChanged(surface, 0, 640, 480);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480,
                    Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, level));
            for (int y = 0; y < 480; y++) {
                for (int x = 0; x < 640; x++) {
                    frame[y * 640 + x] = (byte) (code.get(x, y) ? 0 : 255);
                }
            }
            try {
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(frame, 640, 480, 0, 0, 640, 480, false))));
                break;
            } catch (ReaderException hidden) {
                // drawn again at the next level
            }
        }
        reader.onPreviewFrame(frame, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
