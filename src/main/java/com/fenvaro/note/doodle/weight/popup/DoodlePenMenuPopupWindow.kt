/*
 * Popup that edits the current pen's color, opacity and stroke size, or the eraser size, and
 * offers a confirmed clear of the canvas. After onCreate binds the views, a caller loads a pen
 * with updateInfo(Pen). That call first applies the per-type layout and database values through
 * updateInfo(DoodlePen), then the DoodleRepository values, and only then stores the pen. Once a
 * pen is stored, each finished user edit writes to DoodleRepository, starts a coroutine on
 * Dispatchers.IO, and reports the stored color, size and alpha through notifyPen. The size bar's
 * max changes with the pen type, while the preview size is always scaled into the roller range.
 */
package com.fenvaro.note.doodle.weight.popup

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note.doodle.R
import com.fenvaro.note.doodle.data.enums.DoodlePen
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.model.enums.Pen
import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.note.doodle.utils.dp2Px
import com.fenvaro.note.doodle.weight.AlphaColorSeekBar
import com.fenvaro.note.doodle.weight.DoodleLayout
import com.fenvaro.note.doodle.weight.PenPreviewView
import com.fenvaro.note.doodle.weight.popup.adapter.ColorAdapter
import com.fenvaro.tools.xpopup.core.PositionPopupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DoodlePenMenuPopupWindow : PositionPopupView {

    companion object {
        private var ROLLER_MIN = dp2Px(0.5f)
        /**
         * These are seek bar maxima in pixels; ROLLER_MAX and ERASER_MAX subtract a minimum, so if
         * dp2Px gave 10 for 5dp and 1 for 0.5dp, ROLLER_MAX would be 9.
         */
        private var ROLLER_MAX = dp2Px(5f) - ROLLER_MIN
        private var MARK_MIN = dp2Px(5f)
        private var MARK_MAX = dp2Px(20f)
        private var PENCIL_MIN = ROLLER_MIN
        private var PENCIL_MAX = MARK_MIN
        private var BRUSH_MIN = PENCIL_MIN
        private var BRUSH_MAX = dp2Px(50f)
        private var ERASER_MIN = MARK_MIN
        /**
         * ERASER_MAX is applied once in onCreate; the other maxima are picked per pen type in
         * updateInfo(DoodlePen), and ROLLER_MAX also scales the preview size.
         */
        private var ERASER_MAX = dp2Px(30f) - ERASER_MIN
    }


    /**
     * The lateinit views are usable only after onCreate has run; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var penPreviewView: PenPreviewView
    private lateinit var sizeSeekBar: SeekBar
    private lateinit var eraserSeekBar: SeekBar
    lateinit var alphaColorSeekBar: AlphaColorSeekBar
    private lateinit var colorListView: RecyclerView
    private lateinit var eraserClearAllLayout: FrameLayout
    private lateinit var sizeLayout: LinearLayoutCompat
    private lateinit var eraserLayout: LinearLayoutCompat
    internal var doodleLayout: DoodleLayout? = null
    /**
     * Called with the picked or finished color; only the second constructor sets it.
     */
    private var colorListener: ((Int) -> Unit)? = null

    // Set by updateInfo(Pen): the settings are then kept in DoodleRepository and reported to
    // penListener as color, size and alpha.
    private var pen: Pen? = null
    /**
     * Receives color, size and alpha as read back from DoodleRepository; only the third
     * constructor sets it.
     */
    private var penListener: ((Int, Float, Int) -> Unit)? = null
    private var onEraserCleanListener: (() -> Unit)? = null

    constructor(context: Context) : super(context)
    /**
     * The two listener constructors differ only in the lambda's parameter count, which selects the
     * overload, and each leaves the other listener null.
     */
    constructor(context: Context, colorListener: ((Int) -> Unit)?) : this(context) {
        this.colorListener = colorListener
    }
    constructor(context: Context, penListener: ((Int, Float, Int) -> Unit)?) : this(context) {
        this.penListener = penListener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_doodle_pen
    }

    override fun onCreate() {
        super.onCreate()
        penPreviewView = findViewById(R.id.pen_preview_view)
        colorListView = findViewById(R.id.color_list_view)
        alphaColorSeekBar = findViewById(R.id.alpha_color_sb)
        sizeSeekBar = findViewById(R.id.size_sb)
        eraserSeekBar = findViewById(R.id.eraser_sb)
        eraserClearAllLayout = findViewById(R.id.eraser_clear_all_layout)
        sizeLayout = findViewById(R.id.size_layout)
        eraserLayout = findViewById(R.id.eraser_layout)

        // Fixed here, unlike sizeSeekBar.max, which updateInfo(DoodlePen) sets per pen type.
        eraserSeekBar.max = ERASER_MAX

        colorListView.layoutManager =
            LinearLayoutManager(colorListView.context, LinearLayoutManager.HORIZONTAL, false)
        // A pick saves the color in the background when a DoodleLayout is attached, then notifies
        // colorListener and, once a pen is loaded, updates the stored pen.
        colorListView.adapter = ColorAdapter { color ->
            doodleLayout?.let { layout ->
                CoroutineScope(Dispatchers.IO).launch(
                    block = DoodlePenMenuPopupWindowOnCreateSaveColorClosure(layout, color, this@DoodlePenMenuPopupWindow)
                )
            }
            colorListener?.invoke(color)
            pen?.let {
                // The stored alpha is read and reapplied after setColor, so the alpha bar and the
                // preview keep the pen's opacity with the new hue.
                val alpha = DoodleRepository.getPen(it).third
                DoodleRepository.updatePenColor(it, color)
                alphaColorSeekBar.setColor(color)
                alphaColorSeekBar.setAlpha(alpha)
                penPreviewView.setPenColor(alphaColorSeekBar.getCurrentColor())
                notifyPen(it)
            }
        }
        colorListView.addItemDecoration(DoodlePenMenuPopupWindowOnCreateColorSpacingClosure(colorListView))
        alphaColorSeekBar.setOnColorChangeListener(object : AlphaColorSeekBar.OnColorChangeListener {
            override fun onColorChange(alpha: Float, color: Int) {
                // Live preview only while dragging; nothing is stored until
                // onColorChangeCompleted.
                penPreviewView.setPenColor(color)
            }

            override fun onColorChangeCompleted(alpha: Float, color: Int, oldColor: Int) {
                CoroutineScope(Dispatchers.IO).launch(
                    block = DoodlePenMenuPopupWindowOnCreateOnColorChangeCompletedClosure(this@DoodlePenMenuPopupWindow, oldColor)
                )
                colorListener?.invoke(color)
                pen?.let {
                    DoodleRepository.updatePenAlpha(it, oldColor)
                    notifyPen(it)
                }
            }
        })
        sizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for every progress change, including the programmatic ones in updateInfo,
                // because fromUser is ignored; this keeps the preview in step with the bar.
                setPenViewSize(progress.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The size is stored only when the drag ends, and only once a pen has been loaded.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                CoroutineScope(Dispatchers.IO).launch(
                    block = DoodlePenMenuPopupWindowOnCreateOnStopTrackingTouchSizeClosure(this@DoodlePenMenuPopupWindow, seekBar)
                )
                pen?.let {
                    DoodleRepository.updatePenSize(it, seekBar.progress.toFloat())
                    notifyPen(it)
                }
            }
        })

        eraserSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The eraser bar has no live preview; its progress is stored as the pen size when the
            // drag ends.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                CoroutineScope(Dispatchers.IO).launch(
                    block = DoodlePenMenuPopupWindowOnCreateOnStopTrackingTouchEraserSizeClosure(this@DoodlePenMenuPopupWindow, seekBar)
                )
                pen?.let {
                    DoodleRepository.updatePenSize(it, seekBar.progress.toFloat())
                    notifyPen(it)
                }
            }
        })

        // Clearing asks for confirmation first; on confirm the clean listener runs even when no
        // DoodleLayout is attached.
        eraserClearAllLayout.setOnClickListener {
            val dialog = AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.sketch_clear_canvas))
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(context.getString(R.string.fenvaro_clear)) { dialog, _ ->
                    doodleLayout?.clear()
                    onEraserCleanListener?.invoke()
                    dialog.dismiss()
                }.show()
            // getButton is read after show(), since AlertDialog creates its buttons when shown and
            // returns null before that.
            val button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            button.setTextColor(Color.BLACK)
        }
    }

    // Maps the seek bar progress onto the preview's pen size range
    private fun setPenViewSize(progress: Float) {
        // Scales progress by the bar's current max into 0..ROLLER_MAX, whichever pen is active:
        // with max equal to MARK_MAX and progress at half of it, the preview gets ROLLER_MAX / 2.
        // Progress is a Float, so the division is not truncated.
        val size = progress / sizeSeekBar.max * ROLLER_MAX
        penPreviewView.setPenSize(size.toInt())
    }

    fun setDoodleLayout(doodleLayout: DoodleLayout) {
        this.doodleLayout = doodleLayout
    }

    fun setOnEraserCleanListener(listener: (() -> Unit)?) {
        onEraserCleanListener = listener
    }

    /**
     * Reads back what DoodleRepository holds instead of passing the edited value, so the listener
     * always sees the stored triple; it does nothing when built without a penListener.
     */
    private fun notifyPen(pen: Pen) {
        val (color, size, alpha) = DoodleRepository.getPen(pen)
        penListener?.invoke(color, size, alpha)
    }

    /**
     * Shows the controls of the matching DoodlePen, with the values stored for this pen in
     * DoodleRepository.
     */
    fun updateInfo(pen: Pen) {
        // Cleared first, as a pen from an earlier call would otherwise still be set while the
        // controls below change.
        this.pen = null
        val (color, size, alpha) = DoodleRepository.getPen(pen)
        // Runs first so each bar's max and the visible controls fit this pen before progress is
        // assigned; first throws NoSuchElementException when no DoodlePen has this penId.
        updateInfo(DoodlePen.values().first { it.penId == pen.penId })
        setPenViewSize(size)
        // Setting progress clamps it to the max and, if the value changed, triggers
        // onProgressChanged, which recomputes the preview from the clamped value.
        sizeSeekBar.progress = size.toInt()
        eraserSeekBar.progress = size.toInt()
        (colorListView.adapter as ColorAdapter).setColor(color)
        alphaColorSeekBar.setColor(color)
        alphaColorSeekBar.setAlpha(alpha)
        penPreviewView.setPenColor(alphaColorSeekBar.getCurrentColor())
        // Set last, so the values shown above are not written back
        this.pen = pen
    }

    fun updateInfo(pen: DoodlePen) {
        // May be null, in which case only the layout and the preview's pen type change.
        val penEntity = DatabaseManager.getInstance().penDao.getPen(pen.penId)
        when (pen) {
            DoodlePen.LINE_SIGNING -> {
                sizeSeekBar.max = ROLLER_MAX
                penPreviewView.visibility = View.VISIBLE
                colorListView.visibility = View.VISIBLE
                alphaColorSeekBar.visibility = View.GONE
                sizeLayout.visibility = View.VISIBLE
                eraserLayout.visibility = View.GONE
            }
            DoodlePen.LINE_MARKER -> {
                sizeSeekBar.max = MARK_MAX
                penPreviewView.visibility = View.VISIBLE
                colorListView.visibility = View.VISIBLE
                alphaColorSeekBar.visibility = View.GONE
                sizeLayout.visibility = View.VISIBLE
                eraserLayout.visibility = View.GONE
            }
            DoodlePen.LINE_PENCIL -> {
                sizeSeekBar.max = PENCIL_MAX
                penPreviewView.visibility = View.VISIBLE
                colorListView.visibility = View.VISIBLE
                alphaColorSeekBar.visibility = View.GONE
                sizeLayout.visibility = View.VISIBLE
                eraserLayout.visibility = View.GONE
            }
            DoodlePen.LINE_BRUSH -> {
                sizeSeekBar.max = BRUSH_MAX
                penPreviewView.visibility = View.VISIBLE
                colorListView.visibility = View.VISIBLE
                alphaColorSeekBar.visibility = View.VISIBLE
                sizeLayout.visibility = View.VISIBLE
                eraserLayout.visibility = View.GONE
            }
            // This branch leaves sizeSeekBar.max at the previous pen's value and shows only the
            // eraser controls.
            DoodlePen.LINE_ERASER -> {
                penPreviewView.visibility = View.GONE
                colorListView.visibility = View.GONE
                alphaColorSeekBar.visibility = View.GONE
                sizeLayout.visibility = View.GONE
                eraserLayout.visibility = View.VISIBLE
            }
            else -> {
            }
        }
        penPreviewView.updatePen(pen)
        penEntity?.let {
            setPenViewSize(it.size)
            val adapter = colorListView.adapter as ColorAdapter
            // Scrolls only when the stored color is not the adapter's current position, putting
            // its item at the start, and marks it 200 ms later through the list's message queue;
            // when it is already current, nothing is scrolled or reselected.
            adapter.getColorIndex(it.color) { index ->
                if (!adapter.isCurrentPosition(index)) {
                    val linearLayoutManager = colorListView.layoutManager as LinearLayoutManager
                    linearLayoutManager.scrollToPositionWithOffset(index, 0)
                    colorListView.postDelayed({
                        adapter.setColor(it.color)
                    }, 200L)
                }
            }
            // When called from updateInfo(Pen), these values are then overwritten with the
            // DoodleRepository values.
            sizeSeekBar.progress = it.size.toInt()
            eraserSeekBar.progress = it.size.toInt()
            alphaColorSeekBar.setColor(it.color)
            alphaColorSeekBar.setAlpha(it.alpha)
        }
    }
}
