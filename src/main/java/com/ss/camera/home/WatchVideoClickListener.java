package com.ss.camera.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garnolia.ad.BaseAd;
import com.garnolia.ad.MixAdManager;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ss.camera.MainActivity;
import com.utanyk.butter.camera.R;

/**
 * The unlock dialog's "watch video" row: plays a rewarded video; the reward unlocks the filter
 * (unlock_filter_N, N = filterIndex + 1), turns its badge to "download" and closes the dialog.
 * While the video loads the dialog shows its loading row.
 */
final class WatchVideoClickListener implements View.OnClickListener, RewardedVideoAdListener {
    private final HomeFragment fragment;
    private final int filterIndex;
    private final Context context;
    private BaseAd rewardAd;

    WatchVideoClickListener(HomeFragment fragment, int filterIndex, Context context) {
        this.fragment = fragment;
        this.filterIndex = filterIndex;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        MainActivity.selectedFilter = "filter_" + (filterIndex + 1);
        context.sendBroadcast(new Intent("show_loading_video_view"));
        rewardAd = MixAdManager.getInstance(context).showRewardAd(context, this);
        if (rewardAd == null) {
            context.sendBroadcast(new Intent("hide_loading_video_view"));
            Toast.makeText(context, R.string.home_no_video, Toast.LENGTH_SHORT).show();
        } else if (rewardAd.isReady()) {
            // Already loaded: no new load event will come, so play it now.
            play();
        }
    }

    private void play() {
        // A load reported before showRewardAd returned is played by onClick through isReady().
        if (rewardAd == null) {
            return;
        }
        Object video = rewardAd.getAd();
        if (video instanceof RewardedVideoAd) {
            ((RewardedVideoAd) video).show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        play();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        context.sendBroadcast(new Intent("hide_loading_video_view"));
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        fragment.preferencesEditor.putBoolean("unlock_filter_" + (filterIndex + 1), true).apply();
        context.sendBroadcast(new Intent("update_filter_status"));
        context.sendBroadcast(new Intent("dismiss_primevideo_dialog"));
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        context.sendBroadcast(new Intent("hide_loading_video_view"));
        Toast.makeText(context, R.string.home_no_video, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
