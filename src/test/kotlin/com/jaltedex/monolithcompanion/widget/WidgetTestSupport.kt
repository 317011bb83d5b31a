/*
 * Helpers for both ends of the widget. writeDb rebuilds the SQLite file the factory reads, and
 * place and widgetRows produce widgets and rows as a launcher would. rowTexts turns rows into
 * text, and showRows into a laid-out ListView whose taps work. Each helper starts from scratch, so
 * a test can call writeDb again and read fresh rows.
 */
package com.jaltedex.monolithcompanion.widget

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import com.jaltedex.monolithcompanion.R
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAppWidgetManager
import java.io.File

/** Writes filesDir/SQLite/monolith.db as the JavaScript side does. */
fun writeDb(
    context: Context,
    settings: Map<String, String>,
    pulse: Map<String, String> = emptyMap(),
    tasks: List<Array<Any?>> = emptyList(),
    rocks: List<Array<Any?>> = emptyList(),
) {
    // The file is deleted before it is opened, so each call starts a new database holding only the
    // rows passed in; settings and pulse pairs become key/value rows.
    val file = File(context.filesDir, "SQLite/monolith.db")
    file.parentFile!!.mkdirs()
    file.delete()
    // use closes the database, so the factory opens a finished file.
    SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
        db.execSQL("CREATE TABLE widget_settings(key TEXT, value TEXT)")
        db.execSQL("CREATE TABLE pulse_state(key TEXT, value TEXT)")
        db.execSQL("CREATE TABLE focus_tasks(title TEXT, project_name TEXT, area_name TEXT, subtask_id TEXT, is_active INTEGER)")
        db.execSQL("CREATE TABLE rocas(nombre TEXT, hora TEXT, frecuencia TEXT)")
        settings.forEach { (k, v) -> db.execSQL("INSERT INTO widget_settings VALUES (?, ?)", arrayOf(k, v)) }
        pulse.forEach { (k, v) -> db.execSQL("INSERT INTO pulse_state VALUES (?, ?)", arrayOf(k, v)) }
        // Each task array gives five values in column order: title, project_name, area_name,
        // subtask_id, is_active. Each rock array gives nombre, hora, frecuencia.
        tasks.forEach { db.execSQL("INSERT INTO focus_tasks VALUES (?, ?, ?, ?, ?)", it) }
        rocks.forEach { db.execSQL("INSERT INTO rocas VALUES (?, ?, ?)", it) }
    }
}

/** Places [count] widgets; each later update renders a new view, so a refresh shows as a view of its own. */
fun ShadowAppWidgetManager.place(count: Int): IntArray =
    createWidgets(MonolithWidgetProvider::class.java, R.layout.widget_monolith, count)
        .also { setAlwaysRecreateViewsDuringUpdate(true) }

/** The list rows as the launcher gets them: from WidgetContentService's factory, after a data change. */
fun widgetRows(): List<RemoteViews> {
    // A new service and factory on every call, so each read reflects the database as last written.
    val service = Robolectric.buildService(WidgetContentService::class.java).create().get()
    val factory = service.onGetViewFactory(Intent())
    factory.onCreate()
    // Called before count and getViewAt are read, as the launcher does after a data change.
    factory.onDataSetChanged()
    return (0 until factory.count).map(factory::getViewAt)
}

/** Each row's visible texts, joined with " | ". */
fun rowTexts(context: Context): List<String> =
    widgetRows().map { visibleTexts(it.apply(context, FrameLayout(context))).joinToString(" | ") }

/**
 * Hidden views and everything under them give nothing, so a hidden subtitle or button drops out;
 * children are read depth-first, in layout order.
 */
private fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Lays the rows out in the widget's list, as the launcher's collection adapter does, so their taps work. */
fun showRows(context: Context, list: ListView): List<View> {
    val rows = widgetRows().map {
        // Marks each row as a collection child, as a launcher does, so its fill-in click intents
        // combine with the list's template.
        it.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD)
        it.apply(context, list)
    }
    list.adapter = object : BaseAdapter() {
        override fun getCount() = rows.size
        override fun getItem(position: Int) = rows[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup) = rows[position]
    }
    // An exact 800-by-1600 measure and layout make the ListView attach the rows as children, which
    // its item clicks act on.
    list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 800, 1600)
    return rows
}
