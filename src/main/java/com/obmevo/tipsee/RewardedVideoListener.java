/*
 * Handles the reward callback of the rewarded ad: it saves the unlock through pubops, then reveals
 * the subscription content and shows a toast on the UI thread.
 */
package com.obmevo.tipsee;

import android.widget.Toast;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class RewardedVideoListener implements OnUserEarnedRewardListener {
    final SubscribeClickListener clickListener;

    RewardedVideoListener(SubscribeClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        clickListener.fragment.pubops.saveInterstitial();

        // View changes and the toast are posted with runOnUiThread, while the save call above runs
        // on the callback's own thread.
        clickListener.fragment.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                clickListener.fragment.hideShowSubscriptionContent(true);
                Toast.makeText(clickListener.fragment.getActivity().getApplicationContext(), "You have successfully unlocked Pro Features.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
