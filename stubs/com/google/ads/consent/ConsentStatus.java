// Stand-in for the Google ads consent SDK (not served by any registry here): the user's choice.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
