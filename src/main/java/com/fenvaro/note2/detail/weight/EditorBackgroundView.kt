/*
 * Paints a note editor's background from a ColorItemSource, choosing by its type between a plain
 * color, a gradient, a grid or dot pattern read from a JSON file, or a picture file under a
 * private resource directory. Every setter first calls cleanBackground, which removes child views,
 * resets to white, hides the editor's text lines and dots, hides the linked top view and resets
 * the activity's menu colors. Each setter then stores mainColor, the color standing for the chosen
 * background. The editor, activity and top view are optional links that must be bound beforehand
 * for their updates to happen; for dot grids this view fills topBgView by calling setGrid on it in
 * top mode.
 */
package com.fenvaro.note2.detail.weight

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.fenvaro.note.editor.RichEditorLayout
import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.color.data.ColorGrid
import com.fenvaro.note2.common.color.data.NoteDetailMenuColor
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.color.weight.DottedBackgroundView
import com.fenvaro.note2.common.color.weight.GridLineView
import com.fenvaro.note2.common.helper.NoteColorBgHelper
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.tools.recorder.core.utils.isFileExist
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class EditorBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Color standing for the current background. cleanBackground does not reset it, so a setter
     * that returns early keeps the previous value.
     */
    var mainColor = 0

    /**
     * True only while this view serves as the dot overlay built by another view's setGrid call.
     */
    private var isDrawTopMode = false

    /**
     * Second background view used only by the dot-grid branch; every cleanBackground hides it.
     */
    var topBgView: EditorBackgroundView? = null

    var richEditorLayout: RichEditorLayout? = null

    private var noteDetailActivity: NoteDetailActivity? = null

    fun bindEditor(richEditorLayout: RichEditorLayout) {
        this.richEditorLayout = richEditorLayout
    }

    fun bindNoteDetailActivity(noteDetailActivity: NoteDetailActivity) {
        this.noteDetailActivity = noteDetailActivity
    }

    /**
     * A null source resets to plain white; an unknown type leaves the current background
     * untouched.
     */
    fun setColorItemSource(colorItemSource: ColorItemSource?) {
        if (colorItemSource == null) {
            cleanBackground()
            mainColor = Color.WHITE
            setBackgroundColor(Color.WHITE)
            return
        }

        // 1 = color, 2 = gradient, 3 = grid, 4 = picture
        when (colorItemSource.item_note_type) {
            1 -> setColor(colorItemSource)
            2 -> setGradientColor(colorItemSource)
            3 -> setGrid(colorItemSource)
            4 -> setPicture(colorItemSource)
            else -> {}
        }
    }

    /**
     * item_note_bg must be a color string that Color.parseColor accepts, such as "#FFEEDD", or
     * parseColor throws.
     */
    fun setColor(colorItemSource: ColorItemSource) {
        cleanBackground()
        val bgColor = Color.parseColor(colorItemSource.item_note_bg)
        mainColor = bgColor
        setBackgroundColor(mainColor)
    }

    /**
     * Draws the gradient only if the file parses, then picks mainColor in order: the helper's
     * gradient color, then a color parsed from the gradient file, then white when both give 0.
     */
    fun setGradientColor(colorItemSource: ColorItemSource) {
        cleanBackground()
        NoteColorBgHelper.parseXmlGradientFile(colorItemSource, true)
            ?.let { setBackground(it) }
        mainColor = NoteColorHelper.getGradientColor(colorItemSource, false).let {
            if (it != 0) {
                it
            } else {
                val parseXmlColor =
                    NoteColorBgHelper.parseXmlGradientFileByColor(colorItemSource, false)
                if (parseXmlColor == 0) {
                    Color.WHITE
                } else {
                    parseXmlColor
                }
            }
        }
    }

    /**
     * Reads a ColorGrid JSON stored at the private path, then item_id, then item_note_bg, and
     * styles by lineType. A missing or unparsable file returns right after cleanup, leaving plain
     * white.
     */
    fun setGrid(colorItemSource: ColorItemSource, isDrawTopMode: Boolean = false) {
        cleanBackground()
        // Remembered so the dot branch knows whether this call builds the overlay.
        this.isDrawTopMode = isDrawTopMode
        val colorItemSourcePath = NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH +
                File.separator + colorItemSource.item_id + File.separator + colorItemSource.item_note_bg
        val colorItemSourceFile = File(colorItemSourcePath)
        if (!colorItemSourceFile.exists()) {
            return
        }
        val gridColor = try {
            Gson().fromJson<ColorGrid>(
                colorItemSourceFile.readText(),
                object : TypeToken<ColorGrid>() {}.type
            )
        } catch (e: Exception) {
            return
        }
        when (gridColor.lineType) {
            "editor_text_dash" -> {
                // Dashed text lines are applied only when the grid's background names
                // gradient.json; any other background keeps the white left by cleanup.
                if (gridColor.background == "gradient.json") {
                    NoteColorHelper.getGradientDrawable(colorItemSource, gridColor)
                        ?.let { setBackground(it) }
                    mainColor = NoteColorHelper.getGradientColor(colorItemSource, false).let {
                        if (it != 0) {
                            it
                        } else {
                            Color.WHITE
                        }
                    }
                    // lineAlpha is a percentage turned into a 0 to 255 alpha, e.g. 40 becomes 0.4
                    // * 255 = 102, and line width is converted to pixels.
                    richEditorLayout?.updateTextLinePaint(
                        Color.parseColor(gridColor.lineColor),
                        (gridColor.lineAlpha / 100F * 255).toInt(),
                        gridColor.lineWidth.getDp().toFloat()
                    )
                    richEditorLayout?.showTextLine(true)
                }
            }

            "editor_text_point" -> {
                // In top mode this view adds a DottedBackgroundView inset 20dp on each side;
                // otherwise only the editor is told to draw the points.
                if (isDrawTopMode) {
                    val bgView = DottedBackgroundView(context)
                    val layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    ).apply {
                        setMargins(20.getDp(), 0, 20.getDp(), 0)
                    }
                    addView(bgView, layoutParams)
                    bgView.updateTextLinePointPaint(
                        Color.parseColor(gridColor.lineColor),
                        (gridColor.lineAlpha / 100F * 255).toInt(),
                        gridColor.lineWidth.getDp().toFloat(),
                        gridColor.gridSize.getDp()
                    )

                }
                mainColor = Color.parseColor(gridColor.background)
                // The top-mode view stays transparent so only its dots paint, while the base view
                // shows the grid color.
                setBackgroundColor(if (isDrawTopMode) Color.TRANSPARENT else mainColor)
                richEditorLayout?.updateTextLinePointPaint(
                    Color.parseColor(gridColor.lineColor),
                    (gridColor.lineAlpha / 100F * 255).toInt(),
                    gridColor.lineWidth.getDp().toFloat(),
                    gridColor.gridSize.getDp()
                )
                richEditorLayout?.showTextLinePoint(true)
                // Fills the linked view in top mode. This view's own cleanBackground hid topBgView
                // at the start of this call, so it is made visible again only after being filled.
                topBgView?.setGrid(colorItemSource, true)
                topBgView?.visibility = VISIBLE
            }

            else -> {
                // Any other lineType draws a full-size GridLineView child, and its parsed
                // background color also becomes mainColor.
                val gridLineView = GridLineView(context)
                gridLineView.gridBackground = Color.parseColor(gridColor.background)
                gridLineView.lineColor = Color.parseColor(gridColor.lineColor)
                gridLineView.lineAlpha = gridColor.lineAlpha
                gridLineView.lineWidth = gridColor.lineWidth
                gridLineView.gridSize = gridColor.gridSize
                val layoutParams = FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
                addView(gridLineView, layoutParams)
                mainColor = gridLineView.gridBackground
            }
        }
    }

    /**
     * Sets the image as the background of a new ImageView child sized from this view's measured
     * size, which is 0 before the first measure pass.
     */
    fun setPicture(colorItemSource: ColorItemSource) {
        cleanBackground()
        val colorItemSourcePath = NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH +
                File.separator + colorItemSource.item_id + File.separator + colorItemSource.item_note_bg
        // item_note_scale_type must match an enum name exactly or valueOf throws; null means NONE.
        val scaleType = colorItemSource.item_note_scale_type?.let {
            ScaleType.valueOf(it)
        } ?: ScaleType.NONE
        val imageView = AppCompatImageView(context)
        val options = BitmapFactory.Options()
        // decodeFile also fills options with the image's real width and height, which drive the
        // sizing below.
        val bitmap = BitmapFactory.decodeFile(colorItemSourcePath, options)
        imageView.background = BitmapDrawable(resources, bitmap)
        val realW = options.outWidth
        val realH = options.outHeight
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        when (scaleType) {
            ScaleType.FIT_Y_CENTER -> {
                // Fits the height and keeps the aspect ratio: a 1080x1920 image in a
                // 960-pixel-high view gets width 960 * 0.5625 = 540 and is centered.
                layoutParams.width = (measuredHeight * (realW.toFloat() / realH)).toInt()
                layoutParams.height = measuredHeight
                layoutParams.gravity = Gravity.CENTER
            }

            else -> {
                // NONE and FIT_XY both take this branch and fill the measured width and height.
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                layoutParams.width = measuredWidth
                layoutParams.height = measuredHeight
            }
        }
        addView(imageView, layoutParams)
        mainColor = Color.parseColor(colorItemSource.item_list_bg)
        // Optional menu colors for this background; when the file exists and parses they go to the
        // activity. A parse failure returns quietly, keeping the default menu colors restored by
        // cleanBackground.
        val menuColorPath = NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH +
                File.separator + colorItemSource.item_id +
                File.separator + "note_detail_menu_source.json"
        val menuColorFile = File(menuColorPath)
        if (isFileExist(menuColorFile)) {
            val menuColor = try {
                Gson().fromJson<NoteDetailMenuColor>(
                    menuColorFile.readText(),
                    object : TypeToken<NoteDetailMenuColor>() {}.type
                )
            } catch (e: Exception) {
                return
            }
            noteDetailActivity?.updateMenuColor(menuColor)
        }
    }

    /**
     * Undoes everything the setters may have changed, so styles never stack; mainColor is the only
     * state left as it was.
     */
    fun cleanBackground() {
        removeAllViews()
        background = null
        setBackgroundColor(Color.WHITE)
        richEditorLayout?.showTextLine(false)
        richEditorLayout?.showTextLinePoint(false)
        topBgView?.visibility = GONE
        noteDetailActivity?.updateMenuColor()
    }

    /**
     * Names stored in item_note_scale_type; only FIT_Y_CENTER gets its own sizing.
     */
    enum class ScaleType {
        NONE, FIT_XY, FIT_Y_CENTER
    }
}
