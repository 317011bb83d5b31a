package com.jaltedex.monolithcompanion.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.RemoteViews

import com.jaltedex.monolithcompanion.MainActivity
import com.jaltedex.monolithcompanion.R

class MonolithWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * The part after the last '.' reaches MainActivity as widget_action. For example,
         * ACTION_GO_ASCUAS gives "GO_ASCUAS".
         */
        const val ACTION_REFRESH = "com.jaltedex.monolithcompanion.ACTION_WIDGET_REFRESH"
        const val ACTION_GO_HOME = "com.jaltedex.monolithcompanion.GO_HOME"
        const val ACTION_GO_ASCUAS = "com.jaltedex.monolithcompanion.GO_ASCUAS"
        const val ACTION_START_PULSO = "com.jaltedex.monolithcompanion.START_PULSO"
        const val ACTION_GO_PULSO = "com.jaltedex.monolithcompanion.GO_PULSO"
        const val ACTION_GO_HORIZONTE = "com.jaltedex.monolithcompanion.GO_HORIZONTE"

        /**
         * Lanza la Activity principal para una acción de widget.
         * - GO_*: abre la app con la acción correspondiente
         * - START_PULSO: abre la app con la acción de pulso
         * El sufijo de la action viaja en el extra "widget_action", junto con
         * los extras del intent original.
         */
        fun launchWidgetAction(context: Context, intent: Intent) {
            // A null action yields "", which MainActivity ignores.
            val widgetAction = intent.action?.substringAfterLast('.') ?: ""
            val launch = Intent(context, MainActivity::class.java).apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
                putExtra("widget_action", widgetAction)
                // NEW_TASK is needed because a receiver context is not an activity. CLEAR_TOP
                // removes any activities above MainActivity in its task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Pasar extras del intent original si los hay (subtaskId, taskTitle)
                intent.extras?.let { putExtras(it) }
            }
            context.startActivity(launch)
        }

        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int) {
            Log.d("MonolithWidget", "updateWidget id=$widgetId")
            val views = RemoteViews(context.packageName, R.layout.widget_monolith)

            // 1) Inicializar el adaptador de la lista
            val adapterIntent = Intent(context, WidgetContentService::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                // Setting data to the intent's own URI makes intents for different widget ids
                // unequal under filterEquals, so each widget gets its own adapter instead of
                // sharing one.
                data = Uri.parse(this.toUri(Intent.URI_INTENT_SCHEME)) // Distingue la intención
            }
            views.setRemoteAdapter(R.id.widget_list, adapterIntent)
            views.setEmptyView(R.id.widget_list, R.id.widget_empty)

            // 2) Botones de cabecera (deep link a la app)
            fun pi(action: String, requestCode: Int) = PendingIntent.getBroadcast(
                context,
                requestCode,
                Intent(context, MonolithWidgetProvider::class.java).setAction(action),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Tap en el icono y en el título de la cabecera.
            views.setOnClickPendingIntent(R.id.widget_icon, pi(ACTION_GO_HOME, 0))
            // This uses the same action as the icon. The distinct request code keeps it a separate
            // PendingIntent instead of reusing the one with code 0.
            views.setOnClickPendingIntent(R.id.widget_header_title, pi(ACTION_GO_HOME, 1))
            views.setOnClickPendingIntent(R.id.widget_btn_ascuas, pi(ACTION_GO_ASCUAS, 2))
            views.setOnClickPendingIntent(R.id.widget_btn_horizonte, pi(ACTION_GO_HORIZONTE, 3))
            views.setOnClickPendingIntent(R.id.widget_btn_pulso, pi(ACTION_GO_PULSO, 4))

            // Plantilla para los taps en los ítems de la lista: un broadcast a este provider, que
            // pasa por launchWidgetAction. Mutable, para que se fusionen los fill-in de las filas.
            val itemTemplate = PendingIntent.getBroadcast(
                context,
                5,
                Intent(context, MonolithWidgetProvider::class.java).setAction(ACTION_START_PULSO),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            views.setPendingIntentTemplate(R.id.widget_list, itemTemplate)

            appWidgetManager.updateAppWidget(widgetId, views)
            // Updating the views does not reload list rows; this call makes the adapter's factory
            // fetch its data again.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list)
            Log.d("MonolithWidget", "updateWidget done id=$widgetId")
            // Each update reschedules itself, so while Pulso is active updateWidget and the
            // runnable call each other in a one-second loop.
            scheduleAutoRefresh(context)
        }

        // Refresco automático cada segundo mientras Pulso está activo
        private val autoRefreshHandler = Handler(Looper.getMainLooper())
        /**
         * There is one shared slot for all widgets. Each updateWidget call cancels the previous
         * runnable, so with three widgets only the last schedule survives and a single pass per
         * second refreshes all of them.
         */
        private var autoRefreshRunnable: Runnable? = null

        private fun scheduleAutoRefresh(context: Context) {
            // The runnable is cancelled before the check, so the first update after pulsoActive
            // turns false ends the loop.
            autoRefreshRunnable?.let { autoRefreshHandler.removeCallbacks(it) }
            autoRefreshRunnable = null

            if (!WidgetModule.pulsoActive) return

            val runnable = Runnable {
                val mgr = AppWidgetManager.getInstance(context)
                // Ids are read when the runnable fires, so widgets added or removed in the
                // meantime are included or skipped.
                val ids = mgr.getAppWidgetIds(ComponentName(context, MonolithWidgetProvider::class.java))
                ids.forEach { id -> updateWidget(context, mgr, id) }
            }
            autoRefreshRunnable = runnable
            // This is posted on the main looper. A pending post is lost if the process dies, and
            // nothing restarts it until the next update.
            autoRefreshHandler.postDelayed(runnable, 1000L)
            Log.d("MonolithWidget", "autoRefresh scheduled for 1s (pulsoActive=true)")
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.d("MonolithWidget", "onUpdate ${appWidgetIds.size} widgets")
        for (id in appWidgetIds) updateWidget(context, appWidgetManager, id)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // Limpiar refresco automático al borrar el widget
        autoRefreshRunnable?.let { autoRefreshHandler.removeCallbacks(it) }
        autoRefreshRunnable = null
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Limpiar refresco automático cuando se eliminan todas las instancias
        autoRefreshRunnable?.let { autoRefreshHandler.removeCallbacks(it) }
        autoRefreshRunnable = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and onDisabled.
        // The custom actions below are handled here.
        super.onReceive(context, intent)
        when (intent.action) {
            // Acciones del widget → abrir la app con la acción correspondiente
            ACTION_GO_HOME,
            ACTION_GO_ASCUAS,
            ACTION_START_PULSO,
            ACTION_GO_PULSO,
            ACTION_GO_HORIZONTE -> {
                launchWidgetAction(context, intent)
            }
            ACTION_REFRESH -> {
                val mgr = AppWidgetManager.getInstance(context)
                val ids = mgr.getAppWidgetIds(ComponentName(context, MonolithWidgetProvider::class.java))
                ids.forEach { id -> updateWidget(context, mgr, id) }
            }
        }
    }
}
