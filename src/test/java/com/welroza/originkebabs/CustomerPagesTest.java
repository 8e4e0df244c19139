/*
 * Checks each customer page against the API replacement server's seeded data. Before each test it
 * registers a customer, grants location and signs in through signIn, then reaches pages through
 * MainActivity's menu. Blocks that hold the server's lock keep its answers back, as the loop
 * comments note, so a test can leave a page before that page's requests are answered. answerAll
 * then delivers those late answers to pages that are gone. Several tests also post straight to the
 * API to set up a sale or to read back what a page saved.
 */
package com.welroza.originkebabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welroza.originkebabs.Customer.AccountFragment;
import com.welroza.originkebabs.Customer.DashboardFragment;
import com.welroza.originkebabs.Customer.HistoryFragment;
import com.welroza.originkebabs.Customer.MessageDetailActivity;
import com.welroza.originkebabs.Customer.MessagesFragment;
import com.welroza.originkebabs.Customer.NewAccountFragment;
import com.welroza.originkebabs.Customer.StoreFragment;
import com.welroza.originkebabs.Customer.StoreSpecialFragment;
import com.welroza.originkebabs.Customer.TermCondiotionsFragment;
import com.welroza.originkebabs.Customer.YourSpecialFragment;
import com.welroza.originkebabs.Utility.Utilities;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer's pages, reached through MainActivity's menu. */
public class CustomerPagesTest extends AppTestBase {
    /**
     * The customer id that register returns; it is also the signed-in token and the key for the
     * API calls that read data back.
     */
    private String customer;
    private MainActivity main;

    @Before
    public void signInCustomer() throws Exception {
        customer = register("ada@example.com");
        // Granted before signing in, so the pages that use location can reach it without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = signIn(customer, false);
    }

    /** The list's rows, laid out. */
    private static RecyclerView list(View root, int id, int rows) {
        // Waits for the exact number of rows, so a page that lists more or fewer rows fails by
        // timeout rather than on a later assertion.
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Robolectric does not lay out a RecyclerView by itself; without this measure and layout,
        // getChildAt would return no rows. 2000 pixels is tall enough for the three rows the
        // largest list here expects.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void dashboardShowsNameRewardsAndQrCode() throws Exception {
        View view = page(main).getView();
        ImageView qr = view.findViewById(R.id.imgQrBardod);
        // The name, balance and QR image arrive from separate requests, so the test waits for all
        // three.
        waitFor(() -> qr.getVisibility() == View.VISIBLE && text(view, R.id.txtNammee).length() > 0
                && text(view, R.id.txtBalance).length() > 0);
        assertEquals("Ada Lovelace", text(view, R.id.txtNammee));
        // The customer is new and has made no sales, so the rewards balance is zero.
        assertEquals("YOUR REWARDS $0.00", text(view, R.id.txtBalance));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells the reader that the image holds nothing but the code, with no scene
        // to search.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The code drawn on the dashboard must hold the same text that the API's getqr returns for
        // this customer.
        assertEquals(qrOf(customer), read);
    }

    @Test
    public void storesListMarkersAndDirections() {
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given a location before the page opens, so GPSTracker
        // picks GPS and starts with this last known position.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-28.0);
        here.setLongitude(153.4);
        shadowOf(locations).simulateLocation(here);

        View view = open(main, "Stores").getView();
        // The seed has three stores, and the third row is Southport.
        RecyclerView stores = list(view, R.id.recycler_view_store, 3);
        assertEquals("Origin Kebabs Southport", text(stores.getChildAt(2), R.id.txtMessageTitle));
        // Before any tap, the detail card shows Surfers Paradise.
        assertEquals("Origin Kebabs Surfers Paradise", text(view, R.id.storeName));

        // The map lists each marker as a row; a tap on one is a tap on that marker.
        ViewGroup map = view.findViewById(R.id.mapss);
        ArrayList<View> broadbeach = new ArrayList<>();
        waitFor(() -> {
            // findViewsWithText appends to the list, so the condition ends as soon as any pass
            // finds the marker row.
            map.findViewsWithText(broadbeach, "Origin Kebabs Broadbeach", View.FIND_VIEWS_WITH_TEXT);
            return !broadbeach.isEmpty();
        });
        broadbeach.get(0).performClick();
        assertEquals("Origin Kebabs Broadbeach", text(view, R.id.storeName));
        assertEquals("2 Oracle Blvd, Broadbeach QLD 4218", text(view, R.id.storeAddress));

        view.findViewById(R.id.storeGetDirections).performClick();
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // saddr is the simulated position and daddr is the Broadbeach store that was tapped.
        assertEquals("http://maps.google.com/maps?saddr=-28.0,153.4&daddr=-28.03026,153.43158", maps.getDataString());
    }

