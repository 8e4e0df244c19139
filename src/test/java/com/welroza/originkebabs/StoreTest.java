/*
 * Covers the store side: a staff sign-in, the dashboard totals, and the QR scan that opens
 * SComplateActivity. It also checks the arithmetic on that completion screen and what the server
 * records when the screen is submitted. Each test starts from one freshly registered customer
 * whose code is kept in qr, and sale seeds purchases for it. scanOnDashboard chains sign-in, the
 * New sales button, a scan and the wait, and returns the completion screen or null. In these
 * numbers the balance grows by a tenth of each sale: 30 gives 3.00 and 150 gives 15.00.
 */
package com.welroza.originkebabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.welroza.originkebabs.Customer.DashboardFragment;
import com.welroza.originkebabs.Store.SComplateActivity;
import com.welroza.originkebabs.Store.SNewSalesFragment;
import com.welroza.originkebabs.Utility.Utilities;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Store staff: the store dashboard, scanning a customer and completing a sale. */
public class StoreTest extends AppTestBase {
    /**
     * Id of the customer registered before each test. qr is the code qrOf builds from it, and
     * every scan uses it.
     */
    private String customer;
    private String qr;

    @Before
    public void registerCustomer() throws Exception {
        customer = register("ada@example.com");
        qr = qrOf(customer);
    }

    /** The completion screen that a scan of the code opens from the store dashboard. */
    private SComplateActivity scanOnDashboard(String code) throws Exception {
        // Clears the last toast so the wait below cannot end on one left from an earlier step.
        ShadowToast.reset();
        MainActivity main = signIn("1", true);
        View view = page(main).getView();
        view.findViewById(R.id.btnNewSales).performClick();
        // The code lookup is answered later, so the wait ends on either a started screen or an
        // error toast.
        scan(view.findViewById(R.id.qrdecoderview), code);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Null means no screen was started and only a toast was shown.
        return next == null ? null : Robolectric.buildActivity(SComplateActivity.class, next).setup().get();
    }

    @Test
    public void dashboardShowsTotalsAndScanOpensCompletion() throws Exception {
        // One sale of 30 with nothing redeemed, so today's and the 30-day sales both read $ 30.00
        // and both redeem totals stay $ 0.00.
        sale(qr, "30", "0");
        MainActivity main = signIn("1", true);
        View view = page(main).getView();
        // The totals fill in after the page shows, so the test waits for the sales field to have
        // text.
        waitFor(() -> text(view, R.id.txtToadySales).length() > 0);
        assertEquals("$ 30.00", text(view, R.id.txtToadySales));
        assertEquals("$ 0.00", text(view, R.id.txtToadyRedeem));
        assertEquals("$ 30.00", text(view, R.id.txt30Sales));
        assertEquals("$ 0.00", text(view, R.id.txt30Redeem));

        SComplateActivity complete = scanOnDashboard(qr);
        // The scanned code is kept in the static field SComplateActivity.strQr.
        assertEquals(qr, SComplateActivity.strQr);
        assertEquals("Ada Lovelace", text(complete.findViewById(android.R.id.content), R.id.txtDCustomer));
        // The balance is 3.00, a tenth of the sale of 30.
        assertEquals("3.00", text(complete.findViewById(android.R.id.content), R.id.txtDBalance));
    }

