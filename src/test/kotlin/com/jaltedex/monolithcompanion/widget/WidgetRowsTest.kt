/*
 * Checks the rows built by WidgetContentService's factory from the SQLite file the JavaScript side
 * writes. Each case rebuilds that file with writeDb, then reads the visible texts of every row.
 * Rows are a header, then a focus or Pulso row, then, when any rock is due today, a rocks header
 * and one row per rock. Texts are Spanish by default and English with locale en, and sistema
 * chooses between two wordings for an empty focus.
 */
package com.jaltedex.monolithcompanion.widget

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WidgetRowsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val days = listOf("Dom", "Lun", "Mar", "Mié", "Jue", "Vie", "Sáb")
    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes days;
     * Wednesday, for instance, is 4 and gives Mié.
     */
    private val today = days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]

    /**
     * A paused Pulso: a 25-minute timer started at 1000 and paused at 91000 has run 90,000 of its
     * 1,500,000 ms, leaving 1,410,000, shown as 23:30. Extra pairs replace the defaults, because
     * in map plus the later key wins.
     */
    private fun pulse(vararg extra: Pair<String, String>) = mapOf(
        "isActive" to "true", "fase" to "activo", "modo" to "vinculado", "taskTitle" to "Escribir",
        "timerDuration" to "25", "sessionStartTime" to "1000", "isPaused" to "true", "pauseStartTime" to "91000",
    ) + extra

    @Test
    fun `rows come from the app's database`() {
        writeDb(
            context, mapOf("hasFocus" to "1"),
            tasks = listOf(arrayOf("Escribir", "Libro", "Arte", "sub-1", 1)),
            rocks = listOf(arrayOf("Gimnasio", "18:05", today)),
        )
        // Area comes before project, joined by a dash, and Iniciar shows because a subtask id is
        // given; the rock's hour stays in 24-hour form by default.
        assertEquals(
            listOf("AHORA MISMO", "Escribir | Arte — Libro | Iniciar", "ROCAS DEL DÍA", "Gimnasio | 18:05"),
            rowTexts(context),
        )
    }

    @Test
    fun `no database, no focus and no active task give their texts by locale and sistema`() {
        // Before any writeDb the factory gives no rows at all, not even a header.
        assertEquals(emptyList<String>(), rowTexts(context))

        // The row-1 text when neither focus nor Pulso applies: a missing hasFocus counts as 0 and
        // gives no core, or no focus with sistema clasico, in each language.
        val noFocus = mapOf(
            mapOf("locale" to "en") to "No core",
            mapOf("locale" to "en", "sistema" to "clasico") to "No focus",
            mapOf("hasFocus" to "0") to "Sin núcleo",
            mapOf("sistema" to "clasico") to "Sin foco",
        )
        noFocus.forEach { (settings, text) ->
            writeDb(context, settings)
            assertEquals(text, rowTexts(context)[1])
        }

        // A task with is_active 0 is not shown, so with hasFocus on, row 1 says there is no active
        // task.
        writeDb(context, mapOf("locale" to "en", "hasFocus" to "1"), tasks = listOf(arrayOf("Old", "", "", "s", 0)))
        assertEquals(listOf("RIGHT NOW", "No active task"), rowTexts(context))
        writeDb(context, mapOf("hasFocus" to "1"))
        assertEquals(listOf("AHORA MISMO", "Sin tarea activa"), rowTexts(context))
    }

    @Test
    fun `the focus task shows what context it has, and its start button only with a subtask id`() {
        // A null or empty project or area is hidden and drops out of the text, and without a
        // subtask id the Iniciar button is hidden as well.
        val cases = mapOf(
            arrayOf<Any?>("T", "Libro", null, "s", 1) to "T | Libro | Iniciar",
            arrayOf<Any?>("T", "", "Arte", "s", 1) to "T | Arte | Iniciar",
            arrayOf<Any?>("T", null, null, null, 1) to "T",
        )
        cases.forEach { (task, row) ->
            writeDb(context, mapOf("hasFocus" to "1"), tasks = listOf(task))
            assertEquals(row, rowTexts(context)[1])
        }
    }

    @Test
    fun `an active Pulso shows its subtitle, break label and a counter frozen while paused and clamped at zero`() {
        // The subtitle joins meta and project with a dash and adds Descanso during a break, and
        // free mode with no names reads Pulso Libre. The unpaused case counts from 1000 ms after
        // epoch and shows 00:00.
        val cases = listOf(
            pulse("proyectoNombre" to "Libro", "metaNombre" to "Arte") to "Escribir | Arte — Libro | 23:30",
            pulse("proyectoNombre" to "Libro", "fase" to "descanso") to "Escribir | Libro · Descanso | 23:30",
            pulse("metaNombre" to "Arte") to "Escribir | Arte | 23:30",
            pulse("fase" to "descanso") to "Escribir | Descanso | 23:30",
            pulse("modo" to "libre", "isPaused" to "false") to "Escribir | Pulso Libre | 00:00",
        )
        cases.forEach { (state, row) ->
            writeDb(context, mapOf("hasFocus" to "1"), pulse = state)
            assertEquals(row, rowTexts(context)[1])
        }
        writeDb(context, mapOf("locale" to "en"), pulse = pulse("modo" to "libre", "fase" to "descanso"))
        assertEquals("Escribir | Free Pulse · Break | 23:30", rowTexts(context)[1])
        // fase pausa gives no Pulso row, so row 1 falls back to the empty text, No core, since
        // hasFocus is unset.
        writeDb(context, mapOf("locale" to "en"), pulse = pulse("fase" to "pausa"))
        assertEquals("No core", rowTexts(context)[1])
    }

    @Test
    fun `only today's named rocks show, in hour order, in 12h when set`() {
        // Only the last two rocks are filtered out: one has an empty name, and the other's
        // frecuencia lists every day except today. The other three are due today, even inside a
        // comma list.
        val rocks = listOf<Array<Any?>>(
            arrayOf("Gimnasio", "18:05", "Lun,$today"),
            arrayOf("Leer", "07:30", today),
            arrayOf("Dormir", "00:30", today),
            arrayOf("", "09:00", today),
            arrayOf("Otro día", "08:00", (days - today).joinToString(",")),
        )
        writeDb(context, mapOf("locale" to "en", "hourFormat" to "12h"), rocks = rocks)
        assertEquals(
            listOf("STONES", "Dormir | 12:30 a.m.", "Leer | 07:30 a.m.", "Gimnasio | 06:05 p.m."),
            rowTexts(context).drop(2),
        )
    }
}
