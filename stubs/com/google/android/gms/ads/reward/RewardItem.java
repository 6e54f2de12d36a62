// Stand-in for Google Mobile Ads' RewardItem: the reward a watched video earns (passed on as it is).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
