/*
 * Checks the information sections reached from the drawer: the help numbers list and its call
 * confirmation, the safety tips list and its numbering, and the About and Terms pages. Expected
 * names, numbers and tips come from HelpNumberList.load and SafetyTipList.load rather than fixed
 * text, so the tests follow whatever data those models read. List rows are checked only once the
 * ListView has laid them out.
 */
package au.com.privavik.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.privavik.helpme.activity.MainActivity;
import au.com.privavik.helpme.fragment.AboutFragment;
import au.com.privavik.helpme.fragment.HelpNumbersFragment;
import au.com.privavik.helpme.fragment.SafetyTipsFragment;
import au.com.privavik.helpme.fragment.TermsAndConditionsFragment;
import au.com.privavik.helpme.model.HelpNumberList;
import au.com.privavik.helpme.model.SafetyTipList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /**
     * Presses the call button on the first row whatever the list holds, waits until the
     * confirmation dialog is showing, then clicks the given DialogInterface button; the 100 ms
     * idle lets the click's work run before the caller checks for a started activity.
     */
    private static void pressCall(ListView list, int which) {
        list.getChildAt(0).findViewById(R.id.btnCall).performClick();
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppRunner.idleFor(100);
    }

    @Test
    public void helpNumbersAreListedAndCalledAfterConfirming() {
        HelpNumberList numbers = HelpNumberList.load(RuntimeEnvironment.getApplication());
        MainActivity activity = AppRunner.launchToMainScreen();
        AppRunner.openSection(activity, R.id.btnHelpNumbers, HelpNumbersFragment.class);
        ListView list = (ListView) activity.findViewById(R.id.lstItem);
        // Rows exist as child views only after layout, so the checks below wait for the first one.
        AppRunner.waitFor(() -> list.getChildCount() > 0);

        assertEquals(numbers.items.size(), list.getAdapter().getCount());
        assertEquals(numbers.items.get(0).name, ((TextView) list.getChildAt(0).findViewById(R.id.txtHelpNumberName)).getText());
        assertEquals(numbers.items.get(0).number, ((TextView) list.getChildAt(0).findViewById(R.id.txtHelpNumberValue)).getText());

        // Cancelling the confirmation must start nothing.
        pressCall(list, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        pressCall(list, DialogInterface.BUTTON_POSITIVE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After confirming, the latest dialog's message names the number being dialled.
        assertEquals(activity.getString(R.string.message_dial_number, numbers.items.get(0).number),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes out with ACTION_CALL on a tel: URI built from the first number.
        assertEquals("tel:" + numbers.items.get(0).number, call.getDataString());
    }

    @Test
    public void safetyTipsAreListedWithTheirNumbers() {
        SafetyTipList tips = SafetyTipList.load(RuntimeEnvironment.getApplication());
        MainActivity activity = AppRunner.launchToMainScreen();
        AppRunner.openSection(activity, R.id.btnSafetyTips, SafetyTipsFragment.class);
        ListView list = (ListView) activity.findViewById(R.id.lstItem);
        // Waits for two rows because the second row is the one checked.
        AppRunner.waitFor(() -> list.getChildCount() > 1);

        assertEquals(tips.items.size(), list.getAdapter().getCount());
        // Position 1 is labelled "2. " with a trailing space, so the numbering the user sees
        // starts at one.
        assertEquals("2. ", ((TextView) list.getChildAt(1).findViewById(R.id.txtSafetyTipIndex)).getText());
        assertEquals(tips.items.get(1).value, ((TextView) list.getChildAt(1).findViewById(R.id.txtSafetyTipValue)).getText());
    }

    @Test
    public void aboutAndTermsShowTheirPagesFromTheAssets() throws Exception {
        MainActivity activity = AppRunner.launchToMainScreen();
        AppRunner.openSection(activity, R.id.btnAbout, AboutFragment.class);
        assertEquals("file:///android_asset/About.html",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        AppRunner.openSection(activity, R.id.btnTermsAndConditions, TermsAndConditionsFragment.class);
        assertEquals("file:///android_asset/TermsAndConditions.html",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

        // AssetManager.open throws when the asset is missing, so these lines also prove both pages
        // ship with the app.
        assertNotNull(activity.getAssets().open("About.html"));
        assertNotNull(activity.getAssets().open("TermsAndConditions.html"));
    }
}
