// Stand-in for the ironSource SDK's IronSource: no ad network here, every call does nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void loadInterstitial() {
    }

    public static void showInterstitial() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
