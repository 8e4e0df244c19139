/*
 * Checks the app's small building blocks one at a time, each against a LoginActivity or service
 * set up by Robolectric. It covers the spinner dialog's callbacks, CustomButton's styling from XML
 * attributes and CustomWebClient's link handling. It also covers SComplateActivity's number
 * formatting and the push service's log line for a new token.
 */
package com.welroza.originkebabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Spinner;

import com.welroza.originkebabs.FireBase.FireBaseMessage;
import com.welroza.originkebabs.Models.ObjModel;
import com.welroza.originkebabs.Store.SComplateActivity;
import com.welroza.originkebabs.Utility.CustomButton;
import com.welroza.originkebabs.Utility.CustomWebClient;
import com.welroza.originkebabs.Utility.SpinnerDialogTranslate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's own widgets and helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void spinnerDialogReportsChoiceOrCancel() {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        ArrayList<ObjModel> rows = new ArrayList<>();
        for (String value : new String[]{"Beef", "Chicken", "Falafel"}) {
            ObjModel row = new ObjModel();
            row.setStrValue(value);
            rows.add(row);
        }
        // A one-element array lets the anonymous listener record what it heard. It keeps only the
        // last callback.
        String[] heard = new String[1];
        SpinnerDialogTranslate.DialogListener listener = new SpinnerDialogTranslate.DialogListener() {
            @Override
            public void ready(int rowID) {
                heard[0] = "ready " + rows.get(rowID).getStrValue();
            }

            @Override
            public void cancelled() {
                heard[0] = "cancelled";
            }
        };
        // The last argument is the starting selection: the second dialog below opens on row 1.
        SpinnerDialogTranslate dialog = new SpinnerDialogTranslate(activity, rows, listener, 1);
        dialog.show();
        ((Spinner) dialog.findViewById(R.id.dialog_spinner)).setSelection(2);
        // OK reports the selected row's index, 2, which the listener maps to Falafel, and the
        // dialog closes.
        dialog.findViewById(R.id.dialogOK).performClick();
        assertEquals("ready Falafel", heard[0]);
        assertFalse(dialog.isShowing());

        SpinnerDialogTranslate again = new SpinnerDialogTranslate(activity, rows, listener, 1);
        again.show();
        assertEquals(1, ((Spinner) again.findViewById(R.id.dialog_spinner)).getSelectedItemPosition());
        // Cancel reports through cancelled instead of ready.
        again.findViewById(R.id.dialogCancel).performClick();
        assertEquals("cancelled", heard[0]);
    }

    @Test
    public void customButtonIsRoundedUnlessToldAndTakesItsColour() {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        // With no attributes the button is rounded, with a GradientDrawable background and #656565
        // text.
        CustomButton plain = new CustomButton(activity, Robolectric.buildAttributeSet().build());
        assertTrue(plain.getBackground() instanceof GradientDrawable);
        assertEquals(Color.parseColor("#656565"), plain.getCurrentTextColor());
        // Turning rounding on again leaves the text colour as it was.
        plain.setRounded(true);
        assertEquals(Color.parseColor("#656565"), plain.getCurrentTextColor());

        // font_colors sets the text colour, and rounded set to false drops the gradient
        // background.
        CustomButton coloured = new CustomButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.font_colors, "#FF0000").addAttribute(R.attr.rounded, "false").build());
        assertFalse(coloured.getBackground() instanceof GradientDrawable);
        assertEquals(Color.RED, coloured.getCurrentTextColor());
    }

    @Test
    public void webClientLoadsFollowedLinkInSameView() {
        WebView web = new WebView(Robolectric.setupActivity(LoginActivity.class));
        // A hand-built request standing for a clicked main-frame link. Only its URL is checked
        // afterwards.
        WebResourceRequest link = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://127.0.0.1/terms.html");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        // The client loads the link in the same WebView, which the shadow records as its last
        // loaded URL.
        new CustomWebClient().shouldOverrideUrlLoading(web, link);
        assertEquals("http://127.0.0.1/terms.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void formatDecimalGroupsThousandsWithTwoDecimals() {
        // Groups thousands with commas and keeps two decimals: 1234567.891 becomes 1,234,567.89.
        assertEquals("1,234,567.89", SComplateActivity.formatDecimal("1234567.891"));
    }

    @Test
    public void pushServiceLogsNewToken() {
        FireBaseMessage service = Robolectric.setupService(FireBaseMessage.class);
        // A new push token is logged at debug level under the CrashlyticsCore tag, with the text
        // Refreshed token.
        service.onNewToken("token");
        assertTrue(ShadowLog.getLogsForTag("CrashlyticsCore").stream().anyMatch(l -> l.type == Log.DEBUG && l.msg.equals("Refreshed token")));
    }
}
