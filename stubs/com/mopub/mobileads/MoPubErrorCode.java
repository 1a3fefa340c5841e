// Stand-in for the MoPub SDK: why a load failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_CONNECTION
}
