/*
 * Tests the paywall. It shows the stored price with a period label, bounces the start button, and
 * reveals a close icon that leads home. It plays a video while its surface exists, opens the terms
 * and privacy pages, and handles purchase results. Each test reaches the paywall through startApp,
 * whose returned intent is reused to build the screen, so the price it shows is the one the splash
 * stored.
 */
package com.taltavex.pixelmonmods;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.taltavex.pixelmonmods.utility.MyBounceInterpolator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class StartTrialActivityTest extends AppTestBase {

    /** Starts the app, which stores the price and routes an unpaid user here, and opens the paywall. */
    private static StartTrialActivity openPaywall() throws InterruptedException {
        // For an unpaid user startApp returns the paywall intent, which setup() then creates,
        // starts and resumes.
        return Robolectric.buildActivity(StartTrialActivity.class, startApp()).setup().get();
    }

    private static String next(StartTrialActivity paywall) {
        Intent intent = shadowOf(paywall).getNextStartedActivity();
        // Intents to an app screen carry a component; browser intents have none, so their data URI
        // is returned instead.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static boolean paid(StartTrialActivity paywall) {
        // A missing flag reads as false, so a user never marked counts as unpaid.
        return paywall.getSharedPreferences("sub", MODE_PRIVATE).getBoolean("premium_pixelmon", false);
    }

    @Test
    public void paywallShowsThePriceBouncesAndItsCloseIconGoesHome() throws Exception {
        StartTrialActivity paywall = openPaywall();

        // Price, a slash, then getPeriod's label for "P1M": "$4.99" and "MONTH" give
        // "$4.99/MONTH".
        assertEquals("$4.99/MONTH", ((TextView) paywall.findViewById(R.id.txt_price)).getText().toString());
        Interpolator bounce = shadowOf((View) paywall.findViewById(R.id.btn_start_trial)).getAnimations().get(0).getInterpolator();
        assertTrue(bounce instanceof MyBounceInterpolator);
        // At t = 0 the result is 1 - e^0·cos 0 = 0 exactly. At t = 1 it lands near 1 only if the
        // decay is steep: with amplitude 0.2, e^-5 ≈ 0.0067, so any cosine keeps it within 0.01.
        assertEquals(0f, bounce.getInterpolation(0f), 1e-6f);
        assertEquals(1f, bounce.getInterpolation(1f), 0.01f);

        View close = paywall.findViewById(R.id.close_icon);
        assertEquals(View.GONE, close.getVisibility());
        // The close icon is hidden at first and shown within 3.5 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(MainActivity.class.getName(), next(paywall));
    }

    @Test
    public void videoPlaysWhileItsSurfaceLivesAndIsReleasedWithIt() throws Exception {
        // Every source reports 1000 ms length and no prepare delay, so the shadow player can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StartTrialActivity paywall = openPaywall();
        ShadowSurfaceView.FakeSurfaceHolder surface =
                shadowOf((SurfaceView) paywall.findViewById(R.id.video_player)).getFakeSurfaceHolder();

        // The fake holder calls no callbacks on its own, so the test plays the surface's life by
        // hand.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // Read after surfaceCreated, where the screen creates and starts the player.
        MediaPlayer player = paywall.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceDestroyed(surface);
        }
        // END is the state after release(), so destroying the surface frees the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheBrowser() throws Exception {
        StartTrialActivity paywall = openPaywall();

        paywall.findViewById(R.id.link_terms_of_use).performClick();
        assertEquals("http://app-site.example/terms-and-conditions.html", next(paywall));
        paywall.findViewById(R.id.link_privacy_policy).performClick();
        assertEquals("http://app-site.example/PrivacyPolicy.html", next(paywall));
    }

    @Test
    public void cancelledTrialGoesHomeUnpaid() throws Exception {
        StartTrialActivity paywall = openPaywall();

        // The purchase flow ends without a purchase here, so the screen goes home and the flag
        // stays false.
        paywall.findViewById(R.id.btn_start_trial).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), next(paywall));
        assertFalse(paid(paywall));
    }

    @Test
    public void periodCodesReadAsLabels() throws Exception {
        StartTrialActivity paywall = openPaywall();

        // Five codes have labels; any other code, or null, gives an empty string.
        assertEquals("WEEK", paywall.getPeriod("P1W"));
        assertEquals("MONTH", paywall.getPeriod("P1M"));
        assertEquals("THREE MONTHS", paywall.getPeriod("P3M"));
        assertEquals("SIX MONTHS", paywall.getPeriod("P6M"));
        assertEquals("YEAR", paywall.getPeriod("P1Y"));
        assertEquals("", paywall.getPeriod("P2Y"));
        assertEquals("", paywall.getPeriod(null));
    }

    @Test
    public void failedPurchaseWarnsAndAPurchaseMakesTheUserPremium() throws Exception {
        StartTrialActivity paywall = openPaywall();

        // An error result with a null purchase list shows a toast, stays on the screen and leaves
        // the flag untouched.
        paywall.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(), null);
        assertEquals("Error on the purchase operation.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(paywall).getNextStartedActivity());
        assertFalse(paid(paywall));

        // The test's own call: nobody can pay through the billing stand-in.
        Purchase purchase = new Purchase("{\"productId\":\"premium_pixelmon\",\"purchaseState\":0}", "");
        paywall.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        // Written under "premium_pixelmon" in "sub", the same flag the splash stores and the home
        // list reads.
        assertTrue(paid(paywall));
        assertEquals("Purchase done. you are now a premium member.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(paywall));
    }
}
