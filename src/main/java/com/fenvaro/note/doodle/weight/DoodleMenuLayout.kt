/*
 * Bottom drawing toolbar that lets the user pick among four pens, an eraser and a lasso, and hands
 * each choice to an attached DoodleLayout through setDoodleType. Pen and eraser taps land in
 * onClick, which moves the indicator under the tapped button with refreshIndicator and raises that
 * button while lowering the previous one with refreshPen. It then usually either switches tool
 * through setDoodlePen or, when the same tool is tapped again, toggles that tool's options popup.
 * currentDoodlePen and lastSelectedPenResId are the menu's own record of the active tool and
 * raised button, kept beside the DoodleLayout's own state. setDoodleLayout must be called before
 * taps reach the canvas, since every call into the layout is skipped while it is null, and
 * per-tool first-use flags in the "doodle" preferences make each options popup open by itself
 * once.
 */
package com.fenvaro.note.doodle.weight

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.transition.TransitionManager
import com.fenvaro.note.doodle.R
import com.fenvaro.note.doodle.data.enums.Doodle
import com.fenvaro.note.doodle.data.enums.DoodlePen
import com.fenvaro.note.doodle.data.enums.DoodleType
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.utils.dp2Px
import com.fenvaro.note.doodle.utils.isRTL
import com.fenvaro.note.doodle.weight.popup.DoodleEraserTypePopupWindow
import com.fenvaro.note.doodle.weight.popup.DoodlePenMenuPopupWindow
import com.fenvaro.tools.xpopup.XPopup
import com.fenvaro.tools.xpopup.core.BasePopupView
import com.fenvaro.tools.xpopup.interfaces.SimpleCallback

/**
 * Hosts the inflated menu layout and acts as its own click listener, so all button logic lives in
 * onClick, while show and hide are the calls an owner makes to enter and leave drawing.
 */
class DoodleMenuLayout : ConstraintLayout, View.OnClickListener {

    /**
     * Parent whose constraints refreshIndicator and selectPen clone, edit and re-apply with an
     * animated transition.
     */
    private lateinit var containerLayout: ConstraintLayout
    private lateinit var backIv: AppCompatImageView
    private lateinit var lassoIv: AppCompatImageView
    private lateinit var signingPenIv: AppCompatImageView
    private lateinit var markerPenIv: AppCompatImageView
    private lateinit var pencilPenIv: AppCompatImageView
    private lateinit var brushPenIv: AppCompatImageView
    private lateinit var eraserIv: AppCompatImageView
    /**
     * Marker image that refreshIndicator re-anchors at both start and end to the tapped button, so
     * it sits centred under it.
     */
    private lateinit var indicatorIv: AppCompatImageView

    /**
     * Small coloured images beside each pen, tinted with the pen's stored colour at start-up and
     * with the picked colour from the pen popup.
     */
    private lateinit var signingPenOptIv: AppCompatImageView
    private lateinit var markerPenOptIv: AppCompatImageView
    private lateinit var pencilPenOptIv: AppCompatImageView
    private lateinit var brushPenOptIv: AppCompatImageView

    private var onDoodleMenuListener: OnDoodleMenuListener? = null

    private var doodleLayout: DoodleLayout? = null
    /**
     * The menu's own record of the active tool, compared in onClick to tell a repeat tap from a
     * switch; the lasso sets it to NONE and the eraser to LINE_ERASER, and it also picks the pen
     * popup's vertical offset.
     */
    private var currentDoodlePen: DoodlePen = DoodlePen.LINE_SIGNING

    // First-use flags: each one opens its options popup once, then is stored as false
    private var isFirstOpenDoodle1 = true
    private var isFirstOpenDoodle2 = true
    private var isFirstOpenDoodle3 = true
    private var isFirstOpenDoodle4 = true
    private var isFirstOpenDoodle5 = true

    /**
     * View id of the raised pen button; 0 means none is raised, which is the state after the lasso
     * is tapped and makes selectPen skip the lowering step on the next pen tap.
     */
    private var lastSelectedPenResId = 0

