// Stand-in for the MoPub SDK: what the SDK's initialisation reports.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
