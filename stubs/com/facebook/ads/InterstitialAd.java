// Stand-in for the Facebook Audience Network SDK's interstitial. No ad server can be reached here,
// so every load ends, on the main thread, in the listener's onError; nothing is ever loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * placementId is ignored here, while the SDK loads ads for that placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<InterstitialAdListener> config) {
        mainHandler.post(() -> config.listener.onError(this, AdError.NETWORK_ERROR));
    }

    /** Drops an outcome not yet delivered, so the listener is let go. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing here, while the SDK displays the loaded interstitial.
     */
    public void show() {
    }
}
