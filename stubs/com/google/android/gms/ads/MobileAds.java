// Stand-in for the Google Mobile Ads SDK: initialising it needs no work here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
