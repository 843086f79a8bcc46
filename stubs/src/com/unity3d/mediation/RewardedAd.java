// Stand-in for Unity mediation's RewardedAd: no ad network here, a load succeeds and a show rewards and closes at once.
package com.unity3d.mediation;

import android.app.Activity;

public class RewardedAd {
    public RewardedAd(Activity activity, String adUnitId) {
    }

    public void load(IRewardedAdLoadListener listener) {
        listener.onRewardedLoaded(this);
    }

    public void show(IRewardedAdShowListener listener) {
        listener.onRewardedShowed(this);
        listener.onUserRewarded(this, new IReward() {
        });
        listener.onRewardedClosed(this);
    }
}