    /**
     * Each popup is rebuilt on every show and dismissed on a tool switch; null only means none has
     * been shown yet.
     */
    private var penMenuPopupWindow: DoodlePenMenuPopupWindow? = null
    private var eraserPenMenuPopupWindow: DoodleEraserTypePopupWindow? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Inflation must come first because initView looks up children of the inflated layout.
        inflate(context, R.layout.layout_doodle_menu, this)

        // A missing key reads as true, so on a fresh install each tool's options popup opens once;
        // flag 1 belongs to show, and flags 2 to 5 to the marker, pencil, brush and eraser taps.
        isFirstOpenDoodle1 = context.getSharedPreferences(
            "doodle",
            Context.MODE_PRIVATE
        ).getBoolean("isFirstOpen-1", true)
        isFirstOpenDoodle2 = context.getSharedPreferences(
            "doodle",
            Context.MODE_PRIVATE
        ).getBoolean("isFirstOpen-2", true)
        isFirstOpenDoodle3 = context.getSharedPreferences(
            "doodle",
            Context.MODE_PRIVATE
        ).getBoolean("isFirstOpen-3", true)
        isFirstOpenDoodle4 = context.getSharedPreferences(
            "doodle",
            Context.MODE_PRIVATE
        ).getBoolean("isFirstOpen-4", true)
        isFirstOpenDoodle5 = context.getSharedPreferences(
            "doodle",
            Context.MODE_PRIVATE
        ).getBoolean("isFirstOpen-5", true)
        // initView runs before initListener, so the buttons are bound and the signing pen is
        // already raised before any tap can arrive.
        initView()
        initListener()
    }

    private fun initView() {
        containerLayout = findViewById(R.id.container_layout)
        backIv = findViewById(R.id.back_iv)
        lassoIv = findViewById(R.id.lasso_iv)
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

        // The signing pen starts as the raised selection, matching the LINE_SIGNING default of
        // currentDoodlePen and the pen that setDoodleLayout applies.
        lastSelectedPenResId = signingPenIv.id
        selectPen(lastSelectedPenResId, 0)

        // Stored pen rows tint the option images; a pen missing from the database leaves the
        // layout's own image untouched.
        DatabaseManager.getInstance().penDao.getPen(DoodlePen.LINE_SIGNING.penId)?.let {
            signingPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_signing_pen_opt, it.color))
        }

        DatabaseManager.getInstance().penDao.getPen(DoodlePen.LINE_MARKER.penId)?.let {
            markerPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_marker_opt, it.color))
        }

        DatabaseManager.getInstance().penDao.getPen(DoodlePen.LINE_PENCIL.penId)?.let {
            // The pencil tint carries the stored alpha: colorToHSV drops alpha and HSVToColor
            // rebuilds the colour with it.alpha, so a pencil stored with alpha 128 shows a
            // half-transparent tint.
            val hsv = FloatArray(3)
            Color.colorToHSV(it.color, hsv)
            val newColor = Color.HSVToColor(it.alpha, hsv)
            pencilPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_pencil_opt, newColor))
        }

        DatabaseManager.getInstance().penDao.getPen(DoodlePen.LINE_BRUSH.penId)?.let {
            brushPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_custom_brush_opt, it.color))
        }
    }

    /**
     * The option images get no listener, so only the main buttons react to taps.
     */
    private fun initListener() {
        backIv.setOnClickListener(this)
        signingPenIv.setOnClickListener(this)
        markerPenIv.setOnClickListener(this)
        pencilPenIv.setOnClickListener(this)
        brushPenIv.setOnClickListener(this)
        eraserIv.setOnClickListener(this)
        lassoIv.setOnClickListener(this)
    }

    /**
     * Each pen branch moves the indicator and raised button first, then compares the tapped pen
     * with currentDoodlePen: equal means the active pen was tapped again, so its popup toggles;
     * different means setDoodlePen switches tool and closes both popups.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                onDoodleMenuListener?.onBack()
            }
            // The signing pen has no first-use check here; its one-time popup is opened by show
            // instead.
            R.id.signing_pen_iv -> {
                refreshIndicator(v)
                refreshPen(v)
                if (currentDoodlePen == DoodlePen.LINE_SIGNING) {
                    if (penMenuPopupWindow?.isShow == true) {
                        penMenuPopupWindow?.dismiss()
                    } else {
                        showPenMenuPopupWindow()
                    }
                } else {
                    setDoodlePen(DoodlePen.LINE_SIGNING)
                }
            }
            R.id.marker_pen_iv -> {
                refreshIndicator(v)
                refreshPen(v)

                if (currentDoodlePen == DoodlePen.LINE_MARKER) {
                    if (penMenuPopupWindow?.isShow == true) {
                        penMenuPopupWindow?.dismiss()
                    } else {
                        showPenMenuPopupWindow()
                    }
                } else {
                    setDoodlePen(DoodlePen.LINE_MARKER)
                }

                // Runs after the switch, so on the first marker tap setDoodlePen has already
                // closed any popup and this one opens for the new pen; the flag is cleared in
                // memory and persisted so it does not repeat on later launches.
                if (isFirstOpenDoodle2) {
                    isFirstOpenDoodle2 = false
                    showPenMenuPopupWindow()

                    context.getSharedPreferences(
                        "doodle",
                        Context.MODE_PRIVATE
                    ).edit {
                        putBoolean("isFirstOpen-2", false)
                    }

                }
            }
            R.id.pencil_pen_iv -> {
                refreshIndicator(v)
                refreshPen(v)
                if (currentDoodlePen == DoodlePen.LINE_PENCIL) {
                    if (penMenuPopupWindow?.isShow == true) {
                        penMenuPopupWindow?.dismiss()
                    } else {
                        showPenMenuPopupWindow()
                    }
                } else {
                    setDoodlePen(DoodlePen.LINE_PENCIL)
                }
                if (isFirstOpenDoodle3) {
                    isFirstOpenDoodle3 = false
                    showPenMenuPopupWindow()
                    context.getSharedPreferences(
                        "doodle",
                        Context.MODE_PRIVATE
                    ).edit {
                        putBoolean("isFirstOpen-3", false)
                    }

                }
            }
            R.id.brush_pen_iv -> {
                refreshIndicator(v)
                refreshPen(v)
                if (currentDoodlePen == DoodlePen.LINE_BRUSH) {
                    if (penMenuPopupWindow?.isShow == true) {
                        penMenuPopupWindow?.dismiss()
                    } else {
                        showPenMenuPopupWindow()
                    }
                } else {
                    setDoodlePen(DoodlePen.LINE_BRUSH)
                }
                if (isFirstOpenDoodle4) {
                    isFirstOpenDoodle4 = false
                    showPenMenuPopupWindow()
                    context.getSharedPreferences(
                        "doodle",
                        Context.MODE_PRIVATE
                    ).edit {
                        putBoolean("isFirstOpen-4", false)
                    }
                }
            }
            R.id.eraser_iv -> {
                refreshIndicator(v)
                refreshPen(v)
                // Without an attached DoodleLayout the eraser tap only moves the indicator and
                // raised button.
                doodleLayout?.let {
                    // In DRAW mode the eraser is its own DoodleType with an eraser-type popup; in
                    // any other mode it is treated as one more LINE pen through setDoodlePen.
                    if (it.currentDoodle == Doodle.DRAW) {
                        if (currentDoodlePen == DoodlePen.LINE_ERASER) {
                            if (eraserPenMenuPopupWindow?.isShow == true) {
                                eraserPenMenuPopupWindow?.dismiss()
                            } else {
                                showEraserPenMenuPopupWindow()
                            }
                        } else {
                            // Set directly instead of through setDoodlePen, because that would
                            // apply DoodleType.LINE; only the pen popup is closed here.
                            currentDoodlePen = DoodlePen.LINE_ERASER
                            penMenuPopupWindow?.dismiss()

                            // The saved eraser type picks the mode and defaults to "pixel" when
                            // unset; a value other than "pixel" or "line" leaves the layout's type
                            // unchanged even though currentDoodlePen is already LINE_ERASER.
                            val eraserType =
                                context.getSharedPreferences(
                                    "doodle",
                                    Context.MODE_PRIVATE
                                ).getString("draw-eraser-type", "pixel")
                            when (eraserType) {
                                "pixel" -> {
                                    it.setDoodleType(
                                        DoodleType.ERASER,
                                        DoodlePen.LINE_ERASER_PIXEL
                                    )
                                }
                                "line" -> {
                                    it.setDoodleType(DoodleType.ERASER)
                                }
                            }
                        }
                        if (isFirstOpenDoodle5) {
                            isFirstOpenDoodle5 = false
                            showEraserPenMenuPopupWindow()
                            context.getSharedPreferences(
                                "doodle",
                                Context.MODE_PRIVATE
                            ).edit {
                                putBoolean("isFirstOpen-5", false)
                            }
                        }
                    } else {
                        // A repeat tap here opens the pen popup rather than the eraser popup, and
                        // it reopens instead of toggling, because showPenMenuPopupWindow dismisses
                        // any open one first.
                        if (currentDoodlePen == DoodlePen.LINE_ERASER) {
                            showPenMenuPopupWindow()
                        } else {
                            setDoodlePen(DoodlePen.LINE_ERASER)
                        }
                    }
                }
            }
            // The lasso is not a pen button: it lowers the raised pen but is not raised itself,
            // and the id is cleared afterwards because selectPen had just stored the old id again,
            // leaving nothing to lower on the next pen tap.
            R.id.lasso_iv -> {
                // Setting NONE makes the next tap on any pen count as a switch rather than a
                // repeat, so that pen is applied again through setDoodlePen.
                currentDoodlePen = DoodlePen.NONE
                refreshIndicator(v)
                selectPen(lastSelectedPenResId, dp2Px(40f))
                lastSelectedPenResId = 0

                doodleLayout?.setDoodleType(DoodleType.LASSO, DoodlePen.LASSO_NORMAL)
                penMenuPopupWindow?.dismiss()
                eraserPenMenuPopupWindow?.dismiss()
            }
        }
    }

    /**
     * On the first ever use it also opens the signing pen popup after a 400 ms delay; the flag is
     * checked again inside the delayed block, so two quick show calls open the popup only once.
     */
    fun show() {
        if (isFirstOpenDoodle1) {
            openDoodle()
            signingPenIv.postDelayed({
                if (isFirstOpenDoodle1) {
                    isFirstOpenDoodle1 = false
                    showPenMenuPopupWindow()
                    context.getSharedPreferences(
                        "doodle",
                        Context.MODE_PRIVATE
                    ).edit {
                        putBoolean("isFirstOpen-1", false)
                    }
                }
            }, 400)
        } else {
            openDoodle()
        }
    }

    /**
     * Re-enables the canvas and re-applies the tool that was active, judged by the DoodleLayout's
     * current type: a lasso gets a fresh lasso item, an eraser type is set again, and a line type
     * is restored from the menu's own currentDoodlePen; nothing is re-applied outside DRAW mode.
     */
    fun openDoodle() {
        doodleLayout?.apply {
            enable(true)
            if (currentDoodle == Doodle.DRAW) {
                if (currentDoodleType == DoodleType.LASSO) {
                    addLassoItem()
                } else {
                    if (currentDoodleType == DoodleType.ERASER) {
                        setDoodleType(currentDoodleType)
                    }
                    if (currentDoodleType == DoodleType.LINE) {
                        this@DoodleMenuLayout.setDoodlePen(this@DoodleMenuLayout.currentDoodlePen)
                    }
                }
            }
        }
    }

    /**
     * Counterpart of show: closes both popups, disables the canvas and removes the lasso selection
     * views so none remain when drawing is next opened.
     */
    fun hide() {
        penMenuPopupWindow?.dismiss()
        eraserPenMenuPopupWindow?.dismiss()
        doodleLayout?.apply {
            enable(false)
            for (view in itemViews) {
                if (view is LassoView) {
                    removeLassoItem(view)
                }
            }
            invalidateItemViews()
        }
    }

    @SuppressLint("CheckResult")
    fun showPenMenuPopupWindow() {
        penMenuPopupWindow?.dismiss()
        penMenuPopupWindow = DoodlePenMenuPopupWindow(context) { color ->
            doodleLayout?.let {
                when (it.currentDoodlePen) {
                    DoodlePen.LINE_SIGNING -> {
                        signingPenOptIv.setImageDrawable(
                            getDrawable(
                                R.drawable.ic_draw_signing_pen_opt,
                                color
                            )
                        )
                    }
                    DoodlePen.LINE_MARKER -> {
                        // The marker image drops the picked colour's alpha, since HSVToColor with
                        // 255 makes it opaque, so a translucent marker colour still shows a solid
                        // icon.
                        val hsv = FloatArray(3)
                        Color.colorToHSV(color, hsv)
                        val newColor = Color.HSVToColor(255, hsv)
                        markerPenOptIv.setImageDrawable(
                            getDrawable(
                                R.drawable.ic_draw_marker_opt,
                                newColor
                            )
                        )
                    }
                    DoodlePen.LINE_PENCIL -> {
                        pencilPenOptIv.setImageDrawable(getDrawable(R.drawable.ic_draw_pencil_opt, color))
                    }
                    DoodlePen.LINE_BRUSH -> {
                        brushPenOptIv.setImageDrawable(
                            getDrawable(
                                R.drawable.ic_draw_custom_brush_opt,
                                color
                            )
                        )
                    }
                    else -> {}
                }
            }
        }

        // Screen position of the menu, whose top edge the popup is placed above.
        val rect = Rect()
        getGlobalVisibleRect(rect)

        penMenuPopupWindow?.apply {
            XPopup.Builder(context)
                .popupWidth(this@DoodleMenuLayout.width)
                .isDestroyOnDismiss(true)
                .isDarkTheme(false)
                .dismissOnTouchOutside(true)
                .isClickThrough(true)
                .hasShadowBg(false)
                .notDismissWhenTouchInView(this@DoodleMenuLayout)
                .setPopupCallback(object : SimpleCallback() {
                    // The popup receives the layout and its current pen just before showing, so it
                    // opens on that pen's settings.
                    override fun beforeShow(popupView: BasePopupView) {
                        super.beforeShow(popupView)
                        this@DoodleMenuLayout.doodleLayout?.let {
                            penMenuPopupWindow!!.setDoodleLayout(it)
                            this@apply.updateInfo(it.currentDoodlePen)
                        }
                    }

                    // Drawing is blocked while the popup is visible and unblocked in beforeDismiss
                    // as it starts to close, so strokes cannot land under the open popup.
                    override fun onShow(popupView: BasePopupView) {
                        super.onShow(popupView)
                        this@DoodleMenuLayout.doodleLayout?.isEnable = false
                    }

                    override fun beforeDismiss(popupView: BasePopupView) {
                        super.beforeDismiss(popupView)
                        this@DoodleMenuLayout.doodleLayout?.isEnable = true
                    }
                })
                .offsetX(0)
                .offsetY(
                    rect.top - when (this@DoodleMenuLayout.currentDoodlePen) {
                        // Lifts the popup above the menu's top edge by a height chosen from the
                        // menu's currentDoodlePen; for example, with a brush, rect.top at 1800 px
                        // and 245 dp converting to 735 px, the offset is 1065 px.
                        DoodlePen.LINE_ERASER -> dp2Px(65f)
                        DoodlePen.LINE_BRUSH -> dp2Px(245f)
                        else -> dp2Px(215f)
                    }
                )
                .asCustom(this)
                .show()
        }
    }

    /**
     * Shows the eraser-type chooser; its callback maps "pixel" to the pixel eraser pen and "line"
     * to the layout's plain eraser type, and any other string does nothing.
     */
    fun showEraserPenMenuPopupWindow() {
        eraserPenMenuPopupWindow?.dismiss()
        eraserPenMenuPopupWindow = DoodleEraserTypePopupWindow(context) {
            if (it == "pixel") {
                doodleLayout?.setDoodleType(DoodleType.ERASER, DoodlePen.LINE_ERASER_PIXEL)
            } else if (it == "line") {
                doodleLayout?.setDoodleType(DoodleType.ERASER)
            }
        }

        val rect = Rect()
        getGlobalVisibleRect(rect)
        // Horizontally the popup follows the eraser button's x, shifted left by 320 dp in
        // right-to-left layouts and by 52.5 dp otherwise; vertically it sits 73 dp above the
        // menu's top edge.
        eraserPenMenuPopupWindow?.apply {
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .isDarkTheme(false)
                .dismissOnTouchOutside(true)
                .isClickThrough(true)
                .hasShadowBg(false)
                .notDismissWhenTouchInView(this@DoodleMenuLayout)
                .offsetX(
                    if (isRTL())
                        eraserIv.x.toInt() - dp2Px(320f)
                    else
                        eraserIv.x.toInt() - dp2Px(52.5f)
                )
                .offsetY(
                    rect.top - dp2Px(73f)
                )
                .asCustom(this)
                .show()
        }
    }

    /**
     * Lowers the previously raised button to a 40 dp top margin and raises the tapped one to 0;
     * the order matters because the second selectPen call stores v.id as the new
     * lastSelectedPenResId.
     */
    fun refreshPen(v: View) {
        selectPen(lastSelectedPenResId, dp2Px(40f))
        selectPen(v.id, 0)
    }

    /**
     * Clears the indicator's old horizontal anchors before linking both to the tapped view, so it
     * is centred under that view; the delayed transition animates the move when applyTo runs.
     */
    fun refreshIndicator(v: View) {
        ConstraintSet().apply {
            clone(containerLayout)
            clear(indicatorIv.id, ConstraintSet.START)
            clear(indicatorIv.id, ConstraintSet.END)
            connect(indicatorIv.id, ConstraintSet.START, v.id, ConstraintSet.START)
            connect(indicatorIv.id, ConstraintSet.END, v.id, ConstraintSet.END)
            TransitionManager.beginDelayedTransition(containerLayout)
            applyTo(containerLayout)
        }
    }

    /**
     * A resId of 0 returns at once, which is how the lasso's cleared selection skips the lowering
     * step; otherwise only that child's top margin changes, and the id is recorded as
     * lastSelectedPenResId whatever the margin.
     */
    fun selectPen(resId: Int, margin: Int) {
        if (resId == 0) return
        ConstraintSet().apply {
            clone(containerLayout)
            setMargin(resId, ConstraintSet.TOP, margin)
            TransitionManager.beginDelayedTransition(containerLayout)
            applyTo(containerLayout)
            lastSelectedPenResId = resId
        }
    }

    /**
     * Switches to a line tool and closes both popups; the eraser branch calls it only outside DRAW
     * mode, where the eraser is a LINE pen.
     */
    private fun setDoodlePen(doodlePen: DoodlePen) {
        currentDoodlePen = doodlePen
        doodleLayout?.setDoodleType(
            DoodleType.LINE,
            doodlePen
        )
        penMenuPopupWindow?.dismiss()
        eraserPenMenuPopupWindow?.dismiss()
    }

    /**
     * Tints a drawable with SRC_ATOP so the colour covers only the icon's opaque pixels; the !!
     * throws if the resource cannot be loaded.
     */
    private fun getDrawable(drawableId: Int, @ColorInt color: Int): Drawable {
        return ContextCompat.getDrawable(context, drawableId)!!.apply {
            setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Attaches the canvas and resets it to the signing pen; in HAND_PAINTED mode the back and
     * lasso buttons are hidden, and nothing here shows them again if another layout is attached
     * later.
     */
    fun setDoodleLayout(doodleLayout: DoodleLayout) {
        this.doodleLayout = doodleLayout
        if (this.doodleLayout?.currentDoodle == Doodle.HAND_PAINTED) {
            backIv.visibility = View.GONE
            lassoIv.visibility = View.GONE

        }
        this.doodleLayout?.setDoodleType(DoodleType.LINE, DoodlePen.LINE_SIGNING)
    }

    fun setOnDoodleMenuListener(onDoodleMenuListener: OnDoodleMenuListener) {
        this.onDoodleMenuListener = onDoodleMenuListener
    }

    /**
     * Lets the owner react to the back button, the only event the menu reports outward.
     */
    interface OnDoodleMenuListener {
        fun onBack()
    }
}
