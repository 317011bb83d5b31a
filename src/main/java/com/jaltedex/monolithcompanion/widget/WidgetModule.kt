package com.jaltedex.monolithcompanion.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class WidgetModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Written by the bridge methods below and read by SyncForegroundService on every tick.
     */
    companion object {
        // Pulso state shared between module methods and foreground service
        @JvmStatic var pulsoActive: Boolean = false
        /**
         * Milliseconds. pulsoTimerDuration is in minutes.
         */
        @JvmStatic var pulsoSessionStart: Long = 0
        @JvmStatic var pulsoTotalPaused: Long = 0
        @JvmStatic var pulsoTimerDuration: Int = 0
        @JvmStatic var pulsoTitle: String = ""
        @JvmStatic var connectionStatus: String = "desconectado"
    }

    override fun getName(): String = "WidgetModule"

    /**
     * Set whether a Pulso session is currently active.
     * Does NOT control the foreground service.
     */
    @ReactMethod
    fun setPulsoActiveFlag(active: Boolean) {
        // Changes only which text the notification shows. The service is neither started nor
        // stopped here.
        pulsoActive = active
        android.util.Log.d("MonolithWidget", "WidgetModule.setPulsoActiveFlag($active)")
        // Refresh the widgets with the new flag
        updateWidget()
    }

    /**
     * Update the connection status shown in the notification.
     */
    @ReactMethod
    fun updateConnectionStatus(status: String) {
        // No refresh is triggered. The next service tick picks up the new status.
        connectionStatus = status
        android.util.Log.d("MonolithWidget", "WidgetModule.updateConnectionStatus($status)")
    }

    /**
     * Pass timing data so the foreground notification can show the live
     * remaining time of the session.
     */
    @ReactMethod
    fun updatePulsoTiming(sessionStart: Double, totalPaused: Double, timerDuration: Int, title: String) {
        // JS numbers arrive as Double. toLong drops any fraction, and Long holds millisecond
        // timestamps that overflow Int.
        pulsoSessionStart = sessionStart.toLong()
        pulsoTotalPaused = totalPaused.toLong()
        pulsoTimerDuration = timerDuration
        pulsoTitle = title
        android.util.Log.d("MonolithWidget", "WidgetModule.updatePulsoTiming() — title=$title duration=$timerDuration min")
    }

    /**
     * Directly trigger a widget update (for manual calls).
     */
    @ReactMethod
    fun updateWidget() {
        // With no placed widgets the loop is skipped, but the broadcast is still sent.
        val ctx = reactApplicationContext
        val wm = AppWidgetManager.getInstance(ctx)
        val ids = wm.getAppWidgetIds(
            ComponentName(ctx, MonolithWidgetProvider::class.java)
        )
        android.util.Log.d("MonolithWidget", "WidgetModule.updateWidget() — ${ids.size} widgets found")
        for (id in ids) MonolithWidgetProvider.updateWidget(ctx, wm, id)
        // Also send the app's widget refresh broadcast
        val intent = android.content.Intent(MonolithWidgetProvider.ACTION_REFRESH)
        // Limits delivery to receivers inside this app.
        intent.setPackage(reactApplicationContext.packageName)
        reactApplicationContext.sendBroadcast(intent)
        android.util.Log.d("MonolithWidget", "WidgetModule.updateWidget() — done + broadcast sent")
    }
}
