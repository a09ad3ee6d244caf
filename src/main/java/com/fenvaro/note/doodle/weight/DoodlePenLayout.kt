/*
 * Provides a doodle toolbar whose signing, marker, pencil, brush and eraser buttons choose the
 * active pen and open a per-pen settings popup. A tap goes through onClick, which moves the
 * indicator (refreshIndicator) and lifts the tapped button (refreshPen/selectPen), then either
 * switches pens through setDoodlePen or toggles the menu through showPenMenuPopupWindow. Both
 * routes report pen, color, size and alpha to the listener set by setOnDoodlePenSelectedListener.
 * Colors come from DoodleRepository at startup and from the popup afterwards, and they also tint
 * the small option icons. Per-pen "first open" flags are read from the "doodle" preferences so a
 * pen's menu opens on its own the first time it is tapped.
 */
package com.fenvaro.note.doodle.weight

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import com.fenvaro.note.doodle.R
import com.fenvaro.note.doodle.model.enums.Pen
import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.note.doodle.utils.dp2Px
import com.fenvaro.note.doodle.weight.popup.DoodleEraserTypePopupWindow
import com.fenvaro.note.doodle.weight.popup.DoodlePenMenuPopupWindow
import com.fenvaro.tools.xpopup.XPopup
import com.fenvaro.tools.xpopup.core.BasePopupView
import com.fenvaro.tools.xpopup.interfaces.SimpleCallback

class DoodlePenLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    private val containerLayout: ConstraintLayout
    private val signingPenIv: AppCompatImageView
    private val markerPenIv: AppCompatImageView
    private val pencilPenIv: AppCompatImageView
    private val brushPenIv: AppCompatImageView
    private val eraserIv: AppCompatImageView

    private val signingPenOptIv: AppCompatImageView
    private val markerPenOptIv: AppCompatImageView
    private val pencilPenOptIv: AppCompatImageView
    private val brushPenOptIv: AppCompatImageView

    private val indicatorIv: AppCompatImageView

    /**
     * Holds only the most recent menu popup, because each show dismisses and replaces the previous
     * one.
     */
    private var penMenuPopupWindow: DoodlePenMenuPopupWindow? = null
    private var eraserPenMenuPopupWindow: DoodleEraserTypePopupWindow? = null

    /**
     * The arguments are pen, color, size and alpha, in the same order that setDoodlePen and the
     * popup callback pass them.
     */
    private var onDoodlePenSelectedListener: ((Pen, Int, Float, Int) -> Unit)? = null
    private var onDoodleCleanListener: (() -> Unit)? = null

    /**
     * The view id of the raised button, which refreshPen lowers on the next tap; 0 means no button
     * has been selected yet.
     */
    private var lastSelectedPenResId = 0

    var currentDoodlePen: Pen = Pen.SIGNING
        private set

    /**
     * Each flag mirrors an "isFirstOpen-N" preference key and becomes false once the matching
     * first-time menu has been shown.
     */
    private var isFirstOpenDoodle1 = true
    private var isFirstOpenDoodle2 = true
    private var isFirstOpenDoodle3 = true
    private var isFirstOpenDoodle4 = true
    private var isFirstOpenDoodle5 = true


    init {
        inflate(context, R.layout.layout_doodle_pen, this)
        containerLayout = findViewById(R.id.container_layout)
        signingPenIv = findViewById(R.id.signing_pen_iv)
        markerPenIv = findViewById(R.id.marker_pen_iv)
        pencilPenIv = findViewById(R.id.pencil_pen_iv)
        brushPenIv = findViewById(R.id.brush_pen_iv)
        eraserIv = findViewById(R.id.eraser_iv)

        signingPenOptIv = findViewById(R.id.signing_pen_opt_iv)
        markerPenOptIv = findViewById(R.id.marker_pen_opt_iv)
        pencilPenOptIv = findViewById(R.id.pencil_pen_opt_iv)
        brushPenOptIv = findViewById(R.id.brush_pen_opt_iv)

        indicatorIv = findViewById(R.id.menu_indicator_iv)

        signingPenIv.setOnClickListener(this)
        markerPenIv.setOnClickListener(this)
        pencilPenIv.setOnClickListener(this)
        brushPenIv.setOnClickListener(this)
        eraserIv.setOnClickListener(this)

        // Each missing key defaults to true, so on a fresh install every first-time flag starts
        // set.
        isFirstOpenDoodle1 = context.getSharedPreferences("doodle", Context.MODE_PRIVATE)
            .getBoolean("isFirstOpen-1", true)
        isFirstOpenDoodle2 = context.getSharedPreferences("doodle", Context.MODE_PRIVATE)
            .getBoolean("isFirstOpen-2", true)
        isFirstOpenDoodle3 = context.getSharedPreferences("doodle", Context.MODE_PRIVATE)
            .getBoolean("isFirstOpen-3", true)
        isFirstOpenDoodle4 = context.getSharedPreferences("doodle", Context.MODE_PRIVATE)
            .getBoolean("isFirstOpen-4", true)
        isFirstOpenDoodle5 = context.getSharedPreferences("doodle", Context.MODE_PRIVATE)
            .getBoolean("isFirstOpen-5", true)

        // Raises the signing button and makes SIGNING current. No listener can be registered
        // during init, so this reports the pen to nobody.
        lastSelectedPenResId = signingPenIv.id
        selectPen(lastSelectedPenResId, 0)
        setDoodlePen(currentDoodlePen)

        initPen()
    }

    /**
     * Tints each option icon with the color stored for its pen, so the icons match saved settings
     * before any popup is opened.
     */
    private fun initPen() {
        var doodlePen = DoodleRepository.getPen(Pen.SIGNING)
        signingPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_signing_pen_opt,doodlePen.first))

        doodlePen = DoodleRepository.getPen(Pen.MARKER)
        markerPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_marker_opt,doodlePen.first))

        doodlePen = DoodleRepository.getPen(Pen.PENCIL)
        // Keeps the pencil's hue, saturation and value but uses its stored third value as alpha,
        // so the icon shows the pencil's transparency. For example, a red pen with a third of 128f
        // gives a tint of 0x80FF0000.
        val hsv = floatArrayOf(0f, 0f, 0f)
        Color.colorToHSV(doodlePen.first, hsv)
        val color = Color.HSVToColor((doodlePen.third).toInt(), hsv)
        pencilPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_pencil_opt,color))

        doodlePen = DoodleRepository.getPen(Pen.BRUSH)
        brushPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_custom_brush_opt,doodlePen.first))
    }

    /**
     * Tapping the pen that is already active toggles its menu. Tapping a different pen only
     * switches to it, and setDoodlePen closes any open menu.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.signing_pen_iv -> {
                refreshIndicator(v!!)
                refreshPen(v)

                if (currentDoodlePen == Pen.SIGNING) {
                    if (penMenuPopupWindow != null && penMenuPopupWindow!!.isShow) {
                        penMenuPopupWindow?.dismiss()
                    } else
                        showPenMenuPopupWindow()
                } else
                    setDoodlePen(Pen.SIGNING)
            }

            R.id.marker_pen_iv -> {
                refreshIndicator(v!!)
                refreshPen(v)

                if (currentDoodlePen == Pen.MARKER) {
                    if (penMenuPopupWindow != null && penMenuPopupWindow!!.isShow) {
                        penMenuPopupWindow?.dismiss()
                    } else
                        showPenMenuPopupWindow()
                } else
                    setDoodlePen(Pen.MARKER)
                // Runs after the switch above, so the first tap on this pen both selects it and
                // opens its menu once. The flag is then saved to preferences so this does not
                // repeat.
                if (isFirstOpenDoodle2) {
                    isFirstOpenDoodle2 = false
                    showPenMenuPopupWindow()
                    val edit = context.getSharedPreferences("doodle", Context.MODE_PRIVATE).edit()
                    edit.putBoolean("isFirstOpen-2", false).apply()
                }
            }

            R.id.pencil_pen_iv -> {
                refreshIndicator(v!!)
                refreshPen(v)

                if (currentDoodlePen == Pen.PENCIL) {
                    if (penMenuPopupWindow != null && penMenuPopupWindow!!.isShow) {
                        penMenuPopupWindow?.dismiss()
                    } else
                        showPenMenuPopupWindow()
                } else
                    setDoodlePen(Pen.PENCIL)
                if (isFirstOpenDoodle3) {
                    isFirstOpenDoodle3 = false
                    showPenMenuPopupWindow()
                    val edit = context.getSharedPreferences("doodle", Context.MODE_PRIVATE).edit()
                    edit.putBoolean("isFirstOpen-3", false).apply()
                }
            }

            R.id.brush_pen_iv -> {
                refreshIndicator(v!!)
                refreshPen(v)

                if (currentDoodlePen == Pen.BRUSH) {
                    if (penMenuPopupWindow != null && penMenuPopupWindow!!.isShow) {
                        penMenuPopupWindow?.dismiss()
                    } else
                        showPenMenuPopupWindow()
                } else
                    setDoodlePen(Pen.BRUSH)
                if (isFirstOpenDoodle4) {
                    isFirstOpenDoodle4 = false
                    showPenMenuPopupWindow()
                    val edit = context.getSharedPreferences("doodle", Context.MODE_PRIVATE).edit()
                    edit.putBoolean("isFirstOpen-4", false).apply()
                }
            }

            // Unlike the other pens, tapping the active eraser again always reopens the menu
            // instead of toggling it. showPenMenuPopupWindow dismisses the old menu first.
            R.id.eraser_iv -> {
                refreshIndicator(v!!)
                refreshPen(v)

                if (currentDoodlePen == Pen.ERASER)
                    showPenMenuPopupWindow()
                else
                    setDoodlePen(Pen.ERASER)
                if (isFirstOpenDoodle5) {
                    isFirstOpenDoodle5 = false
                    showPenMenuPopupWindow()
                    val edit = context.getSharedPreferences("doodle", Context.MODE_PRIVATE).edit()
                    edit.putBoolean("isFirstOpen-5", false).apply()
                }

            }
        }
    }

    /**
     * Builds a new menu for currentDoodlePen. Its callback retints that pen's option icon and
     * forwards the chosen values to the pen-selected listener.
     */
    private fun showPenMenuPopupWindow() {
        penMenuPopupWindow?.dismiss()
        penMenuPopupWindow =
            DoodlePenMenuPopupWindow(context) { color, size, alpha ->
                when (currentDoodlePen) {
                    Pen.SIGNING -> {
                        signingPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_signing_pen_opt,color))
                    }

                    Pen.MARKER -> {
                        // The marker icon is always shown fully opaque
                        val hsv = floatArrayOf(0f, 0f, 0f)
                        Color.colorToHSV(color, hsv)
                        val newColor = Color.HSVToColor(255, hsv)
                        markerPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_marker_opt,newColor))
                    }

                    Pen.PENCIL -> {
                        pencilPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_pencil_opt,color))

                    }

                    Pen.BRUSH -> {
                        brushPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_custom_brush_opt,color))

                    }

                    else -> {}
                }
                // Uses currentDoodlePen at the moment of the callback, so the values go to
                // whichever pen is active when the user changes the menu.
                onDoodlePenSelectedListener?.invoke(currentDoodlePen, color, size, alpha)
            }
        val rect = Rect()
        // Takes this layout's top edge in window coordinates, which serves as the base for the
        // popup's vertical offset.
        getGlobalVisibleRect(rect)
        penMenuPopupWindow?.let { popupView ->
            // Menu height differs per pen, so the popup is lifted above this layout accordingly
            val offsetY = rect.top - when (currentDoodlePen) {
                Pen.BRUSH -> dp2Px(245f)
                Pen.ERASER -> dp2Px(65f)
                else -> dp2Px(215f)
            }
            // The popup spans this layout's width and is destroyed on dismiss. Touches outside it
            // close it, but touches on this layout do not, so the toolbar's own onClick can toggle
            // it.
            XPopup.Builder(context)
                .popupWidth(width)
                .isDestroyOnDismiss(true)
                .isDarkTheme(false)
                .dismissOnTouchOutside(true)
                .isClickThrough(true)
                .hasShadowBg(false)
                .notDismissWhenTouchInView(this@DoodlePenLayout)
                .setPopupCallback(object : SimpleCallback() {
                    // Refreshes the menu's content for the current pen and hands over the latest
                    // clean listener right before each display.
                    override fun beforeShow(view: BasePopupView?) {
                        super.beforeShow(view)
                        popupView.updateInfo(currentDoodlePen)
                        popupView.setOnEraserCleanListener(onDoodleCleanListener)
                    }

                    override fun onShow(view: BasePopupView?) {
                        super.onShow(view)
                    }

                    override fun beforeDismiss(view: BasePopupView?) {
                        super.beforeDismiss(view)
                    }
                })
                .offsetX(0)
                .offsetY(offsetY)
                .asCustom(popupView)
                .show()
        }
    }

    /**
     * The order matters. The first call drops the previous button back to a 40dp top margin, and
     * the second call raises the tapped one and records it as lastSelectedPenResId.
     */
    private fun refreshPen(v: View) {
        selectPen(lastSelectedPenResId, dp2Px(40f))
        selectPen(v.id, 0)
    }

    /**
     * Moves the indicator's start and end constraints onto the tapped view so it lines up with
     * that button.
     */
    private fun refreshIndicator(v: View) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(containerLayout)
        constraintSet.clear(indicatorIv.id, ConstraintSet.START)
        constraintSet.clear(indicatorIv.id, ConstraintSet.END)
        constraintSet.connect(indicatorIv.id, ConstraintSet.START, v.id, ConstraintSet.START)
        constraintSet.connect(indicatorIv.id, ConstraintSet.END, v.id, ConstraintSet.END)
        // This must run before applyTo so the constraint change animates instead of jumping.
        TransitionManager.beginDelayedTransition(containerLayout)
        constraintSet.applyTo(containerLayout)
    }

    /**
     * Changes only the button's top margin, which is how selection is shown. It updates
     * lastSelectedPenResId, and it skips id 0, the field's starting value.
     */
    private fun selectPen(resId: Int, margin: Int) {
        if (resId == 0) return
        val constraintSet = ConstraintSet()
        constraintSet.clone(containerLayout)
        constraintSet.setMargin(resId, ConstraintSet.TOP, margin)
        TransitionManager.beginDelayedTransition(containerLayout)
        constraintSet.applyTo(containerLayout)
        lastSelectedPenResId = resId
    }


    /**
     * Reports the stored Triple for the pen: first as color, second as size and third as alpha.
     * MARKER is the exception and always reports an alpha of 89.
     */
    private fun setDoodlePen(pen: Pen) {
        currentDoodlePen = pen
        val doodlePen = DoodleRepository.getPen(pen)
        onDoodlePenSelectedListener?.invoke(
            pen,
            doodlePen.first,
            doodlePen.second,
            if (pen == Pen.MARKER) 89
            else doodlePen.third.toInt()
        )
        // Switching pens closes any open menu so it cannot keep showing the previous pen's
        // settings.
        penMenuPopupWindow?.dismiss()
        eraserPenMenuPopupWindow?.dismiss()
    }

    fun setOnDoodlePenSelectedListener(listener: ((Pen, Int, Float, Int) -> Unit)? = null) {
        onDoodlePenSelectedListener = listener
    }

    /**
     * The listener is passed to the menu in beforeShow, so a change here reaches the next popup
     * that is shown.
     */
    fun setOnDoodleCleanListener(listener: (() -> Unit)?) {
        onDoodleCleanListener = listener
    }

    /**
     * SRC_ATOP paints the color only where the drawable already has pixels, which keeps the icon's
     * shape. The !! throws if the resource cannot be resolved.
     */
    private fun getDrawable(@DrawableRes id: Int, color: Int): Drawable {
        val drawable = ContextCompat.getDrawable(context, id)!!
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        return drawable
    }
}
