/*
 * Tests WidgetModule and SyncForegroundModule as JavaScript gets them: from the React context the
 * running app's host built, not from hand-made instances. Each test drives a module and reads the
 * outcome from Robolectric shadows: the placed widgets' views, broadcast and service intents, and
 * the sync service's last foreground notification. WidgetModule.pulsoActive is static and would
 * carry over between tests, so endPulso clears it after each one.
 */
package com.jaltedex.monolithcompanion.widget

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Looper
import com.jaltedex.monolithcompanion.MainActivity
import com.jaltedex.monolithcompanion.MainApplication
import com.jaltedex.monolithcompanion.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The modules as JavaScript reaches them: from the React context of the running app's host. */
@RunWith(RobolectricTestRunner::class)
class NativeModulesTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val looper = shadowOf(Looper.getMainLooper())
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * Runs at construction, before any test: setup() starts the host from MainActivity's onCreate,
     * and idling runs its posted context creation; without the idle the !! would throw.
     */
    private val context = run {
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        looper.idle()
        app.reactHost.currentReactContext!!
    }
    private val widgetModule = context.getNativeModule(WidgetModule::class.java)!!
    /**
     * Only a controller; each test creates and starts the service itself, so module calls placed
     * first, as in the connection-status test, run before the service exists.
     */
    private val sync = Robolectric.buildService(SyncForegroundService::class.java)

    @After
    fun endPulso() {
        WidgetModule.pulsoActive = false
    }

    private fun notificationText(): String {
        // Advancing a second lets the service's once-a-second tick post a new foreground
        // notification before its text is read.
        looper.idleFor(Duration.ofSeconds(1))
        return shadowOf(sync.get()).lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

    @Test
    fun `WidgetModule sets the Pulso flag and refreshes the widgets, and its updateWidget sends the refresh broadcast`() {
        val id = widgets.place(1)[0]
        val before = widgets.getViewFor(id)
        widgetModule.setPulsoActiveFlag(true)
        assertTrue(WidgetModule.pulsoActive)
        // place() makes each update render a new view, so a different object means setting the
        // flag re-rendered the widget.
        assertNotSame(before, widgets.getViewFor(id))
        val refresh = shadowOf(app).broadcastIntents.single { it.action == MonolithWidgetProvider.ACTION_REFRESH }
        // The refresh broadcast is limited to the app's own package.
        assertEquals(app.packageName, refresh.`package`)
    }

    @Test
    fun `SyncForegroundModule starts and stops the sync service`() {
        val module = context.getNativeModule(SyncForegroundModule::class.java)!!
        val service = ComponentName(app, SyncForegroundService::class.java)
        module.startService()
        // nextStartedService and nextStoppedService each pop the oldest recorded intent, so these
        // match the start and stop just made.
        assertEquals(service, shadowOf(app).nextStartedService.component)
        module.stopService()
        assertEquals(service, shadowOf(app).nextStoppedService.component)
    }

    @Test
    fun `the sync notification ticks every second with the widgets, opens the app and goes away with the service`() {
        // The status is set before the service exists; the first tick shows it with its first
        // letter upper-cased.
        widgetModule.updateConnectionStatus("conectado")
        sync.create().startCommand(0, 1)
        val id = widgets.place(1)[0]
        val before = widgets.getViewFor(id)
        assertEquals("Conectado", notificationText())
        // The tick also re-renders a widget placed after the service started.
        assertNotSame(before, widgets.getViewFor(id))

        val shown = shadowOf(sync.get()).lastForegroundNotification
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("sync_service"))
        assertEquals("sync_service", shown.channelId)
        assertEquals("Monolith", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(R.drawable.widget_ic_stone, shown.smallIcon.resId)
        // Tapping the notification opens MainActivity.
        assertEquals(ComponentName(app, MainActivity::class.java), shadowOf(shown.contentIntent).savedIntent.component)

        sync.destroy()
        assertTrue(shadowOf(sync.get()).isForegroundStopped)
        // Destroying the service leaves the foreground and removes its notification.
        assertTrue(shadowOf(sync.get()).notificationShouldRemoved)
    }

    @Test
    fun `while Pulso is active the notification counts down the time left, never below zero`() {
        sync.create().startCommand(0, 1)
        widgetModule.setPulsoActiveFlag(true)
        // 25 minutes, started 5 minutes ago less half a second, 30 s of them paused: 20:30 left.
        widgetModule.updatePulsoTiming(System.currentTimeMillis() - 299_500.0, 30_000.0, 25, "Escribir")
        // 25 minutes is 1,500,000 ms; 299,500 ms elapsed less 30,000 paused is 269,500 ms of work,
        // which leaves 1,230,500 ms, shown as 20:30.
        assertEquals("⏱ Escribir — 20:30", notificationText())
        // A start at epoch 0 leaves a negative remainder, which the countdown shows as 00:00.
        widgetModule.updatePulsoTiming(0.0, 0.0, 25, "Escribir")
        assertEquals("⏱ Escribir — 00:00", notificationText())
        widgetModule.setPulsoActiveFlag(false)
        widgetModule.updateConnectionStatus("sin conexión")
        // With Pulso off, the text goes back to the connection status, first letter upper-cased.
        assertEquals("Sin conexión", notificationText())
    }
}
