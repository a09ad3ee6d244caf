/*
 * Stores doodle lines, line pens, a copied line and per-pen settings in MMKV key-value stores,
 * keyed by doodle id and by stringified line or pen ids. Editing works on one shared scratch
 * store. initDoodleUse copies a doodle's lines into it, and updateDoodleUse later diffs it against
 * the doodle's own store and clears it, so the two are called in that order for one doodle at a
 * time. The list readers take line ids from the database DAO, then fetch each record from MMKV.
 * Pen settings fall back to fixed per-pen defaults until an update stores a value.
 */
package com.fenvaro.note.doodle.repository

import android.os.Parcelable
import com.fenvaro.note.doodle.data.CopyLine
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.doodle.data.enums.DoodleColor
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.model.enums.Pen
import com.tencent.mmkv.MMKV
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

object DoodleRepository {
    /**
     * Clears the shared scratch store first so no lines from an earlier doodle survive, then
     * copies each stored line over under the same key.
     */
    suspend fun initDoodleUse(doodleId: Long) {
        withContext(Dispatchers.IO) {
            val tempLines =
                MMKV.mmkvWithID("doodle-temp-lines", MMKV.MULTI_PROCESS_MODE)
            tempLines.clearAll()
            val keys = MMKV.mmkvWithID(
                "doodle-$doodleId-lines",
                MMKV.MULTI_PROCESS_MODE
            ).allKeys()
            // A null key list copies nothing. Every key must parse as a Long, since a non-numeric
            // key makes toLong throw.
            keys?.forEach { key ->
                tempLines.encode(key, getLine(doodleId, key.toLong()))
            }
        }
    }

    /**
     * Returns string ids as (deleted, added, updated). For example, stored keys {1,2,3} and
     * scratch keys {2,3,4} give deleted [1] and added [4], while updated holds whichever of 2 and
     * 3 decode to unequal Line values.
     */
    suspend fun updateDoodleUse(doodleId: Long): Triple<List<String>, List<String>, List<String>> {
        return withContext(Dispatchers.IO) {
            val tempLines =
                MMKV.mmkvWithID("doodle-temp-lines", MMKV.MULTI_PROCESS_MODE)
            val doodleLines = MMKV.mmkvWithID(
                "doodle-$doodleId-lines",
                MMKV.MULTI_PROCESS_MODE
            )
            val originalIds =
                doodleLines.allKeys()?.toSet() ?: setOf()
            val (deleteItem, addItem, updateItem) =
                if (tempLines.allKeys().isNullOrEmpty()) {
                    Triple(originalIds.toList(), listOf<String>(), listOf<String>())
                } else {
                    val newIds = tempLines.allKeys()?.toSet() ?: setOf()
                    // 1. 被删除的项
                    val deleteItem = (originalIds - newIds).toList()

                    // 2. 新增的项
                    val addItem = (newIds - originalIds).toList()

                    // 3. 修改的项
                    val updateItem = ((newIds intersect originalIds).filter {
                        val newItem = tempLines.decodeParcelable(it, Line::class.java)
                        val originalItem = doodleLines.decodeParcelable(it, Line::class.java)
                        // Compared with Kotlin equality, so what counts as changed follows Line's
                        // equals.
                        newItem != originalItem
                    }).toList()
                    Triple(deleteItem, addItem, updateItem)
                }
            (deleteItem.map {

            })
            (updateItem.map {

            })
            (addItem.map {
                async {

                }
            }).awaitAll()
            // Clearing ends the edit session, and initDoodleUse must run again before the next
            // diff is meaningful.
            tempLines.clearAll()
            Triple(deleteItem, addItem, updateItem)
        }
    }

    fun clearLine(doodleId: Long) {
        MMKV.mmkvWithID("doodle-$doodleId-lines").clearAll()
    }

    /**
     * Saving an existing lineId overwrites the earlier record.
     */
    fun saveLine(doodleId: Long, lineId: Long, parcelable: Parcelable) {
        MMKV.mmkvWithID("doodle-$doodleId-lines", MMKV.MULTI_PROCESS_MODE)
            .encode(lineId.toString(), parcelable)
    }

    fun getLine(doodleId: Long, lineId: Long): Line? {
        return MMKV.mmkvWithID("doodle-$doodleId-lines", MMKV.MULTI_PROCESS_MODE)
            .decodeParcelable(lineId.toString(), Line::class.java)
    }

    /**
     * Result order follows the DAO rows. Ids with no MMKV record are skipped rather than failing.
     */
    suspend fun getDoodleAllLines(doodleId: Long): List<Line> {
        val newItems = mutableListOf<Line>()
        val models =
            DatabaseManager.getInstance().lineDao.getLineByDoodleId(doodleId)
        models?.forEach {
            val line = getLine(doodleId, it.lineId)
            line?.let {
                newItems.add(line)
            }
        }
        return newItems
    }

    /**
     * Removes only the line record. Its pens stay in the linePens store until deleteLinePen is
     * called for them.
     */
    fun deleteLine(doodleId: Long, lineId: Long) {
        MMKV.mmkvWithID(
            "doodle-$doodleId-lines",
            MMKV.MULTI_PROCESS_MODE
        ).removeValueForKey(lineId.toString())
    }

