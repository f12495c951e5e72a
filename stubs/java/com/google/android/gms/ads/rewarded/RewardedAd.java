// Stand-in for Google Mobile Ads' RewardedAd (not served here): loadAd() loads on the main looper;
// show() opens a plain full-screen "Ad" dialog, rewards the user after one second, then closes it.
// A shown ad is used up.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

/**
 * In this stub loading always succeeds and ignores the ad unit id, and the ad is a one-second
 * dialog over the calling activity; the real ad loads over the network, may fail, and plays its
 * own full-screen content.
 */
public class RewardedAd {

    private static final long AD_LENGTH_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean shown;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        handler.post(() -> {
            loaded = true;
            if (callback != null) {
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded && !shown;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!isLoaded()) {
            handler.post(() -> callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY));
            return;
        }
        shown = true;
        TextView block = new TextView(activity);
        block.setText("Ad");
        block.setGravity(Gravity.CENTER);
        block.setTextColor(Color.WHITE);
        block.setBackgroundColor(Color.BLACK);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(block);
        dialog.setCancelable(false);
        dialog.show();
        handler.post(callback::onRewardedAdOpened);
        handler.postDelayed(() -> {
            callback.onUserEarnedReward(new RewardItem() {
            });
            dialog.dismiss();
            callback.onRewardedAdClosed();
        }, AD_LENGTH_MILLIS);
    }
}
