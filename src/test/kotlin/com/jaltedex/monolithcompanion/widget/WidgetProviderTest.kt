/*
 * Tests MonolithWidgetProvider through Robolectric's AppWidgetManager shadow: the layout a placed
 * widget gets, the ACTION_REFRESH broadcast, and the once-a-second refresh while
 * WidgetModule.pulsoActive is set. place() makes every update render a new view, so a refresh is
 * detected by object identity. pulsoActive is static and is cleared after each test.
 */
package com.jaltedex.monolithcompanion.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.jaltedex.monolithcompanion.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetProviderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(context))
    private val looper = shadowOf(Looper.getMainLooper())

    @After
    fun endPulso() {
        WidgetModule.pulsoActive = false
    }

    /** Runs the main looper for a second and tells whether the widget was rendered again meanwhile. */
    private fun renderedWithinASecond(id: Int): Boolean {
        val before = widgets.getViewFor(id)
        looper.idleFor(Duration.ofSeconds(1))
        return widgets.getViewFor(id) !== before
    }

    @Test
    fun `a placed widget renders its list, empty view and the intents of its buttons and list items`() {
        val view = widgets.getViewFor(widgets.place(1)[0])
        val list = view.findViewById<ListView>(R.id.widget_list)
        // The ListView shows widget_empty whenever it has no rows.
        assertSame(view.findViewById(R.id.widget_empty), list.emptyView)
        // A PendingIntent tag on the list holds the template that row taps are filled into.
        assertTrue(list.tag is PendingIntent)
        val buttons = listOf(R.id.widget_icon, R.id.widget_header_title, R.id.widget_btn_ascuas, R.id.widget_btn_horizonte, R.id.widget_btn_pulso)
        // Every header button and the icon must have a click handler, or its tap would do nothing.
        buttons.forEach { assertTrue(view.findViewById<View>(it).hasOnClickListeners()) }
    }

    @Test
    fun `the refresh broadcast re-renders every placed widget`() {
        val ids = widgets.place(2)
        val before = ids.map(widgets::getViewFor)
        // Package-scoped, so the broadcast reaches only this app's receivers.
        context.sendBroadcast(Intent(MonolithWidgetProvider.ACTION_REFRESH).setPackage(context.packageName))
        looper.idle()
        // Each widget gets a new view, not just the first one.
        ids.forEachIndexed { i, id -> assertNotSame(before[i], widgets.getViewFor(id)) }
    }

    @Test
    fun `widgets refresh every second while Pulso is active, until it ends or they are deleted or disabled`() {
        WidgetModule.pulsoActive = true
        val id = widgets.place(1)[0]
        // With the flag set, the widget re-renders in each of two consecutive seconds.
        assertTrue(renderedWithinASecond(id))
        assertTrue(renderedWithinASecond(id))
        WidgetModule.pulsoActive = false
        // One render still comes in the second after the flag clears, and none in the second after
        // that: the loop stops on its next tick, not at once.
        assertTrue(renderedWithinASecond(id))
        assertFalse(renderedWithinASecond(id))

        // For each ending broadcast, the flag is turned on and a refresh restarts the loop; the
        // delete or disable must then stop it, even though pulsoActive stays true.
        for (end in listOf(AppWidgetManager.ACTION_APPWIDGET_DELETED, AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            WidgetModule.pulsoActive = true
            context.sendBroadcast(Intent(MonolithWidgetProvider.ACTION_REFRESH).setPackage(context.packageName))
            looper.idle()
            // Sent explicitly to the provider class with the widget's id, as the system delivers
            // it.
            context.sendBroadcast(
                Intent(end).setClass(context, MonolithWidgetProvider::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            )
            looper.idle()
            assertFalse(renderedWithinASecond(id))
        }
    }
}
