// Stand-in for the AdMob SDK's RewardItem: only the type is used.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
