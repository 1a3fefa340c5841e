/*
 * Robolectric tests of the chat screens. They cover the name list handing a name to
 * MessageActivity, how that name is shown, sending, the toasts for a refused send, the report
 * dialogs and the back button. Every test starts online through setOnline. A test that needs the
 * banner's outcome calls idle() before the step that depends on it, because a send made earlier is
 * refused.
 */
package com.selvimex.russianchatroomsfree

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class ChatScreensTest {

    /**
     * Runs before every test, so the activities see a connected WIFI network until a test calls
     * setOnline(false).
     */
    @Before
    fun online() = setOnline(true)

    // Opened as MainActivity opens it
    private fun chat(name: String) = Robolectric.buildActivity(MessageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java).putExtra("name", name))

    // The banner's outcome, posted on the main thread, waits for idle().
    private fun openChat(name: String): MessageActivity = chat(name).create().start().resume().get()

    /**
     * Runs every task queued on the main looper. In these tests, that is how posted ad outcomes
     * and UI updates reach the activity.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Takes the same path as a user, typing into editText and clicking the send image, so the
     * activity's own checks decide the result.
     */
    private fun send(activity: MessageActivity, text: String) {
        activity.findViewById<EditText>(R.id.editText).setText(text)
        activity.findViewById<ImageView>(R.id.send).performClick()
    }

    @Test
    fun tappingANameOpensItsChat() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val names = activity.findViewById<ListView>(R.id.namesList)
        // Fires the listener set in onCreate with position 3 and id 3. The view argument is null,
        // which that listener ignores.
        names.performItemClick(null, 3, 3)
        // Robolectric records the started intent without opening the chat, so its target class and
        // extra can be read here.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, started.component!!.className)
        assertEquals(activity.resources.getStringArray(R.array.names)[3], started.getStringExtra("name"))
    }

    @Test
    fun nameShowsCommasAsSpacesOrPlaceholder() {
        // A comma in the extra shows as a space, so "Maria,Ivanova" becomes "Maria Ivanova". An
        // empty extra shows the placeholder instead.
        assertEquals("Maria Ivanova", openChat("Maria,Ivanova").findViewById<TextView>(R.id.girlName).text.toString())
        assertEquals("Not Available!", openChat("").findViewById<TextView>(R.id.girlName).text.toString())
    }

    @Test
    fun sentMessagesAreListedInOrder() {
        // Unlike openChat, setup() goes past resume and makes the activity visible. Here the two
        // sends below are accepted without an idle() first, unlike the first send in sendBranches.
        // The idle() that follows lets the RecyclerView lay out the two rows that getChildAt
        // reads.
        val activity = chat("Anna").setup().get()
        send(activity, "Hello")
        send(activity, "How are you?")
        idle()

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Hello", (list.getChildAt(0) as TextView).text.toString())
        assertEquals("How are you?", (list.getChildAt(1) as TextView).text.toString())
        // An accepted send clears the text field.
        assertEquals("", activity.findViewById<EditText>(R.id.editText).text.toString())
    }

    @Test
    fun sendBranches() {
        val activity = openChat("Anna")
        send(activity, "Hello")
        // The banner's outcome has not been delivered yet, so this first send is refused with the
        // wait toast.
        assertEquals("Please wait while the app is connecting to chat server!", ShadowToast.getTextOfLatestToast())

        idle()
        send(activity, "")
        assertEquals("Message can't be empty!", ShadowToast.getTextOfLatestToast())
        // Neither the early send nor the empty one added a row.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // A refused empty message leaves the chat open.
        assertFalse(activity.isFinishing)

        setOnline(false)
        send(activity, "Hello")
        assertEquals("Internet connection not working, please try again later!", ShadowToast.getTextOfLatestToast())
        // Offline, a send shows the connection toast and also finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun reportOpensDialogsInTurn() {
        val activity = openChat("Anna")
        activity.findViewById<ImageView>(R.id.message_report).performClick()
        // The report image opens the report dialog. Choosing reportUser replaces it with the
        // after-report dialog, and the ok button of that dialog closes it.
        assertTrue(activity.getReportDialog().isShowing)

        activity.getReportDialog().findViewById<TextView>(R.id.reportUser).performClick()
        assertFalse(activity.getReportDialog().isShowing)
        assertTrue(activity.getAfterReportDialog().isShowing)

        activity.getAfterReportDialog().findViewById<TextView>(R.id.ok).performClick()
        assertFalse(activity.getAfterReportDialog().isShowing)

        setOnline(false)
        activity.findViewById<ImageView>(R.id.message_report).performClick()
        assertEquals("We need network connection to proceed!", ShadowToast.getTextOfLatestToast())
        // Offline, the report image shows a toast and the report dialog stays closed.
        assertFalse(activity.getReportDialog().isShowing)
    }

    @Test
    fun backClosesTheChat() {
        val activity = openChat("Anna")
        activity.findViewById<ImageView>(R.id.goBack).performClick()
        // The goBack image finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
