// Stand-in for Unity mediation's InterstitialAd: no ad network here, a load succeeds and a show closes at once.
package com.unity3d.mediation;

import android.app.Activity;

public class InterstitialAd {
    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void load(IInterstitialAdLoadListener listener) {
        listener.onInterstitialLoaded(this);
    }

    public void show(IInterstitialAdShowListener listener) {
        listener.onInterstitialShowed(this);
        listener.onInterstitialClosed(this);
    }
}
