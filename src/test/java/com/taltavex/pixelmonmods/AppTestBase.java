package com.taltavex.pixelmonmods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.taltavex.pixelmonmods.utility.EncHelper;
import com.taltavex.pixelmonmods.utility.GlobalVariable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

/**
 * Starts the config server stand-in, clears the config that an earlier test loaded, and runs the
 * app's main looper while the app works.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void clearConfig() throws IOException {
        // Runs before every test, so ConfigServer.start has to tolerate being called again.
        ConfigServer.start();
        // Drops a URL that an earlier test set, so that decryptMsg falls back to the local server.
        System.clearProperty(EncHelper.CONFIG_URL_PROPERTY);
        // The statics live on between tests in the same JVM. Without this reset a test would see
        // the config of the previous test.
        GlobalVariable.Ads = false;
        GlobalVariable.Subscription = false;
        GlobalVariable.mods_list.clear();
    }

    /** Idles the main looper until done holds, waiting at most 10 s for the app's threads. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline: the app's threads run in real time, and idling the shadow looper
        // does not advance that time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("the app did not get there in 10 s", System.currentTimeMillis() < end);
            // The real sleep lets background threads work before the next idle.
            Thread.sleep(20);
        }
    }

    /** Launches SplashActivity and waits until it loaded the config and opened the consent dialog. */
    protected static SplashActivity launchUntilConsentDialog() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return splash;
    }

    /** Starts the app, chooses personalised ads and gives the screen that the app goes on to. */
    protected static Intent startApp() throws InterruptedException {
        SplashActivity splash = launchUntilConsentDialog();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.btn_personalized).performClick();
        // Runs the work the click posted, so the next activity has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the intent. A second call gives the intent after it, or null.
        return shadowOf(splash).getNextStartedActivity();
    }
}
