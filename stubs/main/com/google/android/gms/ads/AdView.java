// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is fetched or shown.
// Ads "load" on the main looper and "play" blank at once, so that the app's own ad paths run.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A banner's place on the screen: a plain grey area once its ad has loaded. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints the grey at once, while the SDK loads an ad asynchronously.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
    }
}