    // LinePen
    fun clearLinePen(doodleId: Long) {
        MMKV.mmkvWithID("doodle-$doodleId-linePens").clearAll()
    }

    fun saveLinePen(doodleId: Long, penId: Long, parcelable: Parcelable) {
        MMKV.mmkvWithID("doodle-$doodleId-linePens", MMKV.MULTI_PROCESS_MODE)
            .encode(penId.toString(), parcelable)
    }

    fun getLinePen(doodleId: Long, penId: Long): LinePen? {
        return MMKV.mmkvWithID(
            "doodle-$doodleId-linePens",
            MMKV.MULTI_PROCESS_MODE
        ).decodeParcelable(penId.toString(), LinePen::class.java)
    }

    /**
     * For each line in DAO order, adds the line's own pen first, then the pen of each split
     * segment. A pen used by several lines or segments appears once per use, and missing lines or
     * pens are skipped.
     */
    suspend fun getDoodleAllLinePens(doodleId: Long): List<LinePen> {
        val newItems = mutableListOf<LinePen>()
        val models =
            DatabaseManager.getInstance().lineDao.getLineByDoodleId(doodleId)
        models?.forEach {
            val line = getLine(doodleId, it.lineId)
            line?.let {
                val linePen = getLinePen(doodleId, line.penId)
                linePen?.let { newItems.add(it) }
                line.lineSplitPathPointsList?.forEach {
                    val penItem = getLinePen(doodleId, it.penId)
                    penItem?.let { newItems.add(it) }
                }
            }
        }
        return newItems
    }

    fun deleteLinePen(doodleId: Long, penId: Long) {
        MMKV.mmkvWithID(
            "doodle-$doodleId-linePens",
            MMKV.MULTI_PROCESS_MODE
        ).removeValueForKey(penId.toString())
    }

    // copyLines
    fun saveCopyLine(parcelable: Parcelable) {
        // Only one copied line is kept: every save overwrites the single copyLines key, which all
        // doodles share.
        MMKV.mmkvWithID("doodle-copyLines", MMKV.MULTI_PROCESS_MODE)
            .encode("copyLines", parcelable)
    }

    fun getCopyLine(): CopyLine? {
        return MMKV.mmkvWithID("doodle-copyLines", MMKV.MULTI_PROCESS_MODE)
            .decodeParcelable("copyLines", CopyLine::class.java)
    }

    // PEN
    fun updatePenColor(pen: Pen, color: Int) {
        MMKV.mmkvWithID("doodle-pen")
            .encode("${getPenName(pen)}_color", color)
    }

    fun updatePenSize(pen: Pen, size: Float) {
        MMKV.mmkvWithID("doodle-pen")
            .encode("${getPenName(pen)}_size", size)
    }

    fun updatePenAlpha(pen: Pen, alpha: Int) {
        MMKV.mmkvWithID("doodle-pen")
            .encode("${getPenName(pen)}_alpha", alpha)
    }

    /**
     * Returns (color, size, alpha). Each value comes from its stored key if present, otherwise
     * from that pen's default.
     */
    fun getPen(pen: Pen): Triple<Int, Float, Int> {
        val penColor = MMKV.mmkvWithID("doodle-pen")
            .decodeInt(
                "${getPenName(pen)}_color",
                getDefaultPenColor(pen)
            )
        val penSize = MMKV.mmkvWithID("doodle-pen")
            .decodeFloat(
                "${getPenName(pen)}_size",
                getDefaultPenSize(pen)
            )
        val penAlpha = MMKV.mmkvWithID("doodle-pen")
            .decodeInt(
                "${getPenName(pen)}_alpha",
                getDefaultPenAlpha(pen)
            )
        return Triple(penColor, penSize, penAlpha)
    }

    /**
     * Joins the enum name and penId, so a pen named MARKER with penId 2 gives MARKER_2, which then
     * prefixes the _color, _size and _alpha keys.
     */
    fun getPenName(pen: Pen): String {
        return "${pen.name}_${pen.penId}"
    }

    fun getDefaultPenColor(pen: Pen): Int {
        // Pens not listed here, such as ERASER, get color 0.
        return when (pen) {
            Pen.SIGNING -> DoodleColor.FFBD0020.colorValue
            Pen.MARKER -> DoodleColor.FFFE7819.colorValue
            Pen.PENCIL -> DoodleColor.BLACK.colorValue
            Pen.BRUSH -> DoodleColor.FF008B0A.colorValue
            else -> 0
        }
    }

    fun getDefaultPenSize(pen: Pen): Float {
        return when (pen) {
            Pen.SIGNING -> 5f
            Pen.MARKER -> 20f
            Pen.PENCIL -> 3f
            // ERASER has a size default even though its color and alpha defaults are 0.
            Pen.ERASER -> 5f
            Pen.BRUSH -> 20f
            else -> 0f
        }
    }

    fun getDefaultPenAlpha(pen: Pen): Int {
        return when (pen) {
            Pen.SIGNING -> 255
            // 255 × 0.35 = 89.25, which rounds to 89. The PENCIL line below gives 255 × 0.8 = 204.
            Pen.MARKER -> (255 * 0.35f).roundToInt()
            Pen.PENCIL -> (255 * 0.8f).roundToInt()
            Pen.BRUSH -> 255
            else -> 0
        }
    }
}
