// Stand-in for the AdMob SDK's NativeAd: an ad with no content, no ad network here.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
