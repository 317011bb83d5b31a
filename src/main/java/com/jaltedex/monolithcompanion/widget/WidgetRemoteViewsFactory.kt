/*
 * Builds the rows of a home-screen collection widget from the app's SQLite database, which it
 * opens read-only. onDataSetChanged runs readFromDb, and that call replaces both the settings and
 * the items fields. getCount and getViewAt then read only items, so every view shows the result of
 * the last refresh. The list starts with a "now" section holding exactly one row: a running pulse,
 * a no-focus placeholder or the active focus task. An optional section of today's rocks, sorted by
 * time, follows it. getViewAt picks one of four layouts from each row's type and attaches click
 * fill-in intents.
 */
package com.jaltedex.monolithcompanion.widget

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.jaltedex.monolithcompanion.R
import java.io.File
import java.util.Calendar

/**
 * items is empty until the host calls onDataSetChanged, so a fresh instance reports a count of
 * zero.
 */
class WidgetRemoteViewsFactory(
    private val context: Context,
    private val intent: Intent
) : RemoteViewsService.RemoteViewsFactory {

    // 0=focus_task, 1=rock_item, 2=section_header, 3=pulso_info
    private data class ListItem(
        val type: Int,
        val title: String,
        val subtitle: String,
        val extra: String        // subtaskId (tarea) o contador (pulso)
    )

    // Ajustes leídos de la tabla widget_settings
    private data class WidgetSettings(
        val locale: String,
        val sistema: String,
        val hourFormat: String
    )

    /**
     * Rows in display order; each refresh assigns a new list rather than changing the old one.
     */
    private var items: List<ListItem> = emptyList()
    /**
     * These defaults are the same fallbacks readFromDb uses for missing keys, so the localized
     * strings work before the first successful read.
     */
    private var settings: WidgetSettings = WidgetSettings("es", "monolith", "24h")

    override fun onCreate() {}

    override fun onDataSetChanged() {
        // The database is read synchronously here, which the RemoteViewsFactory contract allows
        // for this callback.
        items = readFromDb()
    }

    override fun onDestroy() { items = emptyList() }

    override fun getCount() = items.size

    override fun getViewAt(position: Int): RemoteViews {
        // position must lie in 0 until getCount(); an index outside that range throws.
        val item = items[position]

        // Types 0, 1 and 3 have their own layouts, and every other value falls through to the
        // section header layout; this matches the four view types declared below.
        return when (item.type) {
            0 -> { // focus_task
                val rv = RemoteViews(context.packageName, R.layout.widget_list_item_task)
                rv.setTextViewText(R.id.widget_item_task_title, item.title)
                // An empty subtitle hides the context line instead of leaving a blank gap.
                if (item.subtitle.isNotEmpty()) {
                    rv.setTextViewText(R.id.widget_item_task_context, item.subtitle)
                    rv.setViewVisibility(R.id.widget_item_task_context, android.view.View.VISIBLE)
                } else {
                    rv.setViewVisibility(R.id.widget_item_task_context, android.view.View.GONE)
                }
                // Rows with an empty extra hide the start button. These are the no-focus and
                // no-active-task placeholders, and any task whose subtask_id is null.
                if (item.extra.isNotEmpty()) {
                    // setOnClickFillInIntent merges these extras into the pending intent template
                    // of the collection view.
                    val fillIn = Intent().apply {
                        putExtra("subtaskId", item.extra)
                        putExtra("taskTitle", item.title)
                    }
                    rv.setOnClickFillInIntent(R.id.widget_item_btn_iniciar, fillIn)
                    rv.setViewVisibility(R.id.widget_item_btn_iniciar, android.view.View.VISIBLE)
                } else {
                    rv.setViewVisibility(R.id.widget_item_btn_iniciar, android.view.View.GONE)
                }
                rv
            }
            1 -> { // rock_item
                val rv = RemoteViews(context.packageName, R.layout.widget_list_item_rock)
                rv.setTextViewText(R.id.widget_item_rock_name, item.title)
                if (item.subtitle.isNotEmpty()) {
                    rv.setTextViewText(R.id.widget_item_rock_time, item.subtitle)
                    rv.setViewVisibility(R.id.widget_item_rock_time, android.view.View.VISIBLE)
                } else {
                    rv.setViewVisibility(R.id.widget_item_rock_time, android.view.View.GONE)
                }
                rv
            }
            3 -> { // pulso_info
                val rv = RemoteViews(context.packageName, R.layout.widget_list_item_pulso)
                rv.setTextViewText(R.id.widget_pulso_title, item.title)
                if (item.subtitle.isNotEmpty()) {
                    rv.setTextViewText(R.id.widget_pulso_subtitle, item.subtitle)
                    rv.setViewVisibility(R.id.widget_pulso_subtitle, android.view.View.VISIBLE)
                } else {
                    rv.setViewVisibility(R.id.widget_pulso_subtitle, android.view.View.GONE)
                }
                // The MM:SS text was computed when the data was read, so it changes only on the
                // next refresh.
                rv.setTextViewText(R.id.widget_pulso_counter, item.extra)
                // The whole pulse row is clickable, and its intent carries only an action string.
                val fillIn = Intent().apply { putExtra("widget_action", "GO_PULSO") }
                rv.setOnClickFillInIntent(R.id.widget_pulso_root, fillIn)
                rv
            }
            else -> { // section_header (2)
                val rv = RemoteViews(context.packageName, R.layout.widget_list_item_section)
                rv.setTextViewText(R.id.widget_section_title, item.title)
                rv
            }
        }
    }

    override fun getLoadingView(): RemoteViews? = null
    override fun getViewTypeCount() = 4
    /**
     * Ids are positions; returning false from hasStableIds tells the host not to match them across
     * refreshes.
     */
    override fun getItemId(position: Int) = position.toLong()
    override fun hasStableIds() = false

    // ─── Formateo ─────────────────────────────────────────────────────────────

    private fun formatTime(hhmm: String, fmt: String): String {
        // Only "12h" converts; any other format returns the input unchanged. Example: "13:05"
        // gives h=13, "p.m." and h12=1, so the result is "01:05 p.m."; "00:30" becomes "12:30
        // a.m.".
        if (fmt != "12h") return hhmm
        val parts = hhmm.split(":")
        if (parts.size < 2) return hhmm
        // Input without a colon or with a non-numeric hour is returned as is; the minutes are
        // copied without checks.
        val h = parts[0].toIntOrNull() ?: return hhmm
        val m = parts[1]
        val period = if (h >= 12) "p.m." else "a.m."
        val h12 = when { h == 0 -> 12; h > 12 -> h - 12; else -> h }
        return "${h12.toString().padStart(2, '0')}:$m $period"
    }

    /** Tiempo restante del pulso como MM:SS */
    private fun formatPulsoCounter(
        timerDuration: Int,
        sessionStart: Long,
        totalPaused: Long,
        isPaused: Boolean,
        pauseStart: Long
    ): String {
        // While paused, the clock is frozen at pauseStart so the counter stops; a pauseStart of 0
        // falls back to the current time.
        val now = if (isPaused && pauseStart > 0) pauseStart else System.currentTimeMillis()
        val elapsedMs  = now - sessionStart - totalPaused
        // Clamped so that a start time in the future counts as zero elapsed seconds rather than a
        // negative number.
        val elapsedSec = (elapsedMs / 1000).coerceAtLeast(0)
        // timerDuration is in minutes. Example: 25 minutes with 90 s elapsed gives 1500 - 90 =
        // 1410, which prints "23:30"; an overrun stays at "00:00".
        val remainingSec = (timerDuration * 60 - elapsedSec).coerceAtLeast(0)
        val min = remainingSec / 60
        val sec = remainingSec % 60
        return "%02d:%02d".format(min, sec)
    }

    // ─── Strings localizados ──────────────────────────────────────────────────

    private fun sectionNow() = if (settings.locale == "en") "RIGHT NOW" else "AHORA MISMO"
    /**
     * Any locale other than "en", including a missing one, gets the Spanish text; the same holds
     * for the helpers below.
     */
    private fun sectionRocks() = if (settings.locale == "en") "STONES" else "ROCAS DEL DÍA"
    private fun noActiveTask() = if (settings.locale == "en") "No active task" else "Sin tarea activa"

    /**
     * The locale picks the language, and the "monolith" system picks the "core" wording over the
     * "focus" wording.
     */
    private fun sinFocoText(): String {
        val en = settings.locale == "en"
        val monolith = settings.sistema == "monolith"
        return when {
            en && monolith -> "No core"
            en             -> "No focus"
            monolith       -> "Sin núcleo"
            else           -> "Sin foco"
        }
    }

    private fun pulsoLibreSubtitle() = if (settings.locale == "en") "Free Pulse" else "Pulso Libre"
    private fun descansoLabel()      = if (settings.locale == "en") "Break" else "Descanso"

    // ─── DB ───────────────────────────────────────────────────────────────────

    private fun readFromDb(): List<ListItem> {
        val list = mutableListOf<ListItem>()
        var db: SQLiteDatabase? = null
        try {
            // A missing file returns an empty list, with not even the section header.
            val dbFile = File(context.filesDir, "SQLite/monolith.db")
            if (!dbFile.exists()) return list

            db = SQLiteDatabase.openDatabase(
                dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY
            )

            // Leer settings (locale, sistema, hourFormat)
            val settingsMap = mutableMapOf<String, String?>()
            // A key-value table; when a key appears twice, the last row read wins. Null values
            // fall back to the defaults below.
            val sCursor = db.rawQuery("SELECT key, value FROM widget_settings", null)
            while (sCursor.moveToNext()) {
                settingsMap[sCursor.getString(0)] = sCursor.getString(1)
            }
            sCursor.close()
            settings = WidgetSettings(
                locale     = settingsMap["locale"]     ?: "es",
                sistema    = settingsMap["sistema"]    ?: "monolith",
                hourFormat = settingsMap["hourFormat"] ?: "24h"
            )
            // Only the exact string "1" counts as having a focus.
            val hasFocus = settingsMap["hasFocus"] == "1"
            Log.d("MonolithWidget", "readFromDb: settings=$settings hasFocus=$hasFocus")

            // Sección AHORA MISMO
            list.add(ListItem(type = 2, title = sectionNow(), subtitle = "", extra = ""))

            // Leer pulse_state para determinar si hay sesión activa
            val pulseMap = mutableMapOf<String, String?>()
            val pCursor = db.rawQuery("SELECT key, value FROM pulse_state", null)
            while (pCursor.moveToNext()) pulseMap[pCursor.getString(0)] = pCursor.getString(1)
            pCursor.close()

            // The pulse row needs isActive to be exactly "true" and the phase to be activo or
            // descanso; any other state falls through to the focus logic.
            val isActive = pulseMap["isActive"] == "true"

            if (isActive && (pulseMap["fase"] == "activo" || pulseMap["fase"] == "descanso")) {
                // ── Modo Pulso activo ──
                val timerDuration  = pulseMap["timerDuration"]?.toIntOrNull() ?: 0
                // A missing or non-numeric value becomes 0; a timerDuration of 0 therefore always
                // shows "00:00".
                val sessionStart   = pulseMap["sessionStartTime"]?.toLongOrNull() ?: 0L
                val totalPaused    = pulseMap["totalPausedTime"]?.toLongOrNull() ?: 0L
                val pauseStart     = pulseMap["pauseStartTime"]?.toLongOrNull() ?: 0L
                val isPaused       = pulseMap["isPaused"] == "true"

                val counter = formatPulsoCounter(timerDuration, sessionStart, totalPaused, isPaused, pauseStart)
                val modo    = pulseMap["modo"] ?: "libre"
                val title   = pulseMap["taskTitle"] ?: ""
                val proyecto = pulseMap["proyectoNombre"] ?: ""
                val areaName = pulseMap["metaNombre"] ?: ""
                val fase     = pulseMap["fase"] ?: "activo"

                // Linked mode joins the area and the project with an em dash; free mode uses the
                // localized label. Example: area "Salud" and project "Gym" give "Salud — Gym",
                // which becomes "Salud — Gym · Descanso" during a break in the Spanish locale.
                val subtitle = when {
                    modo == "vinculado" && areaName.isNotEmpty() && proyecto.isNotEmpty() -> "$areaName — $proyecto"
                    modo == "vinculado" && proyecto.isNotEmpty()   -> proyecto
                    modo == "vinculado" && areaName.isNotEmpty()   -> areaName
                    modo == "vinculado" -> ""
                    else -> pulsoLibreSubtitle()
                }
                val subtitleWithDescanso = if (fase == "descanso") {
                    val d = descansoLabel()
                    if (subtitle.isNotEmpty()) "$subtitle · $d" else d
                } else subtitle

                list.add(ListItem(type = 3, title = title, subtitle = subtitleWithDescanso, extra = counter))

            } else if (!hasFocus) {
                // ── Usuario sin foco configurado ──
                list.add(ListItem(type = 0, title = sinFocoText(), subtitle = "", extra = ""))

            } else {
                // ── Tarea activa normal ──
                val taskCursor = db.rawQuery(
                    "SELECT title, project_name, area_name, subtask_id FROM focus_tasks WHERE is_active = 1 LIMIT 1",
                    null
                )
                // When no row has is_active = 1, the localized no-active-task placeholder is added
                // instead.
                if (taskCursor.moveToFirst()) {
                    val title    = taskCursor.getString(0) ?: ""
                    val proyecto = taskCursor.getString(1) ?: ""
                    val areaName = taskCursor.getString(2) ?: ""
                    val subtaskId = taskCursor.getString(3) ?: ""
                    // Same subtitle rules as a linked pulse, without the break suffix.
                    val subtitle = when {
                        areaName.isNotEmpty() && proyecto.isNotEmpty() -> "$areaName — $proyecto"
                        proyecto.isNotEmpty() -> proyecto
                        areaName.isNotEmpty() -> areaName
                        else -> ""
                    }
                    list.add(ListItem(type = 0, title = title, subtitle = subtitle, extra = subtaskId))
                } else {
                    list.add(ListItem(type = 0, title = noActiveTask(), subtitle = "", extra = ""))
                }
                taskCursor.close()
            }

            // Sección ROCAS DEL DÍA
            val calendar = Calendar.getInstance()
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the Sunday-first
            // array; today comes from the device's default time zone.
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            val todayAbbrev = arrayOf("Dom", "Lun", "Mar", "Mié", "Jue", "Vie", "Sáb")[dayOfWeek - 1]

            // Substring match on the Spanish abbreviations whatever the locale; this count decides
            // whether the rocks header appears at all.
            val rocksCheck = db.rawQuery(
                "SELECT COUNT(*) FROM rocas WHERE frecuencia LIKE ?",
                arrayOf("%$todayAbbrev%")
            )
            val hasRocks = rocksCheck.moveToFirst() && rocksCheck.getInt(0) > 0
            rocksCheck.close()

            if (hasRocks) {
                list.add(ListItem(type = 2, title = sectionRocks(), subtitle = "", extra = ""))
                // hora is sorted as text, so the order is chronological only when times are
                // zero-padded.
                val rocksCursor = db.rawQuery(
                    "SELECT nombre, hora FROM rocas WHERE frecuencia LIKE ? ORDER BY hora",
                    arrayOf("%$todayAbbrev%")
                )
                while (rocksCursor.moveToNext()) {
                    val nombre = rocksCursor.getString(0) ?: ""
                    val hora   = rocksCursor.getString(1) ?: ""
                    // Rocks with an empty name are skipped.
                    if (nombre.isNotEmpty()) {
                        // Uses the hour format that was refreshed earlier in this same call.
                        list.add(ListItem(type = 1, title = nombre, subtitle = formatTime(hora, settings.hourFormat), extra = ""))
                    }
                }
                rocksCursor.close()
            }

            Log.d("MonolithWidget", "readFromDb: ${list.size} items")
        } catch (e: Exception) {
            // Whatever rows were added before the failure are kept. For example, a missing
            // pulse_state table leaves only the first header.
            Log.e("MonolithWidget", "readFromDb error", e)
        } finally {
            // Closed on the error path too, so a failed query does not leave the database open.
            db?.close()
        }
        // Empty only when the file is missing or reading failed before the first header was added.
        return list
    }
}
