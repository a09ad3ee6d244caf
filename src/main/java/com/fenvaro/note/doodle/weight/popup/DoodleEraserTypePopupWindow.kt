/*
 * Shows a popup with two icons for choosing the doodle eraser type and saves the choice under
 * "draw-eraser-type" in the "doodle" preferences. onCreate binds both icons, restyles them from
 * the stored value, then on each click writes the new value and restyles again. refreshDrawable
 * tints the chosen icon black and the other grey, then passes "pixel" or "line" to the listener.
 */
package com.fenvaro.note.doodle.weight.popup

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.fenvaro.note.doodle.R
import com.fenvaro.tools.xpopup.core.PositionPopupView

class DoodleEraserTypePopupWindow : PositionPopupView {
    /**
     * Called with "pixel" or "line" on every refresh, even when a click picks the type already
     * stored; when null, the choice is only saved.
     */
    var onEraserTypeListener: ((String) -> Unit)? = null

    constructor(context: Context, onEraserTypeListener: (String) -> Unit) : this(context) {
        this.onEraserTypeListener = onEraserTypeListener
    }

    constructor(context: Context):super(context){
    }

    /**
     * Set in onCreate; calling refreshDrawable before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pixelIv: AppCompatImageView
    lateinit var lineIv: AppCompatImageView

    override fun getImplLayoutId(): Int {
        return R.layout.popup_doodle_eraser_type
    }

    override fun onCreate() {
        super.onCreate()
        pixelIv = findViewById(R.id.pixel_iv)
        lineIv = findViewById(R.id.line_iv)
        val sharedPreferences = context.getSharedPreferences("doodle", Context.MODE_PRIVATE)
        // Fires the listener once with the stored type, so the caller learns the current choice as
        // soon as the popup is created.
        refreshDrawable(sharedPreferences)
        pixelIv.setOnClickListener {
            // apply() updates the in-memory value at once, so the refresh below already reads
            // "pixel".
            sharedPreferences.edit().putString("draw-eraser-type", "pixel").apply()
            refreshDrawable(sharedPreferences)
        }
        lineIv.setOnClickListener {
            sharedPreferences.edit().putString("draw-eraser-type", "line").apply()
            refreshDrawable(sharedPreferences)
        }
    }

    // Highlights the selected eraser type and notifies the listener
    fun refreshDrawable(sharedPreferences: SharedPreferences) {
        // Falls back to "pixel" when nothing is stored; any other stored string matches neither
        // branch, so the icons stay untinted and no callback fires.
        when (sharedPreferences.getString("draw-eraser-type", "pixel")) {
            "pixel" -> {
                pixelIv.setImageDrawable(getDrawable(R.drawable.ic_draw_mosaic, Color.BLACK))
                lineIv.setImageDrawable(getDrawable(R.drawable.ic_draw_eraser, Color.parseColor("#AFAFAF")))
                onEraserTypeListener?.invoke("pixel")
            }
            "line" -> {
                pixelIv.setImageDrawable(getDrawable(R.drawable.ic_draw_mosaic, Color.parseColor("#AFAFAF")))
                lineIv.setImageDrawable(getDrawable(R.drawable.ic_draw_eraser, Color.BLACK))
                onEraserTypeListener?.invoke("line")
            }
        }
    }

    fun getDrawable(drawableId: Int, color: Int): Drawable {
        val drawableMosaic = ContextCompat.getDrawable(context, drawableId)!!
        // SRC_ATOP paints the colour only over the drawable's opaque pixels, so the icon keeps its
        // shape.
        drawableMosaic.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        return drawableMosaic
    }

    companion object
}
