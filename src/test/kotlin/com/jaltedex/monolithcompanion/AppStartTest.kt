/*
 * Robolectric tests that boot MainApplication and start MainActivity from the package's launcher
 * intent, as a phone's launcher would. The host builds its React context in a task posted to the
 * main looper, so a test must idle the looper before currentReactContext is set. One test swaps
 * Build.VERSION.SDK_INT to pin the back-press outcome per Android version. Another follows a
 * widget tap that arrives before the context exists until its event reaches JavaScript.
 */
package com.jaltedex.monolithcompanion

import android.content.Intent
import android.os.Build
import android.os.Looper
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.ReleaseLevel
import com.jaltedex.monolithcompanion.widget.SyncForegroundModule
import com.jaltedex.monolithcompanion.widget.WidgetModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Null, and so a failing setup, when the manifest gives the package no launcher activity.
     */
    private val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Test
    fun `starts from the launcher with the widget modules in the React context and emits nothing`() {
        // loadedReleaseLevel is set only inside loadReactNative, so this fails unless the
        // application ran it before the activity started.
        assertEquals(ReleaseLevel.STABLE, ReactNativeApplicationEntryPoint.loadedReleaseLevel)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Runs the host's posted context creation; without it the !! below would throw.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isResumed)
        val context = app.reactHost.currentReactContext!!
        assertNotNull(context.getNativeModule(WidgetModule::class.java))
        assertNotNull(context.getNativeModule(SyncForegroundModule::class.java))
        // The launch carried no widget_action extra, so no widgetAction or other event may have
        // been emitted.
        assertTrue(context.emittedEvents.isEmpty())
    }

    @Test
    fun `back on the root activity takes the default from Android S on and moves the task back up to Android 11`() {
        val s = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // At the runner's own SDK, which the test name puts at Android S or later, back must
        // finish the root activity rather than move its task.
        s.onBackPressed()
        assertTrue(s.isFinishing)
        assertFalse(shadowOf(s).isTaskMovedToBack)

        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is static, so the activity built next sees Android 11 (R); the finally block
        // puts the old value back so later tests see the real SDK.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            val r = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
            r.onBackPressed()
            // On R the root activity stays alive and its task goes to the back instead.
            assertFalse(r.isFinishing)
            assertTrue(shadowOf(r).isTaskMovedToBack)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun `a cold start from a widget tap emits the action once the React context exists`() {
        // A copy of the launcher intent plus the widget_action extra that a widget tap carries.
        val tap = Intent(launch).putExtra("widget_action", "GO_ASCUAS")
        val controller = Robolectric.buildActivity(MainActivity::class.java, tap).create()
        // Only create() has run, so the host's posted task has not, and there is no context yet to
        // emit to.
        assertNull(app.reactHost.currentReactContext)
        // With no context, MainActivity keeps the tap intent in its static pendingWidgetIntent
        // until the context is created.
        assertEquals(tap, MainActivity.pendingWidgetIntent)

        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val events = app.reactHost.currentReactContext!!.emittedEvents
        // Exactly one event, named widgetAction, reaches JavaScript, and its map's action is the
        // extra's value.
        assertEquals(listOf("widgetAction"), events.map { it.first })
        assertEquals("GO_ASCUAS", (events[0].second as WritableMap).getString("action"))
        // Cleared after emitting, so the same tap is not sent again on a later start.
        assertNull(MainActivity.pendingWidgetIntent)
    }
}
