/*
 * Converts dp values to pixels through the application's display metrics, offers small drawing
 * helpers, and stores doodle data in MMKV. Lines and line pens live in two separate multi-process
 * stores per doodle. Both stores are keyed by the line id as a string, so one id can hold a Line
 * and a LinePen at once. Copied lines share one store under a single fixed key, so each save
 * replaces the last.
 */
package com.fenvaro.note.doodle.utils

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.os.Parcelable
import android.util.TypedValue
import com.fenvaro.note.doodle.config.DoodleConfig
import com.fenvaro.note.doodle.data.CopyLine
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.tencent.mmkv.MMKV
import java.util.Locale
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Truncates toward zero: 1dp at density 1.5 gives 1.5 and returns 1, so use Float.dp2Px where
 * fractions matter.
 */
fun dp2Px(dpValue: Float): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dpValue,
        DoodleConfig.application.resources.displayMetrics
    ).toInt()
}

/**
 * dp to pixels without truncation, for stroke widths and offsets.
 */
fun Float.dp2Px(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this,
        DoodleConfig.application.resources.displayMetrics
    )
}

fun Int.dp2Px(): Float = toFloat().dp2Px()

/**
 * Whether the point lies in the area the path encloses; an open path counts as closed.
 */
fun Path.pointInPath(x: Int, y: Int): Boolean {
    val bounds = RectF()
    // Exact bounds (second argument true) follow the curve's real extent rather than its control
    // points, and give the clip rectangle that setPath turns into a filled area.
    computeBounds(bounds, true)
    val region = Region()
    region.setPath(
        this,
        Region(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
    )
    return region.contains(x, y)
}

fun isRTL(): Boolean {
    // Reads the first character of the default locale's name in the default display language; a
    // name written in Arabic script yields RIGHT_TO_LEFT_ARABIC and so true.
    val firstCharacter = Locale.getDefault().displayName[0]
    val directionality = Character.getDirectionality(firstCharacter)
    return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
            directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
}

fun getDistanceOfTwoPoints(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    // Euclidean distance: (0, 0) to (3, 4) gives 5.
    return sqrt((x1 - x2).pow(2) + (y1 - y2).pow(2))
}

/**
 * Colour and stroke width keep Paint defaults for callers to set.
 */
fun initDefaultPen(): Paint {
    return Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
}

fun saveLine(doodleId: Long, lineId: Long, obj: Parcelable) {
    MMKV.mmkvWithID("doodle-$doodleId-lines", MMKV.MULTI_PROCESS_MODE)
        .encode(lineId.toString(), obj)
}

fun getLine(doodleId: Long, lineId: Long): Line? {
    return MMKV.mmkvWithID("doodle-$doodleId-lines", MMKV.MULTI_PROCESS_MODE)
        .decodeParcelable(lineId.toString(), Line::class.java, null)
}

fun deleteLine(doodleId: Long, lineId: Long) {
    MMKV.mmkvWithID("doodle-$doodleId-lines", MMKV.MULTI_PROCESS_MODE)
        .removeValueForKey(lineId.toString())
}

fun saveLinePen(doodleId: Long, lineId: Long, obj: Parcelable) {
    MMKV.mmkvWithID("doodle-$doodleId-linePens", MMKV.MULTI_PROCESS_MODE)
        .encode(lineId.toString(), obj)
}

fun getLinePen(doodleId: Long, lineId: Long): LinePen? {
    return MMKV.mmkvWithID("doodle-$doodleId-linePens", MMKV.MULTI_PROCESS_MODE)
        .decodeParcelable(lineId.toString(), LinePen::class.java, null)
}

fun deleteLinePen(doodleId: Long, lineId: Long) {
    MMKV.mmkvWithID("doodle-$doodleId-linePens", MMKV.MULTI_PROCESS_MODE)
        .removeValueForKey(lineId.toString())
}

fun saveCopyLine(obj: Parcelable): Boolean {
    return MMKV.mmkvWithID("doodle-copyLines", MMKV.MULTI_PROCESS_MODE)
        .encode("copyLines", obj)
}

/**
 * Returns null when nothing has been saved under the key.
 */
fun getCopyLine(): CopyLine? {
    return MMKV.mmkvWithID("doodle-copyLines", MMKV.MULTI_PROCESS_MODE)
        .decodeParcelable("copyLines", CopyLine::class.java)
}
