// Stand-in for the Facebook Audience Network SDK: initialising it needs no work here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
