/*
 * Robolectric tests of NewPrivacyPolicy. The progress bar waits for both banner outcomes. The
 * accept button stores "accepted" under "priv" in myPref, opens MainActivity and finishes the
 * screen, but it is refused while the ads are pending or the device is offline. The dismissal of
 * an interstitial also opens MainActivity. The ad stubs fail every load on the main thread, so
 * idle() is what delivers the outcomes the screen waits for.
 */
package com.selvimex.russianchatroomsfree

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewPrivacyPolicyTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun online() = setOnline(true)

    // Opened as SuperMain opens it; the ad outcomes, posted on the main thread, wait for idle().
    private fun open(): NewPrivacyPolicy =
        Robolectric.buildActivity(NewPrivacyPolicy::class.java).create().start().resume().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads the choice from the same preferences the screen writes to. Null means no choice has
     * been stored.
     */
    private fun storedChoice() = app.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("priv", null)

    /**
     * Gives the class name of the next activity the screen started that has not been read yet, or
     * null when there is none. Reading it removes it from Robolectric's record.
     */
    private fun nextScreen(activity: NewPrivacyPolicy) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun bothBannersHideProgressBar() {
        val activity = open()
        assertEquals(View.VISIBLE, activity.progressBar.visibility)
        idle()
        // No banner can load under the stubs, so the count of 2 comes from two failed outcomes,
        // after which the bar is gone.
        assertEquals(2, activity.impressionCount)
        assertEquals(View.GONE, activity.progressBar.visibility)
    }

    @Test
    fun acceptStoresChoiceAndOpensMainScreen() {
        val activity = open()
        idle()
        activity.findViewById<Button>(R.id.accepted).performClick()
        assertEquals("accepted", storedChoice())
        assertEquals(MainActivity::class.java.name, nextScreen(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun acceptWaitsForAdsAndNetwork() {
        val activity = open()
        val accept = activity.findViewById<Button>(R.id.accepted)
        // This click comes before idle(), while the banner outcomes are still queued, so accept is
        // refused with the wait toast.
        accept.performClick()
        assertEquals("Please wait while the app is processing!", ShadowToast.getTextOfLatestToast())

        idle()
        setOnline(false)
        accept.performClick()
        assertEquals("We need network connection to proceed!", ShadowToast.getTextOfLatestToast())
        // Neither refused click stored a choice, started a screen or finished the activity.
        assertNull(storedChoice())
        assertNull(nextScreen(activity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun interstitialDismissalOpensMainScreen() {
        val activity = open()
        idle()
        // Calls the callback from handler() directly, as a closed interstitial would, and the
        // result is the same as accepting.
        activity.handler().onAdDismissedFullScreenContent()
        assertEquals(MainActivity::class.java.name, nextScreen(activity))
        assertTrue(activity.isFinishing)
    }
}
