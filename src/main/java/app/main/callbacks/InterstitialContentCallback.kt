/*
 * Makes the closing of a full-screen AdMob ad the step that moves the user on. The activity's
 * loadAdmobInterstitial is called first, and then SuperMain.openNextScreen is called with the same
 * activity.
 */
package app.main.callbacks

import com.google.android.gms.ads.FullScreenContentCallback
import com.selvimex.russianchatroomsfree.SuperMain

/**
 * On the AdMob interstitial's dismissal, loads a new one and opens the next screen.
 */
class InterstitialContentCallback(private val activity: SuperMain) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        activity.loadAdmobInterstitial()
        SuperMain.openNextScreen(activity)
    }
}
