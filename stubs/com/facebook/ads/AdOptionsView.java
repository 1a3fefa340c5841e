// Stand-in for the Facebook Audience Network SDK: the ad choices icon, a plain view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeBannerAd nativeBannerAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }

    /**
     * Does nothing here, while the SDK's version recolours its icon.
     */
    public void setIconColor(int color) {
    }
}
