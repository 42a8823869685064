/*
 * Runs one activity of the app against a stub server on the port given by -Dport, whose url goes
 * into api.host before the activity is built. After about three seconds of looper time, it prints
 * the visible texts of the activity's window, then of each DialogFragment's dialog, then the
 * latest toast, walking each view tree depth first.
 */
package com.at.video

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.at.stub.StubServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The app's start under Robolectric, the Android host here: starts the stub API server, points the
 * app at it, launches the launcher activity (or -Dactivity=class with -Dextras=key=value,...) and
 * prints what the screen shows. Run only when asked for with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            System.setProperty("api.host", StubServer(System.getProperty("port").toInt()).start().url)
        }
    }

    @Test
    fun run() {
        // A missing or blank property falls back to MainActivity.
        val name = System.getProperty("activity")?.takeIf { it.isNotBlank() } ?: MainActivity::class.java.name
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<AppCompatActivity>
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        // Entries without = are dropped, and only the first = splits an entry. So
        // extras=id=5,q=a=b gives the Int 5 for id and the String a=b for q.
        System.getProperty("extras", "").split(",").filter { "=" in it }.forEach {
            val (key, value) = it.split("=", limit = 2)
            value.toIntOrNull()?.let { number -> intent.putExtra(key, number) } ?: intent.putExtra(key, value)
        }
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Idling and sleeping 30 times, 100 ms each, gives replies from other threads time to post
        // back to the main looper.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        println("== ${activity.javaClass.simpleName}: ${activity.title}")
        printTexts(activity.window.decorView, "")
        (activity as? FragmentActivity)?.supportFragmentManager?.let { dialogs(it) }?.forEach { dialog ->
            dialog.dialog?.window?.decorView?.let { println("== dialog ${dialog.javaClass.simpleName}"); printTexts(it, "") }
        }
        ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
    }

    /**
     * Also walks each fragment's child manager, so dialogs opened from nested fragments are found,
     * each parent listed before its children.
     */
    private fun dialogs(manager: FragmentManager): List<DialogFragment> =
        manager.fragments.flatMap { listOfNotNull(it as? DialogFragment) + dialogs(it.childFragmentManager) }

    private fun printTexts(view: View, indent: String) {
        // A view that is not visible hides its whole subtree, and each level down indents by one
        // more space.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it), "$indent ") }
    }
}
