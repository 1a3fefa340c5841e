// Stand-in for the Google Mobile Ads SDK's older interstitial. It takes no listener, and no ad
// server can be reached here, so a load ends with nothing to report.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
