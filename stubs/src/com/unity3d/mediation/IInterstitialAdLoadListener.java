// Stand-in for Unity mediation's IInterstitialAdLoadListener.
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

public interface IInterstitialAdLoadListener {
    void onInterstitialLoaded(InterstitialAd interstitialAd);

    void onInterstitialFailedLoad(InterstitialAd interstitialAd, LoadError error, String message);
}
