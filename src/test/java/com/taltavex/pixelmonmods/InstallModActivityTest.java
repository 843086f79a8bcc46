/*
 * Tests the install screen, opened for one mod by its position in the loaded config. Its install
 * button appears after 4 s, and a tap routes by mod and device. With the game installed, a free
 * mod is downloaded into Downloads/MCPE and handed to the game through a view intent while the
 * screen goes home. A failed download only shows a toast. A premium mod sends an unpaid user to
 * the trial screen, and without the game the user is asked to install it.
 */
package com.taltavex.pixelmonmods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class InstallModActivityTest extends AppTestBase {

    /** Starts the app, which loads the config, and opens the install screen of the mod at position. */
    private static InstallModActivity openInstall(int position) throws InterruptedException {
        // The mods list is emptied before each test, so the config must be loaded before the
        // install screen reads the mod at position.
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallModActivity.class)
                .putExtra("position", position);
        return Robolectric.buildActivity(InstallModActivity.class, intent).setup().get();
    }

    /** Taps the install button once the 4 s timer shows it. */
    private static void install(InstallModActivity install) {
        View button = install.findViewById(R.id.btn_install);
        // idleFor moves the main looper's clock forward, so the delayed reveal runs without
        // waiting 4 s of real time.
        assertEquals(View.GONE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    /** Registers the game with the package manager. */
    private static void installGame() {
        PackageInfo game = new PackageInfo();
        // The package name the install screen looks for: the tests without this call get the
        // install prompt instead of a download.
        game.packageName = "com.mojang.minecraftpe";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    private static String next(InstallModActivity install) {
        // getNextStartedActivity removes the intent it returns, so a later call yields the
        // activity started after it.
        return shadowOf(install).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void installDownloadsTheModAndHandsItToTheGame() throws Exception {
        installGame();
        InstallModActivity install = openInstall(0);

        install(install);
        // Home is started first; the hand-over intent comes after it and is read further down.
        assertEquals(MainActivity.class.getName(), next(install));
        // The download runs off the main thread, so the test loops on the main looper until the
        // screen finishes.
        idleUntil(install::isFinishing);

        File mod = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "MCPE/mod1.mcaddon");
        // The saved file must match the server's file byte for byte, so a partial or altered
        // download fails here.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/configserver/files/mod1.mcaddon").toPath()),
                Files.readAllBytes(mod.toPath()));
        Intent handOver = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOver.getAction());
        assertEquals("minecraft://?import=" + mod.getPath(), handOver.getDataString());
    }

    @Test
    public void failedDownloadWarnsAndHandsNothingToTheGame() throws Exception {
        installGame();
        InstallModActivity install = openInstall(0);
        // Overwritten after setup and before the tap, so the download goes to an address the
        // server has no file for.
        install.file_url = "http://127.0.0.1:18765/missing.mcaddon"; // a file the server lacks

        install(install);
        assertEquals(MainActivity.class.getName(), next(install));
        idleUntil(install::isFinishing);

        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
        // A started intent is still present, since the screen goes home, but it is not a view
        // intent, so nothing reaches the game.
        assertNotEquals(Intent.ACTION_VIEW, shadowOf(install).getNextStartedActivity().getAction());
    }

    @Test
    public void premiumModSendsAnUnpaidUserToThePaywall() throws Exception {
        // Position 1 is the premium mod. The game is not installed here, yet the user lands on the
        // paywall and not on the install prompt.
        InstallModActivity install = openInstall(1);

        install(install);

        assertEquals("You have to be a premium member.", ShadowToast.getTextOfLatestToast());
        assertEquals(StartTrialActivity.class.getName(), next(install));
        // Unlike the download path, the screen finishes at once without any background work.
        assertTrue(install.isFinishing());
    }

    @Test
    public void withoutTheGameTheUserIsAskedToInstallItAndGoesHome() throws Exception {
        // No installGame call, so the package manager does not know the game.
        InstallModActivity install = openInstall(0);

        install(install);

        assertEquals("Please install Minecraft", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(install));
    }

    @Test
    public void upButtonClosesTheScreen() throws Exception {
        InstallModActivity install = openInstall(0);

        shadowOf(install).clickMenuItem(android.R.id.home);

        assertTrue(install.isFinishing());
    }
}
