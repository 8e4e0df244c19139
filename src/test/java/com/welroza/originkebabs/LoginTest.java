/*
 * Drives LoginActivity and RegisterActivity under Robolectric. Accounts come from the base class's
 * register helper, and each test checks which screen a path starts and what it leaves in the app's
 * preferences. The logIn helper fills the form, clicks, and waits for either a toast or a started
 * screen, so a test can tell a failure (null) from a success. Successful paths build MainActivity
 * from the captured intent to see which dashboard fragment it shows. That choice follows the
 * ISSTORE flag written at login.
 */
package com.welroza.originkebabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welroza.originkebabs.Customer.DashboardFragment;
import com.welroza.originkebabs.Store.SDashboardFragment;
import com.welroza.originkebabs.Utility.Utilities;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Opening the app, logging in and registering. */
public class LoginTest extends AppTestBase {

    /** Logs in with the form and gives the screen that opens, or null when none does. */
    private Intent logIn(String email, String password) {
        // A fresh activity on each call, so the fields hold nothing from an earlier attempt.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.txtPEmail, email);
        type(login, R.id.txtPPasword, password);
        login.findViewById(R.id.btnLogin).performClick();
        // The login answer comes back later, so the wait ends on whichever appears first: a
        // failure toast or a started screen. peek leaves the intent queued for the get below.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        // get consumes the queued intent. It is null when only a toast appeared, as with a wrong
        // password.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void opensOnTheLoginFormWithoutToken() {
        // With no stored token the launcher stays where it is: the email field shows its hint and
        // no screen is started.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("Email", ((EditText) login.findViewById(R.id.txtPEmail)).getHint().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void opensOnTheDashboardWithStoredToken() throws Exception {
        // register gives back the new customer's id. Storing it as APPTOKEN stands for an earlier
        // login, so setup alone forwards to MainActivity.
        Utilities.setPreference(app, Utilities.APPTOKEN, register("ada@example.com"));
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Forwarding also finishes the login screen rather than leaving it under MainActivity.
        assertTrue(login.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(page(main) instanceof DashboardFragment);
    }

    @Test
    public void staffReachTheStoreDashboard() {
        // A staff account: login stores ISSTORE "1" and token "2", and MainActivity then picks the
        // store dashboard.
        Intent next = logIn("broadbeach@originkebabs.test", "broadbeach1");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", Utilities.readPreference(app, Utilities.ISSTORE));
        assertEquals("2", Utilities.readPreference(app, Utilities.APPTOKEN));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(page(main) instanceof SDashboardFragment);
    }

    @Test
    public void customersReachTheCustomerDashboard() throws Exception {
        String id = register("ada@example.com");
        Intent next = logIn("ada@example.com", "secret1");
        // Customers get ISSTORE "0" and their own id as the token, and that flag is what picks
        // DashboardFragment below.
        assertEquals("0", Utilities.readPreference(app, Utilities.ISSTORE));
        assertEquals(id, Utilities.readPreference(app, Utilities.APPTOKEN));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(page(main) instanceof DashboardFragment);
    }

    @Test
    public void loginShowsTheFirstFailure() throws Exception {
        register("ada@example.com");
        // A wrong password gives a toast and starts no screen, so logIn returns null and APPTOKEN
        // stays as it was.
        assertNull(logIn("ada@example.com", "wrong"));
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Utilities.readPreference(app, Utilities.APPTOKEN));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // These checks run on the form itself: the toasts are there straight after the click with
        // no waitFor. The email format is checked first, then the empty password.
        type(login, R.id.txtPEmail, "not an email");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Required email", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txtPEmail, "ada@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registersLogsInAndOpensTheDashboard() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The register button starts RegisterActivity, which is then built from that intent.
        login.findViewById(R.id.btnRegister).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // btnLogout is the submit button on this form. With every field empty it stops at
        // "Required".
        register.findViewById(R.id.btnLogout).performClick();
        assertEquals("Required", ShadowToast.getTextOfLatestToast());

        type(register, R.id.txtPName, "Grace");
        type(register, R.id.txtPSurname, "Hopper");
        type(register, R.id.txtPEmail, "grace@example.com");
        type(register, R.id.txtPPasword, "navy1906");
        // The repeated password differs on purpose (1906 vs 1960), so the mismatch check is
        // reached after every field is filled.
        type(register, R.id.txtPPaswordAgain, "navy1960");
        type(register, R.id.txtPBirthDate, "1906-12-9");
        type(register, R.id.txtPPhone, "0499999999");
        register.findViewById(R.id.btnLogout).performClick();
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        // With matching passwords the registration goes through, and MainActivity is started once
        // the server answers, hence the wait.
        type(register, R.id.txtPPaswordAgain, "navy1906");
        register.findViewById(R.id.btnLogout).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        String id = Utilities.readPreference(app, Utilities.APPTOKEN);
        assertEquals("0", Utilities.readPreference(app, Utilities.ISSTORE));
        // The stored token is the new customer's id: fetching the profile with it returns the
        // names typed into the form.
        JSONObject profile = call("getprofile", json("fkcustomer", id)).getJSONArray("result").getJSONObject(0);
        assertEquals("Grace", profile.getString("FirstName"));
        assertEquals("Hopper", profile.getString("FamilyName"));
    }
}
