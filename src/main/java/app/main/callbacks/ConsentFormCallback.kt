/*
 * Follows a consent form for SuperMain. A finished load shows the form that the activity keeps in
 * consentForm. Closing the form writes the chosen status to ConsentInformation. An error is only
 * logged, so the stored status stays as it was.
 */
package app.main.callbacks

import android.util.Log

import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.selvimex.russianchatroomsfree.SuperMain

/**
 * Shows the consent form once it has loaded and stores the user's choice, where the ad requests
 * read it.
 */
class ConsentFormCallback(private val activity: SuperMain) : ConsentFormListener() {

    override fun onConsentFormLoaded() {
        // consentForm must already hold the form whose load reported back here, so the activity
        // has to assign it before calling load.
        activity.consentForm.show()
    }

    override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
        // userPrefersAdFree is ignored, and only the status is kept.
        ConsentInformation.getInstance(activity).consentStatus = consentStatus
    }

    override fun onConsentFormError(reason: String) {
        Log.d("CONSENT FORM ERROR", reason)
    }
}
