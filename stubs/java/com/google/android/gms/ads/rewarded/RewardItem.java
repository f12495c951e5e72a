// Stand-in for Google Mobile Ads' RewardItem (not served here): the reward handed to
// RewardedAdCallback.onUserEarnedReward; the app reads nothing from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
