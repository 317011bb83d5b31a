/*
 * Prints what a launcher start shows and asserts nothing: the release level React Native loaded
 * with, the launch intent, whether MainActivity resumed, which of the two widget modules the
 * host's React context holds, and the events emitted so far.
 */
package com.jaltedex.monolithcompanion

import android.os.Looper
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.jaltedex.monolithcompanion.widget.SyncForegroundModule
import com.jaltedex.monolithcompanion.widget.WidgetModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The README's start: launches the app as a phone's launcher does and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        println("${app.javaClass.simpleName}: React Native loaded at release level ${ReactNativeApplicationEntryPoint.loadedReleaseLevel}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        println("launcher intent: $launch")
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Runs main-looper tasks one at a time until the host's posted context creation has run;
        // if the host never creates a context, this loops forever.
        while (app.reactHost.currentReactContext == null) shadowOf(Looper.getMainLooper()).runOneTask()
        println("${activity.javaClass.simpleName} resumed: ${activity.isResumed}")
        val context = app.reactHost.currentReactContext!!
        // mapNotNull drops a module that the context lacks, so only registered module names get
        // printed.
        val modules = listOf(WidgetModule::class.java, SyncForegroundModule::class.java).mapNotNull { context.getNativeModule(it)?.name }
        println("native modules in the host's React context: $modules")
        println("events emitted to JavaScript: ${context.emittedEvents}")
    }
}
