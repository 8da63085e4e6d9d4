// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is fetched or shown.
// Ads "load" on the main looper and "play" blank at once, so that the app's own ad paths run.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls the listener at once on the caller's thread, while the SDK calls it later, when
        // initialization completes.
        listener.onInitializationComplete(new InitializationStatus() {});
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
