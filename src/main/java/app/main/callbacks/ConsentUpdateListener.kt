/*
 * Decides after a consent information update whether SuperMain must ask the user. Only UNKNOWN
 * calls loadConsentForm, so a user whose choice is already stored sees no form. A failed update is
 * only logged and asks nothing.
 */
package app.main.callbacks

import android.util.Log

import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentStatus
import com.selvimex.russianchatroomsfree.SuperMain

/**
 * Asks the user through the consent form while the consent status is still unknown.
 */
class ConsentUpdateListener(private val activity: SuperMain) : ConsentInfoUpdateListener {

    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
        if (consentStatus == ConsentStatus.UNKNOWN) {
            activity.loadConsentForm()
        }
    }

    override fun onFailedToUpdateConsentInfo(reason: String) {
        Log.d("CONSENT UPDATE FAILED", reason)
    }
}
