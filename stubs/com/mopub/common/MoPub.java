// Stand-in for the MoPub SDK (not served by any registry here): initialising it and the activity
// lifecycle calls need no work here.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

public class MoPub {
    /**
     * Never calls the listener; MoPub does once initialisation finishes.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
