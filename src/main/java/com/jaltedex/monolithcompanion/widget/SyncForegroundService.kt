/*
 * Keeps a foreground service running. Its ongoing notification and every MonolithWidgetProvider
 * widget are refreshed once per second. The notification shows the remaining time of the active
 * Pulso session, or the connection status when no session is active. These values come from the
 * static fields in WidgetModule's companion, which the React side writes. onCreate registers the
 * channel, and onStartCommand builds the tap intent and first notification before starting the
 * main-thread loop. onDestroy stops the loop and removes the notification.
 */
package com.jaltedex.monolithcompanion.widget

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat

import com.jaltedex.monolithcompanion.MainActivity
import com.jaltedex.monolithcompanion.R

class SyncForegroundService : Service() {

    companion object {
        const val NOTIFICATION_ID = 7777
        const val CHANNEL_ID = "sync_service"
    }

    private val notifHandler = Handler(Looper.getMainLooper())
    private var notificationText = "Sincronizando..."
    /**
     * Assigned in onStartCommand. The loop reads it and is only posted from there, after the
     * assignment.
     */
    private lateinit var pendingIntent: PendingIntent

    private val notifRunnable = object : Runnable {
        override fun run() {
            // Remaining time of the active session, computed from the shared timing values
            notificationText = if (WidgetModule.pulsoActive) {
                // Treats start and paused as values on the same millisecond clock as
                // currentTimeMillis. Example: a 25-minute timer gives totalMs 1,500,000, and
                // 600,000 ms elapsed leaves 900,000, shown as 15:00.
                val elapsedMs = System.currentTimeMillis() - WidgetModule.pulsoSessionStart - WidgetModule.pulsoTotalPaused
                val totalMs = WidgetModule.pulsoTimerDuration * 60_000L
                // Clamped so an overrun session shows 00:00 instead of a negative time.
                val remainingMs = maxOf(0L, totalMs - elapsedMs)
                val mins = remainingMs / 60_000L
                val secs = (remainingMs % 60_000L) / 1000
                val timeStr = String.format("%02d:%02d", mins, secs)
                "⏱ ${WidgetModule.pulsoTitle} — $timeStr"
            } else {
                // Fall back to connection status when no session is active
                WidgetModule.connectionStatus.replaceFirstChar { it.uppercase() }
            }

            // Refresh every widget instance; failures are ignored
            try {
                val wm = AppWidgetManager.getInstance(this@SyncForegroundService)
                val ids = wm.getAppWidgetIds(
                    ComponentName(this@SyncForegroundService, MonolithWidgetProvider::class.java)
                )
                for (id in ids) {
                    MonolithWidgetProvider.updateWidget(this@SyncForegroundService, wm, id)
                }
            } catch (_: Exception) {}

            val notification = NotificationCompat.Builder(this@SyncForegroundService, CHANNEL_ID)
                .setContentTitle("Monolith")
                .setContentText(notificationText)
                .setSmallIcon(R.drawable.widget_ic_stone)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build()

            // Posting again with the same ID replaces the current notification rather than adding
            // another.
            startForeground(NOTIFICATION_ID, notification)
            // Reschedules itself, so the loop keeps running until onDestroy removes the callback.
            notifHandler.postDelayed(this, 1000)
        }
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val openAppIntent = Intent(this, MainActivity::class.java).apply {
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        pendingIntent = PendingIntent.getActivity(
            this,
            0,
            openAppIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Monolith")
            .setContentText(notificationText)
            .setSmallIcon(R.drawable.widget_ic_stone)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()

        startForeground(NOTIFICATION_ID, notification)

        // Start live updating every second
        notifHandler.removeCallbacks(notifRunnable)
        notifHandler.post(notifRunnable)

        // The intent argument is unused, so a null intent on a sticky restart needs no handling.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        notifHandler.removeCallbacks(notifRunnable)
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Sincronización",
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = "Mantiene la sincronización activa"
            }
            getSystemService(NotificationManager::class.java)
                .createNotificationChannel(channel)
        }
    }
}
