// Stand-in for the AdMob SDK's RewardedInterstitialAd: only the type is used.
package com.google.android.gms.ads.rewardedinterstitial;

public abstract class RewardedInterstitialAd {
}