    @Test
    public void unknownCodeShowsServerMessage() throws Exception {
        // A code the server does not know opens no screen, and the server's own message is shown.
        assertNull(scanOnDashboard("OK-NOBODY"));
        assertEquals("Unknown QR code.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completionWorksOutCollectAndLocksRedeemUnderTen() throws Exception {
        // With no sales the balance is 0, which is under 10, so the redeem field and the copy-all
        // button are disabled.
        SComplateActivity locked = scanOnDashboard(qr);
        assertFalse(locked.findViewById(R.id.txtRedeem).isEnabled());
        assertFalse(locked.findViewById(R.id.btnAllCopy).isEnabled());

        sale(qr, "150", "0");
        // After a sale of 150 the balance is 15.00, which is at least 10, so redeem is enabled.
        SComplateActivity complete = scanOnDashboard(qr);
        assertEquals("15.00", text(complete.findViewById(android.R.id.content), R.id.txtDBalance));
        assertTrue(complete.findViewById(R.id.txtRedeem).isEnabled());
        complete.findViewById(R.id.btnCompCOk).performClick();
        // Submitting with no total is refused on the screen itself.
        assertEquals("Please fill required", ShadowToast.getTextOfLatestToast());
        type(complete, R.id.txtTotal, "30");
        type(complete, R.id.txtRedeem, "12");
        // Collect is the total minus the redeem: 30 - 12 = 18.00.
        assertEquals("18.00", text(complete.findViewById(android.R.id.content), R.id.txtCollect));
        // Lowering the total to 10 leaves the typed redeem of 12 too large. The toast is shown,
        // and both redeem and collect are cleared.
        type(complete, R.id.txtTotal, "10");
        assertTrue(ShadowToast.showedToast("Redeem amount cannot be greater than the redeemable amount"));
        assertEquals("", text(complete.findViewById(android.R.id.content), R.id.txtCollect));
        assertEquals("", text(complete.findViewById(android.R.id.content), R.id.txtRedeem));
        type(complete, R.id.txtTotal, "30");
        // 16 is over the 15.00 balance, so the redeem field is cleared again.
        type(complete, R.id.txtRedeem, "16");
        assertEquals("Redeem amount cannot be greater than the redeemable amount", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(complete.findViewById(android.R.id.content), R.id.txtRedeem));
        // Copy-all puts the whole balance, 15.00, into redeem, leaving 30 - 15 = 15.00 to collect.
        complete.findViewById(R.id.btnAllCopy).performClick();
        assertEquals("15.00", text(complete.findViewById(android.R.id.content), R.id.txtRedeem));
        assertEquals("15.00", text(complete.findViewById(android.R.id.content), R.id.txtCollect));
    }

    @Test
    public void consecutiveFramesOfOneCodeOpenOneCompletion() throws Exception {
        // Two scans of the same code before any answer must start just one completion, so the
        // second get below finds nothing.
        MainActivity main = signIn("1", true);
        View view = page(main).getView();
        view.findViewById(R.id.btnNewSales).performClick();
        scan(view.findViewById(R.id.qrdecoderview), qr);
        scan(view.findViewById(R.id.qrdecoderview), qr);
        answerAll();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingTheDashboardBeforeTheScanIsAnsweredOpensNothing() throws Exception {
        MainActivity main = signIn("1", true);
        // Settles what signing in sent, before the block below.
        answerAll();
        View view = page(main).getView();
        // The click, the scan and the move back to Dashboard all happen while this thread holds
        // server's monitor. Only after the block does answerAll handle what is pending, and no
        // completion screen may follow.
        synchronized (server) {
            view.findViewById(R.id.btnNewSales).performClick();
            scan(view.findViewById(R.id.qrdecoderview), qr);
            open(main, "Dashboard");
        }
        answerAll();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void completeRecordsTheSale() throws Exception {
        SComplateActivity complete = scanOnDashboard(qr);
        type(complete, R.id.txtTotal, "30");
        complete.findViewById(R.id.btnCompCOk).performClick();
        // The screen finishes once the server has answered the submit.
        waitFor(complete::isFinishing);
        assertEquals("Process completed.", ShadowToast.getTextOfLatestToast());
        // With no redeem, a total of 30 earns 3.00, and that becomes the stored balance.
        assertEquals("3.00", call("getbalance", json("fkcustomer", customer)).getJSONArray("result").getJSONObject(0).getString("balance"));

        // Another sale of 120 adds 12.00, bringing the balance to 15.00.
        sale(qr, "120", "0");
        SComplateActivity full = scanOnDashboard(qr);
        type(full, R.id.txtTotal, "10");
        full.findViewById(R.id.btnCompCOk).performClick();
        waitFor(full::isFinishing);
        // At a balance of 15 the server refuses further earning and says so.
        assertEquals("Customer has a redeemable amount of $15. cannot earn more.", ShadowToast.getTextOfLatestToast());
        // There are three rows for this customer: the completion of 30, the seeded sale of 120 and
        // the completion of 10.
        assertEquals(3, call("getsalesredeems", json("fkcustomer", customer)).getJSONArray("result").length());
    }

    @Test
    public void newSaleScanOpensCompletion() throws Exception {
        // The camera permission is granted up front, so the scanner page opens without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = signIn("1", true);
        SNewSalesFragment scanner = (SNewSalesFragment) open(main, "New sale");
        scan(scanner.getView().findViewById(R.id.qrdecoderview), qr);
        // The scanner confirms the code with a toast and stores it in the QRCODE preference.
        assertTrue(ShadowToast.showedToast("Scanned: " + qr));
        assertEquals(qr, Utilities.readPreference(app, Utilities.QRCODE));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SComplateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(qr, SComplateActivity.strQr);
        SComplateActivity complete = Robolectric.buildActivity(SComplateActivity.class, next).setup().get();
        assertEquals("Ada Lovelace", text(complete.findViewById(android.R.id.content), R.id.txtDCustomer));
    }

    @Test
    public void newSaleWithoutCameraReturnsToDashboard() {
        MainActivity main = signIn("1", true);
        open(main, "New sale");
        // Without the grant, the permission library's BridgeActivity is started to ask.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), ask.getComponent().getClassName());
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        // The bridge is told that CAMERA was denied. The app then toasts and falls back to
        // DashboardFragment.
        bridge.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> ShadowToast.showedToast("Permission required."));
        waitFor(() -> page(main) instanceof DashboardFragment);
    }
}
