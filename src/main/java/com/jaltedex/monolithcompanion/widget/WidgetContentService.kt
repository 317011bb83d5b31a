/*
 * Each call returns a new WidgetRemoteViewsFactory built on the application context, with the
 * launcher's intent passed on unchanged.
 */
package com.jaltedex.monolithcompanion.widget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Servicio que el launcher enlaza para la lista del widget: entrega la fábrica de filas.
 */
class WidgetContentService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        WidgetRemoteViewsFactory(applicationContext, intent)
}
