// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is fetched or shown.
// Ads "load" on the main looper and "play" blank at once, so that the app's own ad paths run.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
