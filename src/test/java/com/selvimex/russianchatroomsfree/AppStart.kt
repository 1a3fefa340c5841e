/*
 * Launches SuperMain through Robolectric's full setup with the package's own launch intent. It
 * then idles the main looper, so the outcomes posted during start, such as the ad and consent
 * callbacks, have run before the screen and its dialogs are printed.
 */
package com.selvimex.russianchatroomsfree

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start under Robolectric, its host here: launches the launcher activity with its launch
 * intent, lets the main thread run its queued work and prints the visible texts of the screen and
 * of every dialog then showing. Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The !! ends the run when the manifest declares no launcher activity, because
        // getLaunchIntentForPackage then gives null.
        val intent: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(SuperMain::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        println("== ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
        // Robolectric keeps dialogs in this list after they are dismissed, so the filter prints
        // only the ones still showing.
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            println("== dialog")
            printTexts(dialog.window!!.decorView)
        }
    }

    private fun printTexts(view: View) {
        // A hidden view is skipped together with its whole subtree, and empty texts are skipped
        // too, so only text a user could see is printed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
