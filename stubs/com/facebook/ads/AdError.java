// Stand-in for the Facebook Audience Network SDK: the error that a failed load reports.
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the SDK's AdError.
 */
public class AdError {
    /** What every load ends with here: no ad server can be reached. */
    public static final AdError NETWORK_ERROR = new AdError();
}
