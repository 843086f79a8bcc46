/*
 * Loads a portrait app-open ad with the shared ad request and the configured app-open id, shows it
 * over the given activity once it loads, then starts the next activity. The three handled outcomes
 * (dismissal, failure to show, failure to load) all end in the same startNextActivity call, so the
 * user reaches the next screen whether or not an ad appears. The constructor only stores the two
 * targets; nothing loads until fetchAd is called.
 */
package com.taltavex.pixelmonmods.utility;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad, then starts the next activity: when the ad is dismissed, or fails to load
 * or to show.
 */
public class AppOpenManagerActivity {
    /**
     * Used to load and show the ad and as the context of the intent for the next screen.
     */
    private final Activity activity;
    /**
     * A raw Class, so any activity class can be passed; it is only turned into an explicit intent.
     */
    private final Class nextActivity;

    public AppOpenManagerActivity(Activity activity, Class nextActivity) {
        this.activity = activity;
        this.nextActivity = nextActivity;
    }

    public void fetchAd() {
        // The ad id is read from GlobalVariable when fetchAd runs, so the config has to be loaded
        // before this call for the configured id to be used.
        AppOpenAd.load(activity, GlobalVariable.app_open_id, AdControl.adRequest,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        // The callback is attached before show() so that both dismissal and a
                        // failed show lead on to the next screen.
                        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startNextActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                startNextActivity();
                            }
                        });
                        appOpenAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load skips the ad and goes straight on, so the user is not left
                        // on the calling screen.
                        startNextActivity();
                    }
                });
    }

    /**
     * Only starts the next activity; the calling activity is not finished here, so it stays on the
     * back stack unless the caller finishes it.
     */
    private void startNextActivity() {
        activity.startActivity(new Intent(activity, nextActivity));
    }
}
