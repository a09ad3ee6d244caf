/*
 * Starts the app the way Android would and follows each started intent until the main screen is
 * up. The start helper turns whatever intent an activity queued into a built, set-up activity of
 * the class that intent names.
 */
package com.fenvaro.note2

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.ui.activity.main.MainActivity
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start as Android runs it: the manifest's application and content providers, its
 * launcher activity (terms, splash), then the main screen, whose page title and listed notes are
 * printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * The class comes from the intent's component, so an intent with only an action fails here.
     * The intent itself is passed on, which keeps its action and extras. The cast is unchecked, so
     * a wrong A fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <A : Activity> start(intent: android.content.Intent): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    @Test
    fun startsTheAppFromTheManifestAndPrintsTheMainScreen() {
        val app = ApplicationProvider.getApplicationContext<NoteApplication>()
        // GET_PROVIDERS fills the providers array. Each provider is created with its manifest
        // ProviderInfo, so its authority is set as it would be on a device.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        addNote("Welcome to Notes") { content = "Tap + to write a note." }
        addNote("Shopping") { isChecklist = true; content = "Milk, bread" }

        val launcher = start<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        println("Launcher: ${launcher.javaClass.simpleName}")
        // The safe call makes the tap optional: a launcher that doesn't show this view is left as
        // it is.
        launcher.findViewById<View>(net.fenvaro.promotionsdk.R.id.start_button)?.performClick()
        // Gives timed work posted by the launcher 4.5 s of looper time to run before its next
        // started intent is read.
        idleFor(4_500)
        val main = start<MainActivity>(shadowOf(launcher).nextStartedActivity)
        val page = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        // The list fills from a background load, so the looper runs until both seeded notes are
        // listed.
        waitFor { page.listedTitles().size >= 2 }

        println("Main screen: ${main.binding.toolbar.title}")
        page.listedTitles().forEach { println("  - $it") }
        assertEquals(MainActivity::class.java, main.javaClass)
    }
}
