/*
 * Follows widget taps end to end. A click on a rendered widget view or list row records an
 * activity start, and deliverTap hands that intent to the running MainActivity as a new intent.
 * The test then reads the last widgetAction event in the React context. The activity is set up as
 * a property, and the host's context exists once deliverTap first idles the main looper.
 */
package com.jaltedex.monolithcompanion.widget

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.facebook.react.bridge.WritableMap
import com.jaltedex.monolithcompanion.MainActivity
import com.jaltedex.monolithcompanion.MainApplication
import com.jaltedex.monolithcompanion.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A running app and a placed widget: each tap goes the phone's way, to MainActivity and on to JavaScript. */
@RunWith(RobolectricTestRunner::class)
class WidgetTapsTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * A single widget view from the provider's layout, holding the click intents the provider set
     * on its views.
     */
    private val widget = widgets.getViewFor(widgets.createWidget(MonolithWidgetProvider::class.java, R.layout.widget_monolith))

    /** Delivers the activity start that the tap made to the running, single-task MainActivity; returns what JavaScript got. */
    private fun deliverTap(): WritableMap {
        // On the first call this also runs the host's posted context creation, so the !! below
        // finds a context.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity pops the intent that the click recorded instead of launching it.
        activity.newIntent(shadowOf(app).nextStartedActivity)
        val events = app.reactHost.currentReactContext!!.emittedEvents
        // last(), because events from earlier taps in the same test stay in the list.
        assertEquals("widgetAction", events.last().first)
        return events.last().second as WritableMap
    }

    @Test
    fun `header buttons open the app on their tab`() {
        val buttons = mapOf(
            R.id.widget_icon to "GO_HOME", R.id.widget_header_title to "GO_HOME", R.id.widget_btn_ascuas to "GO_ASCUAS",
            R.id.widget_btn_horizonte to "GO_HORIZONTE", R.id.widget_btn_pulso to "GO_PULSO",
        )
        buttons.forEach { (button, action) ->
            widget.findViewById<View>(button).performClick()
            assertEquals(action, deliverTap().getString("action"))
        }
    }

    @Test
    fun `a task's start button starts Pulso on it, and the Pulso row opens Pulso`() {
        val list = widget.findViewById<ListView>(R.id.widget_list)!!
        writeDb(app, mapOf("hasFocus" to "1"), tasks = listOf(arrayOf("Escribir", "", "", "sub-1", 1)))
        // Row 1 is the focus task, and its Iniciar tap carries the subtask id and title along with
        // the action.
        showRows(app, list)[1].findViewById<View>(R.id.widget_item_btn_iniciar).performClick()
        val start = deliverTap()
        assertEquals(listOf("START_PULSO", "sub-1", "Escribir"), listOf("action", "subtaskId", "taskTitle").map(start::getString))

        // The settings are empty, yet the active Pulso still takes row 1.
        writeDb(app, emptyMap(), pulse = mapOf("isActive" to "true", "fase" to "activo"))
        val pulso = showRows(app, list)[1]
        // A tap on the row as a whole, not on a button in it, must open Pulso.
        list.performItemClick(pulso, 1, 1)
        assertEquals("GO_PULSO", deliverTap().getString("action"))
    }
}
