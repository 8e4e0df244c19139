/*
 * Shows one page at a time in frame_layout, chosen from a customer or a store set by the ISSTORE
 * preference that the login stored. A menu entry's id is its index in the page array, and page()
 * maps that index to a fragment. whichPage, written by the menu and by the pages themselves,
 * decides whether back leaves the app or returns to the dashboard. A local broadcast passes a
 * scanned QR code kept in the preferences on to the store dashboard.
 */
package com.welroza.originkebabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welroza.originkebabs.Customer.AccountFragment;
import com.welroza.originkebabs.Customer.DashboardFragment;
import com.welroza.originkebabs.Customer.HistoryFragment;
import com.welroza.originkebabs.Customer.MessagesFragment;
import com.welroza.originkebabs.Customer.NewAccountFragment;
import com.welroza.originkebabs.Customer.StoreFragment;
import com.welroza.originkebabs.Customer.StoreSpecialFragment;
import com.welroza.originkebabs.Customer.TermCondiotionsFragment;
import com.welroza.originkebabs.Customer.YourSpecialFragment;
import com.welroza.originkebabs.Store.SDashboardFragment;
import com.welroza.originkebabs.Store.SNewSalesFragment;
import com.welroza.originkebabs.Utility.Utilities;

/**
 * Holds the pages of a customer or a store account in frame_layout, opening on the dashboard; the
 * action bar menu opens the others.
 */
public class MainActivity extends AppCompatActivity {

    /** The page on screen; each page sets it. */
    public static String whichPage;

    /**
     * Positions here must match the case numbers in page(); for example "Terms" is at index 8 and
     * falls to the default case.
     */
    private static final String[] CUSTOMER_PAGES = {"Dashboard", "Stores", "Specials", "Your special", "History", "Messages", "Account", "Edit account", "Terms"};
    /**
     * For a store account, any index other than zero opens the new sale page.
     */
    private static final String[] STORE_PAGES = {"Dashboard", "New sale"};

    /**
     * Read once in onCreate, so changing ISSTORE later does not affect an activity that already
     * exists.
     */
    private boolean isStore;

    /**
     * SNewSalesFragment keeps a scanned code and hands over to a new store dashboard; the code
     * goes on from there as a scan on that dashboard does.
     */
    private final BroadcastReceiver scanned = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A dashboard that was just committed is not attached yet, so pending transactions are
            // run first so that findFragmentById can see it.
            getSupportFragmentManager().executePendingTransactions();
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
            // If any other page is showing, the broadcast is ignored and the code stays in the
            // preferences.
            if (page instanceof SDashboardFragment) {
                ((SDashboardFragment) page).onQRCodeRead(Utilities.readPreference(MainActivity.this, Utilities.QRCODE), null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        isStore = Utilities.readPreference(this, Utilities.ISSTORE).equals("1");
        // When the activity is recreated, the fragment manager restores the page that was showing,
        // and adding the dashboard again would stack a second one.
        if (savedInstanceState == null) {
            showPage(0);
        }
        // Registered here and removed in onDestroy, so the receiver lives exactly as long as this
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(scanned, new IntentFilter("showDialog"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scanned);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] pages = isStore ? STORE_PAGES : CUSTOMER_PAGES;
        for (int i = 0; i < pages.length; i++) {
            // The item id and its sort order are both the array index, and onOptionsItemSelected
            // passes that id on to showPage.
            menu.add(Menu.NONE, i, i, pages[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A page that does not name itself keeps its menu title.
        whichPage = item.getTitle().toString();
        // The item id is the page index set in onCreateOptionsMenu.
        showPage(item.getItemId());
        return true;
    }

    @Override
    public void onBackPressed() {
        // The comparison is exact and lowercase, so the menu title "Dashboard" does not match;
        // leaving the app depends on the dashboard page setting whichPage to "dashboard" itself. A
        // null whichPage also goes back to the dashboard.
        if ("dashboard".equals(whichPage)) {
            super.onBackPressed();
        } else {
            showPage(0);
        }
    }

    private void showPage(int index) {
        // Replace removes the previous page, so only one page sits in frame_layout. commit is
        // asynchronous, which is why the scan receiver runs pending transactions.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, page(index)).commit();
    }

    /**
     * Each call creates a new fragment, so returning to a page reloads its data.
     */
    private Fragment page(int index) {
        if (index == 0) {
            return isStore ? SDashboardFragment.newInstance() : DashboardFragment.newInstance();
        }
        if (isStore) {
            return SNewSalesFragment.newInstance();
        }
        switch (index) {
            case 1:
                return StoreFragment.newInstance();
            case 2:
                return StoreSpecialFragment.newInstance();
            case 3:
                return YourSpecialFragment.newInstance();
            case 4:
                return HistoryFragment.newInstance();
            case 5:
                return MessagesFragment.newInstance();
            case 6:
                return AccountFragment.newInstance();
            case 7:
                return NewAccountFragment.newInstance();
            default:
                return TermCondiotionsFragment.newInstance();
        }
    }
}