    @Test
    public void directionsNeedALoadedStoreButNoLocation() {
        // The permissions granted in the setup are taken back, so the page has no location to use.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Drains the dashboard's requests so that the only answers the lock holds back are the
        // ones for the Stores page.
        answerAll();
        View view;
        synchronized (server) {
            view = open(main, "Stores").getView();
            // This tap happens while the store list is held back, and it leads to a permission
            // request rather than to a map.
            view.findViewById(R.id.storeGetDirections).performClick();
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        }
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), ask.getComponent().getClassName());
        // Robolectric does not answer the request by itself, so the refusal is delivered by hand
        // to the activity that asked.
        Robolectric.buildActivity(BridgeActivity.class, ask).setup().get().onRequestPermissionsResult(1,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // Leaving the lock released the answers, so the tap below finds a loaded list.
        list(view, R.id.recycler_view_store, 3);
        view.findViewById(R.id.storeGetDirections).performClick();
        Intent maps;
        do { // the map asks for the location permission again
            maps = shadowOf(main).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(maps.getAction()));
        // With no location the link has no saddr, only the destination store's coordinates.
        assertEquals("http://maps.google.com/maps?daddr=-28.002373,153.429688", maps.getDataString());
    }

    @Test
    public void specialsShowEndDateAndName() {
        // Two specials are seeded.
        RecyclerView specials = list(open(main, "Specials").getView(), R.id.recycler_view_store_special, 2);
        // Each row puts the end date, in the dd.MM.yyyy form of getNumericDateString, before the
        // name.
        assertEquals("31.01.2027 Two wraps for $20", text(specials.getChildAt(0), R.id.txtTitle));
        assertEquals("28.02.2027 Free drink with any plate", text(specials.getChildAt(1), R.id.txtTitle));
    }

    @Test
    public void historyShowsCompletedSale() throws Exception {
        // A $30 sale at store 1 that redeems nothing, made through the API before the page loads.
        sale(qrOf(customer), "30", "0");
        RecyclerView history = list(open(main, "History").getView(), R.id.recycler_view_history, 1);
        assertFalse("the progress HUD shown while loading is gone", ShadowDialog.getLatestDialog().isShowing());
        View row = history.getChildAt(0);
        // The sale was made just now, so its row carries today's date.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), text(row, R.id.txtDate));
        assertEquals("$30.00", text(row, R.id.txtSaleAmount));
        assertEquals("$0.00", text(row, R.id.txtRedeemAmount));
        // On this seed a $30 sale earns $3.00, a tenth of the sale.
        assertEquals("$3.00", text(row, R.id.txtEarnings));
        assertEquals("Origin Kebabs Surfers Paradise", text(row, R.id.txtFkStore));
    }

    @Test
    public void messagesListAndOpenDetail() {
        // Set to a nonzero count so that the check below shows that opening the page resets it.
        Utilities.setPreference(app, Utilities.MESSAGECOUNT, "2");
        RecyclerView messages = list(open(main, "Messages").getView(), R.id.recycler_view_history, 2);
        assertEquals("0", Utilities.readPreference(app, Utilities.MESSAGECOUNT));
        assertEquals("Holiday hours", text(messages.getChildAt(1), R.id.txtMessageTitle));

        messages.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The detail screen is built from the intent the row's tap started, so the test sees what
        // that intent carries.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        assertEquals("Welcome to Origin Card", text(detail.getWindow().getDecorView(), R.id.messageTitle));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.messageDesc).startsWith("Show your QR code"));
        assertEquals("1 December 2026", text(detail.getWindow().getDecorView(), R.id.messageDate));
        // The back image finishes the detail screen, returning to the list.
        detail.findViewById(R.id.imgBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void accountShowsProfile() {
        View view = open(main, "Account").getView();
        // The mobile field is the one the test waits on before reading the others.
        waitFor(() -> text(view, R.id.txtPMobile).length() > 0);
        assertEquals("Ada", text(view, R.id.txtPName));
        assertEquals("Lovelace", text(view, R.id.txtPSurname));
        assertEquals("ada@example.com", text(view, R.id.txtPEmail));
        // The API's birth date, reformatted as getShortDateString writes it.
        assertEquals("15 March 1990", text(view, R.id.txtPBirthDate));
        assertEquals("0412345678", text(view, R.id.txtPMobile));
    }

    @Test
    public void editAccountLoadsChecksAndUpdates() throws Exception {
        View view = open(main, "Edit account").getView();
        waitFor(() -> text(view, R.id.txtPBirthDate).length() > 0);
        assertEquals("Ada", text(view, R.id.txtPName));
        // The edit form shows the birth date month first, a different form from the Account page.
        assertEquals("03-15-1990", text(view, R.id.txtPBirthDate));
        // Gender "1", sent at registration, selects the female button.
        assertTrue(((RadioButton) view.findViewById(R.id.female)).isChecked());

        ((EditText) view.findViewById(R.id.txtPName)).setText("");
        // btnLogout is the save button on this page.
        view.findViewById(R.id.btnLogout).performClick();
        assertEquals("Required", ShadowToast.getTextOfLatestToast());

        ((EditText) view.findViewById(R.id.txtPName)).setText("Augusta");
        ((EditText) view.findViewById(R.id.txtPPhone)).setText("(04) 1111-2222");
        ((RadioButton) view.findViewById(R.id.notsay)).setChecked(true);
        ((EditText) view.findViewById(R.id.txtPPasword)).setText("secret2");
        // A new password without its confirmation is refused.
        view.findViewById(R.id.btnLogout).performClick();
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.txtPPasword)).setText("");
        // With the password cleared, the update goes ahead without one.
        view.findViewById(R.id.btnLogout).performClick();
        waitFor(() -> "Update completed".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject profile = call("getprofile", json("fkcustomer", customer)).getJSONArray("result").getJSONObject(0);
        assertEquals("Augusta", profile.getString("FirstName"));
        assertEquals("Lovelace", profile.getString("FamilyName"));
        // The page sends the phone number with its brackets, spaces and dash removed: "(04)
        // 1111-2222" becomes "0411112222".
        assertEquals("0411112222", profile.getString("Mobile"));
        // The "not say" button is saved as gender "3".
        assertEquals("3", profile.getString("Gender"));
        assertEquals("1990-03-15T00:00:00", profile.getString("DateOfBirth"));
        // The old password still logs in, so an empty password left it unchanged. "result" is a
        // JSON string starting with the guid, so splitting on quotes puts the guid at index 3:
        // {"guid":"7",...} gives {, guid, :, 7.
        assertEquals(customer, call("customerlogin", json("email", "ada@example.com", "password", "secret1")).getString("result").split("\"")[3]);
    }

    @Test
    public void termsShowTwoTabsAndTheirDocuments() {
        View view = open(main, "Terms").getView();
        TabLayout tabs = view.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Privacy Policy", tabs.getTabAt(0).getText().toString());
        assertEquals("Terms and Conditions", tabs.getTabAt(1).getText().toString());
        WebView web = view.findViewById(R.id.webView_terms);
        // The first tab loads Privacy.pdf and selecting the second loads terms.pdf, both in the
        // same WebView.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Privacy.pdf"));
        tabs.getTabAt(1).select();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/terms.pdf"));
        assertEquals(2, ((ViewPager) view.findViewById(R.id.viewPager)).getAdapter().getCount());
        main.onBackPressed();
        waitFor(() -> page(main) instanceof DashboardFragment);
        // The load finishes after the page has been left; the test passes if that late callback
        // does not crash.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void yourSpecialOpens() {
        Fragment special = open(main, "Your special");
        assertTrue(special instanceof YourSpecialFragment);
        // The page replaces the menu title with its own name.
        assertEquals("special", MainActivity.whichPage);
    }

    @Test
    public void menuReachesEveryPageAndBackReturnsToDashboard() {
        String[] titles = {"Stores", "Specials", "Your special", "History", "Messages", "Account", "Edit account", "Terms"};
        Class<?>[] pages = {StoreFragment.class, StoreSpecialFragment.class, YourSpecialFragment.class, HistoryFragment.class,
                MessagesFragment.class, AccountFragment.class, NewAccountFragment.class, TermCondiotionsFragment.class};
        for (int i = 0; i < titles.length; i++) {
            // Answers held by the lock reach each page only after back has replaced it with the
            // dashboard.
            synchronized (server) { // each page is left before its answers arrive
                assertEquals(pages[i], open(main, titles[i]).getClass());
                main.onBackPressed();
                waitFor(() -> page(main) instanceof DashboardFragment);
            }
            // Delivers the held answers before the next page opens, so each page's late answers
            // are checked on their own.
            answerAll();
        }
        assertTrue(open(main, "Dashboard") instanceof DashboardFragment);
        // The dashboard page set whichPage to "dashboard", so back finishes the activity instead
        // of reopening the dashboard.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pagesLeftBeforeARefusalOrAFailureKeepTheAppRunning() throws Exception {
        answerAll();
        // "999" is a token the seed does not know, so every customer request made for it is
        // refused.
        MainActivity stranger = signIn("999", false); // the API refuses an unknown customer
        answerAll();
        for (String title : new String[]{"History", "Account", "Edit account", "Dashboard"}) {
            synchronized (server) {
                // Each page is replaced by Terms before its refusal arrives.
                open(stranger, title);
                open(stranger, "Terms");
            }
            answerAll();
        }
        for (String title : new String[]{"Stores", "Specials", "Account", "Edit account", "Dashboard"}) {
            // A socket that is bound but never accepts connections lets requests connect and then
            // hang until it closes. PUBLICURL is set again by the base class before the next test.
            try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
                Utilities.PUBLICURL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
                // The first round of requests goes to the stranger's token; this second round runs
                // on the signed-in customer's activity, against the silent server.
                open(main, title);
                open(main, "Terms");
            } // closing it fails every request made to it
            answerAll();
        }
    }
}
