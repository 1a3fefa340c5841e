/*
 * Robolectric tests of SuperMain as the launcher starts it. After two ad outcomes, the progress
 * bar hides and, unless a choice is stored, a start dialog leads to NewPrivacyPolicy. The consent
 * form appears while consent is UNKNOWN, and search opens MainActivity once a choice exists.
 * storeChoice writes the same myPref "priv" value that NewPrivacyPolicy stores, so a test can
 * start with the policy already accepted.
 */
package com.selvimex.russianchatroomsfree

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button

import app.main.callbacks.InterstitialContentCallback

import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SuperMainTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun online() = setOnline(true)

    // Started as the launcher starts it; the ad outcomes, posted on the main thread, wait for idle().
    private fun launch(): ActivityController<SuperMain> = Robolectric.buildActivity(
        SuperMain::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).create().start().resume()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * commit() writes at once, so the choice is already stored when launch() creates the activity.
     */
    private fun storeChoice() =
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putString("priv", "accepted").commit()

    private fun nextScreen(activity: SuperMain) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun twoAdOutcomesHideProgressAndShowStartDialog() {
        val activity = launch().get()
        // Both ad outcomes stay queued until idle(), so the bar still shows and the start dialog
        // is closed. Once they run, the bar hides and the dialog opens.
        assertEquals(View.VISIBLE, activity.progressBar.visibility)
        assertFalse(activity.startDialog.isShowing)
        idle()
        assertEquals(View.GONE, activity.progressBar.visibility)
        assertTrue(activity.startDialog.isShowing)
    }

    @Test
    fun unknownConsentShowsFormAndStoresTheChoice() {
        launch()
        idle()
        // With nothing stored, the consent stub reports UNKNOWN, so ConsentUpdateListener loads
        // the form and ConsentFormCallback shows it as an AlertDialog.
        val form = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(form.isShowing)
        // BUTTON_NEGATIVE is the form's non-personalized option. Its click reaches
        // ConsentFormCallback, which stores that status.
        form.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).consentStatus)

        // Once a choice is stored, the next start asks no more.
        ShadowAlertDialog.reset()
        // reset() cleared the first launch's dialog, so a null latest dialog below means this
        // launch opened none.
        launch()
        idle()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun startDialogButtonWaitsForTwoOutcomesThenOpensPrivacyPolicy() {
        val activity = launch().get()
        val button = activity.startDialog.findViewById<Button>(R.id.gotopp)
        // Before idle(), the button gives the wait toast and starts nothing. After idle(), the
        // same button opens NewPrivacyPolicy.
        button.performClick()
        assertEquals("Please wait while the app is processing!", ShadowToast.getTextOfLatestToast())
        assertNull(nextScreen(activity))

        idle()
        button.performClick()
        assertEquals(NewPrivacyPolicy::class.java.name, nextScreen(activity))
    }

    @Test
    fun searchWithStoredChoiceOpensMainScreen() {
        // The choice is stored before launch, so once the outcomes run, the start dialog stays
        // closed and search goes straight to MainActivity.
        storeChoice()
        val activity = launch().get()
        idle()
        assertEquals(View.GONE, activity.progressBar.visibility)
        assertFalse(activity.startDialog.isShowing)
        activity.findViewById<Button>(R.id.searchBtn).performClick()
        assertEquals(MainActivity::class.java.name, nextScreen(activity))
    }

    @Test
    fun searchSeesChoiceAcceptedAfterStart() {
        val controller = launch()
        val activity = controller.get()
        idle()
        activity.startDialog.dismiss()
        // SuperMain is stopped, the policy is accepted in a separate NewPrivacyPolicy, and
        // SuperMain is then restarted. This checks that search sees a choice stored after launch.
        controller.pause().stop()
        val policy = Robolectric.buildActivity(NewPrivacyPolicy::class.java).create().start().resume().get()
        idle()
        policy.findViewById<Button>(R.id.accepted).performClick()
        controller.restart().resume()

        activity.findViewById<Button>(R.id.searchBtn).performClick()
        // Search now neither reopens the start dialog nor waits, and it opens MainActivity.
        assertFalse(activity.startDialog.isShowing)
        assertEquals(MainActivity::class.java.name, nextScreen(activity))
    }

    @Test
    fun searchBranches() {
        val activity = launch().get()
        val search = activity.findViewById<Button>(R.id.searchBtn)
        search.performClick()
        // This click comes before idle(), while the ad outcomes are still queued, so search only
        // shows the wait toast.
        assertEquals("Please wait while the app is processing!", ShadowToast.getTextOfLatestToast())

        idle()
        activity.startDialog.dismiss()
        search.performClick()
        // With both outcomes in but no choice stored, search reopens the dismissed start dialog
        // instead of starting a screen.
        assertTrue(activity.startDialog.isShowing)
        assertNull(nextScreen(activity))

        setOnline(false)
        search.performClick()
        // Offline, search is refused with this toast even though the ad outcomes are in.
        assertEquals("We need network connection to proceed!", ShadowToast.getTextOfLatestToast())
        assertNull(nextScreen(activity))
    }

    @Test
    fun interstitialDismissalOpensNextScreen() {
        val activity = launch().get()
        idle()
        // Calls the dismissal directly, as a closed interstitial would. With no choice stored
        // here, the next screen is NewPrivacyPolicy.
        InterstitialContentCallback(activity).onAdDismissedFullScreenContent()
        assertEquals(NewPrivacyPolicy::class.java.name, nextScreen(activity))
    }
}
