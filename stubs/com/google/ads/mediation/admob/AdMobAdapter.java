// Stand-in for the Google Mobile Ads SDK: the class that names AdMob's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
