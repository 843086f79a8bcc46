// Stand-in for Unity mediation's IRewardedAdLoadListener.
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

public interface IRewardedAdLoadListener {
    void onRewardedLoaded(RewardedAd rewardedAd);

    void onRewardedFailedLoad(RewardedAd rewardedAd, LoadError error, String message);
}
