// Stand-in for the Facebook Audience Network SDK's native banner. No ad server can be reached
// here, so every load ends, on the main thread, in the listener's onError; it never holds an ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NativeBannerAd(Context context, String placementId) {
    }

    public LoadAdConfig<NativeAdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<NativeAdListener> config) {
        mainHandler.post(() -> config.listener.onError(this, AdError.NETWORK_ERROR));
    }

    /** Drops an outcome not yet delivered, so the listener is let go. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void unregisterView() {
    }

    /**
     * Registers nothing here, while the SDK makes the views clickable and tracks the ad's
     * impressions.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }

    /**
     * The text getters give null here, while the SDK's getters return the loaded ad's texts.
     */
    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
