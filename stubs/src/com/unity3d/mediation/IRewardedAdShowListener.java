// Stand-in for Unity mediation's IRewardedAdShowListener.
package com.unity3d.mediation;

import com.unity3d.mediation.errors.ShowError;

public interface IRewardedAdShowListener {
    void onRewardedShowed(RewardedAd rewardedAd);

    void onRewardedClicked(RewardedAd rewardedAd);

    void onRewardedFailedShow(RewardedAd rewardedAd, ShowError error, String message);

    void onRewardedClosed(RewardedAd rewardedAd);

    void onUserRewarded(RewardedAd rewardedAd, IReward reward);
}
