/*
 * Tests the splash screen's start. It stores the subscription price, the period and an unpaid
 * flag, loads the config into GlobalVariable, and then shows the consent dialog unless a choice is
 * already stored. After consent it routes: an unpaid user goes through the app-open ad to the
 * trial screen, while a paid user, or a run where the config cannot be loaded, goes home. Each
 * consent choice is checked both in the preferences and in the consent library's status.
 */
package com.taltavex.pixelmonmods;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;


import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.taltavex.pixelmonmods.utility.EncHelper;
import com.taltavex.pixelmonmods.utility.GlobalVariable;
import com.taltavex.pixelmonmods.utility.ModModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void startStoresTheSubscriptionStateAndLoadsTheConfig() throws Exception {
        // The config is checked as soon as the dialog appears, which relies on the load having
        // finished by then.
        SplashActivity splash = launchUntilConsentDialog();

        SharedPreferences price = splash.getSharedPreferences("sub_price", MODE_PRIVATE);
        // The paywall joins this price and period into "$4.99/MONTH"; "P1M" is the code it reads
        // as MONTH.
        assertEquals("$4.99", price.getString("price", null));
        assertEquals("P1M", price.getString("periode", null));
        SharedPreferences sub = splash.getSharedPreferences("sub", MODE_PRIVATE);
        // The contains check plus a default of true proves false was written, not merely that the
        // key is missing.
        assertTrue(sub.contains("premium_pixelmon"));
        assertFalse(sub.getBoolean("premium_pixelmon", true));

        assertTrue(GlobalVariable.Ads);
        assertTrue(GlobalVariable.Subscription);
        assertEquals("app-open-1", GlobalVariable.app_open_id);
        assertEquals("unity-rewarded-1", GlobalVariable.unity_rew);
        // Six mods, with the premium one at position 1 carrying index 1, so index and list
        // position agree.
        assertEquals(6, GlobalVariable.mods_list.size());
        ModModel premium = GlobalVariable.mods_list.get(1);
        assertEquals(1, premium.getIndex());
        assertEquals("Legendary Spawns", premium.getTitle());
        assertEquals("Premium", premium.getContent_type());
        assertEquals("http://127.0.0.1:18765/mod2.mcaddon", premium.getMod_url());
    }

    @Test
    public void consentChoiceIsStoredAndSet() throws Exception {
        SplashActivity splash = launchUntilConsentDialog();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.btn_non_personalized).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The button closes the dialog by itself, with no extra call from the splash.
        assertFalse(consent.isShowing());
        assertEquals("NON_PERSONALIZED",
                PreferenceManager.getDefaultSharedPreferences(splash).getString("admob_consent", null));
        // The choice reaches the consent library's status as well as the preference.
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(splash).getConsentStatus());
    }

    @Test
    public void storedConsentSkipsTheDialog() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("admob_consent", "PERSONALIZED").commit();
        // The status is reset to UNKNOWN first, so PERSONALIZED at the end can only come from the
        // stored preference.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication())
                .setConsentStatus(ConsentStatus.UNKNOWN);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no dialog to wait for, the test waits for the next started activity instead.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // Robolectric resets dialogs between tests, so null means this launch opened none.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(splash).getConsentStatus());
    }

    @Test
    public void unpaidUserGoesThroughTheAppOpenAdToThePaywall() throws Exception {
        Intent next = startApp();

        // The ad step ends in starting the next activity however the ad fares, so the trial screen
        // is reached here.
        assertEquals(StartTrialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void paidUserGoesHome() throws Exception {
        SplashActivity splash = launchUntilConsentDialog();
        // The test's own call: the billing stand-in never reports a purchase.
        splash.sub_results = true;
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_personalized).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configServerDownStillAsksConsentThenGoesHome() throws Exception {
        // Nothing answers at this address, so the config load fails.
        System.setProperty(EncHelper.CONFIG_URL_PROPERTY, "http://127.0.0.1:1/config.json");

        Intent next = startApp();

        // The list stays as the @Before step left it, empty, and the app still moves on, going
        // home rather than to the paywall.
        assertTrue(GlobalVariable.mods_list.isEmpty());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
