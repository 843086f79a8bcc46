/*
 * Tests the home list and the screens it opens. It shows each mod row with its label, plus a
 * native-ad row at position 4 when ads are on. Locked mods open only after the rewarded ad or
 * straight away for a subscriber, and the start and download screens reveal their buttons after a
 * delay. Unlocks and the subscription are set through the "unlocked" and "sub" preferences, and
 * each change is followed by a fresh MainActivity so the list is rebuilt from them.
 */
package com.taltavex.pixelmonmods.fragments;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.taltavex.pixelmonmods.AppTestBase;
import com.taltavex.pixelmonmods.InstallModActivity;
import com.taltavex.pixelmonmods.MainActivity;
import com.taltavex.pixelmonmods.R;
import com.taltavex.pixelmonmods.utility.GlobalVariable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class HomeFragmentTest extends AppTestBase {

    /** Starts the app, which loads the config, then opens the home screen. */
    private static MainActivity openHome() throws InterruptedException {
        // The @Before step empties the list, so the first call in a test loads the config and
        // later calls reuse it.
        if (GlobalVariable.mods_list.isEmpty()) {
            startApp();
        }
        // Each call builds a new activity, so preference changes made since the last call show in
        // the new list.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The row at position, on a screen tall enough to lay out every row. */
    private static View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.rv);
        // 20000 px is tall enough for every row to be laid out; an off-screen row has no view
        // holder and the lookup would return null.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView type(View row) {
        return row.findViewById(R.id.txt_type);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.txt_title)).getText().toString();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void setPref(MainActivity main, String file, String key) {
        // Always stores true and commits at once, so the next openHome already reads it.
        main.getSharedPreferences(file, MODE_PRIVATE).edit().putBoolean(key, true).commit();
    }

    @Test
    public void homeListShowsEachModWithItsLabelAndAnAdRow() throws Exception {
        MainActivity main = openHome();

        View free = row(main, 0);
        assertEquals("Starter Pokeballs", title(free));
        assertEquals("Free", type(free).getText().toString());
        // The premium row's label is drawn in green for a user without a subscription.
        assertEquals(Color.GREEN, type(row(main, 1)).getCurrentTextColor());
        View locked = row(main, 2);
        assertEquals("Gym Leaders", title(locked));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.type_content_layout).getVisibility());
        // The ad row is a template view at position 4 and pushes the fifth mod to position 5; with
        // six mods the list has seven rows.
        assertEquals(1, ((TemplateView) row(main, 4)).getChildCount());
        assertEquals("Shiny Hunter", title(row(main, 5)));
        ImageView image = free.findViewById(R.id.img_item);
        // Images load in the background, so the test waits for the drawable rather than checking
        // at once.
        idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void scrollingBackOverTheAdRowKeepsEachModInItsRow() throws Exception {
        MainActivity main = openHome();
        RecyclerView list = main.findViewById(R.id.rv);
        // Only 250 px tall, so few rows exist at once and scrolling reuses view holders. Down, up
        // and down again passes the ad row each way, and the last check shows position 5 still
        // shows its own mod after that reuse.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 250);

        list.scrollBy(0, 5000);
        list.scrollBy(0, -5000);
        list.scrollBy(0, 5000);

        assertEquals("Shiny Hunter", title(list.findViewHolderForAdapterPosition(5).itemView));
    }

    @Test
    public void unlockedModAndSubscriberSeeFreeContent() throws Exception {
        MainActivity main = openHome();
        // Unlocks are keyed by mod title.
        setPref(main, "unlocked", "Gym Leaders");
        main = openHome();

        View unlocked = row(main, 2);
        assertEquals(View.GONE, unlocked.findViewById(R.id.img_lock).getVisibility());
        assertEquals("Free content", type(unlocked).getText().toString());
        // An unlock frees only that mod; the premium row keeps its label.
        assertEquals("Premium", type(row(main, 1)).getText().toString());

        setPref(main, "sub", "premium_pixelmon");
        main = openHome();
        // Position 4 is skipped because it is the ad row.
        for (int position : new int[] {0, 1, 2, 3, 5}) {
            assertEquals("Free content", type(row(main, position)).getText().toString());
            assertEquals(Color.BLACK, type(row(main, position)).getCurrentTextColor());
        }
    }

    @Test
    public void withAdsOffEveryRowIsAMod() throws Exception {
        startApp();
        // startApp loads the config with ads on; turning them off afterwards takes effect because
        // openHome then skips reloading.
        GlobalVariable.Ads = false;
        MainActivity main = openHome();

        assertEquals(6, ((RecyclerView) main.findViewById(R.id.rv)).getAdapter().getItemCount());
        // With no ad row, the fifth mod moves up to position 4.
        assertEquals("Shiny Hunter", title(row(main, 4)));
    }

    @Test
    public void tappingAModOpensItAndItsStartButtonOpensTheDownloadScreen() throws Exception {
        MainActivity main = openHome();
        row(main, 3).performClick();

        View start = shown(main).getView();
        assertEquals("Pokedex Plus", ((TextView) start.findViewById(R.id.mod_title)).getText().toString());
        assertEquals("A Pokedex that shows where each Pixelmon spawns.",
                ((TextView) start.findViewById(R.id.mod_description)).getText().toString());
        View button = start.findViewById(R.id.btn_start);
        assertEquals(View.GONE, button.getVisibility());
        // The start button is hidden until 4 s of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertTrue(shown(main) instanceof ModDownloadFragment);
        // The download screen gets the tapped row's position as its argument.
        assertEquals(3, shown(main).getArguments().getInt("position"));
    }

    @Test
    public void lockedModOpensAfterTheRewardedVideoOnly() throws Exception {
        MainActivity main = openHome();
        row(main, 2).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open this mod ?", shadowOf(ask).getTitle().toString());

        // Declining closes the dialog, keeps the home list showing and records no unlock.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertTrue(shown(main) instanceof HomeFragment);
        assertFalse(main.getSharedPreferences("unlocked", MODE_PRIVATE).getBoolean("Gym Leaders", false));

        row(main, 2).performClick();
        // Accepting runs the rewarded ad; once the looper idles, the mod at position 2 is open and
        // marked unlocked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown(main).getArguments().getInt("position"));
        assertTrue(main.getSharedPreferences("unlocked", MODE_PRIVATE).getBoolean("Gym Leaders", false));
    }

    @Test
    public void subscriberOpensALockedModAtOnce() throws Exception {
        MainActivity main = openHome();
        setPref(main, "sub", "premium_pixelmon");
        main = openHome();
        row(main, 2).performClick();

        // A subscriber skips the dialog and goes straight to the start screen, and the mod is
        // still recorded as unlocked.
        assertTrue(shown(main) instanceof ModStartFragment);
        assertTrue(main.getSharedPreferences("unlocked", MODE_PRIVATE).getBoolean("Gym Leaders", false));
    }

    @Test
    public void downloadScreenOpensTheInstallScreenAfterFourSeconds() throws Exception {
        MainActivity main = openHome();
        // Built by hand with position 5 and shown through HomeFragment.setFragmentManager, without
        // going through the start screen.
        Fragment download = new ModDownloadFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", 5);
        download.setArguments(arguments);
        ((HomeFragment) shown(main)).setFragmentManager(download, "download");

        View button = download.getView().findViewById(R.id.btn_download);
        assertEquals(View.GONE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        button.performClick();

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(InstallModActivity.class.getName(), install.getComponent().getClassName());
        // The position argument is passed on unchanged as the install screen's "position" extra.
        assertEquals(5, install.getIntExtra("position", -1));
    }
}
