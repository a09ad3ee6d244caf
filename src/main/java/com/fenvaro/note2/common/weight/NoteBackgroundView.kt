/*
 * Draws a note's background in one of four styles, plain color, gradient, grid or picture, chosen
 * by the numeric type on a ColorItemSource. setColorItemSource passes each source to one setter,
 * and every setter starts by calling cleanBackground so that overlays, drawables and editor text
 * lines from the previous style are gone first. The grid and picture setters read JSON descriptors
 * from the per-item folder under NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH, then
 * add child views or set paints to match. Each setter also updates mainColor, the single color
 * that stands for the current background.
 */
package com.fenvaro.note2.common.weight

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.color.data.ColorGrid
import com.fenvaro.note2.common.color.data.NoteItemBackground
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.color.weight.GridLineView
import com.fenvaro.note2.common.helper.NoteColorBgHelper
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.ColorItemSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File

class NoteBackgroundView : FrameLayout {

    enum class ScaleType {
        NONE, FIT_XY, FIT_Y_CENTER
    }

    constructor(context: Context) : this(context, null,0) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * Set by bindNoteEditorTextView; when it is null, the dashed-line updates and the hiding of
     * lines in cleanBackground are skipped.
     */
    private var mNoteEditorTextView: NoteEditorTextView? = null
    /**
     * Written by every setter that reaches its color step: the parsed color, the gradient color
     * with white as the fallback, the grid background, or the picture's backgroundColor.
     */
    var mainColor: Int = 0

    fun bindNoteEditorTextView(noteEditorTextView: NoteEditorTextView) {
        this.mNoteEditorTextView = noteEditorTextView
    }

    /**
     * Types other than 1 to 4 match no branch, so the view keeps whatever background it already
     * had.
     */
    fun setColorItemSource(colorItemSource: ColorItemSource, isListView: Boolean) {
        "colorBackgroundState: colorItemSource -> $colorItemSource"
        // 1 = plain color, 2 = gradient, 3 = grid, 4 = picture
        when (colorItemSource.item_note_type) {
            1 -> {
                setColor(colorItemSource)
            }

            2 -> {
                setGradientColor(colorItemSource)
            }

            3 -> {
                setGrid(colorItemSource)
            }

            4 -> {
                setPicture(colorItemSource, isListView)
            }
        }
    }

    fun setColor(colorItemSource: ColorItemSource) {
        cleanBackground()
        // Color.parseColor throws IllegalArgumentException for a malformed string, and that
        // exception is not caught here.
        mainColor = Color.parseColor(colorItemSource.item_note_bg)
        setBackgroundColor(mainColor)
    }

    fun setGradientColor(colorItemSource: ColorItemSource) {
        cleanBackground()
        val background: GradientDrawable? =
            NoteColorBgHelper.parseXmlGradientFile(colorItemSource, true)
        if (background != null) {
            setBackground(background)
        }
        val colorStr = NoteColorHelper.getGradientColor(colorItemSource, false)
        // A result of 0 from getGradientColor falls back to white, so mainColor is never 0 for a
        // gradient.
        mainColor = if (colorStr == 0) Color.WHITE else colorStr
    }

    fun setGrid(colorItemSource: ColorItemSource) {
        cleanBackground()
        // The grid descriptor lives at root/item_id/item_note_bg, so item_note_bg names a JSON
        // file here rather than a color.
        val filePath =
            NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH + File.separator + colorItemSource.item_id + File.separator + colorItemSource.item_note_bg
        val srcFile = File(filePath)
        // A missing file or JSON that fails to parse returns early and leaves the white background
        // that cleanBackground set.
        if (!srcFile.exists()) return
        val colorGrid: ColorGrid = try {
            Gson().fromJson(srcFile.readText(), object : TypeToken<ColorGrid>() {}.type)
        } catch (_: Exception) {
            return
        }
        "setGrid: grid -> $colorGrid"
        // Three grid styles follow: "editor_text_dash" draws dashed lines under each text line in
        // the bound editor, "editor_text_point" overlays dots, and any other value overlays a
        // GridLineView.
        if (colorGrid.lineType == "editor_text_dash") {
            // Only a "gradient.json" background installs a drawable here; any other value keeps
            // the white from cleanBackground and leaves mainColor unchanged.
            if (colorGrid.background == "gradient.json") {
                var gradientDrawable =
                    NoteColorHelper.getGradientDrawable(colorItemSource, colorGrid);
                if (gradientDrawable != null) {
                    setBackground(gradientDrawable)
                }
                val colorStr = NoteColorHelper.getGradientColor(colorItemSource, false)
                mainColor = if (colorStr == 0) Color.WHITE else colorStr
            }
            mNoteEditorTextView?.updateTextLinePaint(
                Color.parseColor(colorGrid.lineColor),
                (255 * (colorGrid.lineAlpha / 100f)).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    colorGrid.lineWidth,
                    Resources.getSystem().displayMetrics
                )
            )

            // The lines are switched on after the paint is updated, undoing the false that
            // cleanBackground set.
            mNoteEditorTextView?.updateShowTextLine(true)
        } else if (colorGrid.lineType == "editor_text_point") {
            //pointview
            val gridPointView = GridPointView(context)
            gridPointView.updateTextLinePointPaint(
                Color.parseColor(colorGrid.lineColor),
                (255 * (colorGrid.lineAlpha / 100f)).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    colorGrid.lineWidth / 2,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    colorGrid.gridSize / 2f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
            // MATCH_PARENT makes the dot overlay cover the whole view, on top of the background
            // color set just below.
            addView(gridPointView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            mainColor = Color.parseColor(colorGrid.background)
            setBackgroundColor(mainColor)
        } else {
            var gridLineView = GridLineView(context)
            // Each GridLineView property comes straight from the descriptor, and mainColor then
            // reads back the parsed background.
            gridLineView.gridBackground = Color.parseColor(colorGrid.background)
            gridLineView.lineColor = Color.parseColor(colorGrid.lineColor)
            gridLineView.lineAlpha = colorGrid.lineAlpha
            gridLineView.lineWidth = colorGrid.lineWidth
            gridLineView.gridSize = colorGrid.gridSize

            addView(gridLineView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            mainColor = gridLineView.gridBackground;
        }
    }

    fun setPicture(colorItemSource: ColorItemSource, isListView: Boolean) {
        cleanBackground()
        // The bottom image name only acts as a gate: when it is null or empty, no image is added
        // and only the final setBackgroundColor runs.
        val bottomImg = colorItemSource.item_list_bottom_img;
        "NoteBackgroundView: item_list_bottom_img -> $bottomImg"
        if (!colorItemSource.item_list_bottom_img.isNullOrEmpty()) {
            // This fixed-name descriptor holds the list and grid image names, the fit modes and
            // the background color.
            val backgroundPath =
                NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH + File.separator + colorItemSource.item_id + File.separator + "note_item_background_source.json"
            "NoteBackgroundView: backgroundPath -> $backgroundPath"

            if (FileUtils.isFileExist(backgroundPath)) {
                val source = File(backgroundPath)
                val noteItemBackground: NoteItemBackground = try {
                    Gson().fromJson(source.readText(), object : TypeToken<NoteItemBackground>() {}.type)
                } catch (_: Exception) {
                    return
                }
                "NoteBackgroundView: noteItemBackground -> $noteItemBackground "
                // isListView chooses between listSource and gridSource in the same item folder.
                val filePath = NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH + File.separator + colorItemSource.item_id + File.separator + if (isListView) noteItemBackground.listSource else noteItemBackground.gridSource
                "NoteBackgroundView: setPicture filePath -> $filePath"
                val opts = BitmapFactory.Options()
                var bitmap: Bitmap? = BitmapFactory.decodeFile(filePath, opts);
                var imageW = opts.outWidth
                var imageH = opts.outHeight

                val imageViewBg = AppCompatImageView(context)
                Glide.with(this).load(bitmap).transition(DrawableTransitionOptions.withCrossFade()).into(imageViewBg)
                val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                // Aspect ratio as width/height; for example a 400×200 image gives 2.0, which the
                // cases below divide widths by to get heights.
                var imgScale = imageW.toFloat() / imageH.toFloat()
                if (isListView) {
                    // 0 = original size, 1 = half width, 2 = fill height (or width), 3 = fit width
                    when (noteItemBackground.listImageType) {
                        0 -> {
                            layoutParams.gravity = Gravity.END or Gravity.BOTTOM
                        }
                        1 -> {
                            // Half the view width, with the height kept in proportion; for example
                            // a width of 1000 and a ratio of 2.0 give 500×250.
                            layoutParams.width = (measuredWidth / 2)
                            layoutParams.height = (measuredWidth / 2 / imgScale).toInt()
                            layoutParams.gravity = Gravity.END or Gravity.BOTTOM
                        }
                        // Fills the height first and switches to filling the width if that leaves
                        // the image too narrow; for example in a 1000×800 view a 200×400 image is
                        // 400 wide at full height, so it becomes 1000×2000 with a top margin of
                        // −1200.
                        2 -> {
                            layoutParams.width = (measuredHeight * (imageW.toFloat() / imageH.toFloat())).toInt();
                            layoutParams.height = measuredHeight
                            if (layoutParams.width < measuredWidth) {
                                layoutParams.width = measuredWidth;
                                layoutParams.height = (measuredWidth * (imageH.toFloat() / imageW.toFloat())).toInt();
                                if ((layoutParams.height - measuredHeight) > 0)
                                    layoutParams.topMargin = -(layoutParams.height - measuredHeight);
                            }
                            layoutParams.gravity = Gravity.END or Gravity.BOTTOM
                        }
                        3 -> {
                            layoutParams.width = measuredWidth;
                            layoutParams.height = (measuredWidth / imgScale).toInt()
                            if ((layoutParams.height - measuredHeight) > 0)
                                layoutParams.topMargin = -(layoutParams.height - measuredHeight);
                            layoutParams.gravity = Gravity.END or Gravity.BOTTOM
                        }
                    }
                } else {
                    // 0 = original size, 1 = cover the view, 2 = fit width
                    when (noteItemBackground.gridImageType) {
                        0 -> {
                            layoutParams.gravity = Gravity.END or Gravity.BOTTOM
                        }
                        1 -> {
                            // Recomputes the same ratio as imgScale already holds.
                            imgScale = imageW.toFloat() / imageH.toFloat()
                            layoutParams.width = measuredWidth;
                            layoutParams.height = (measuredWidth / imgScale).toInt()
                            // Cover mode, where the smaller scale wins; for example in a 1000×800
                            // view a 400×200 image is 1000×500 by width, which is shorter than
                            // 800, so it becomes 1600×800.
                            if (layoutParams.height < measuredHeight) {
                                layoutParams.height = measuredHeight;
                                layoutParams.width = (layoutParams.height * imgScale).toInt()
                            }
                            if ((layoutParams.height - measuredHeight) > 0)
                                layoutParams.topMargin = -(layoutParams.height - measuredHeight);
                            layoutParams.gravity = Gravity.BOTTOM
                        }
                        2 -> {
                            layoutParams.width = measuredWidth;
                            layoutParams.height = (measuredWidth / imgScale).toInt()
                            layoutParams.gravity = Gravity.BOTTOM
                        }
                    }
                }
                addView(imageViewBg, layoutParams)
                // An empty backgroundColor gives 0, which as an ARGB int is fully transparent.
                mainColor = if (noteItemBackground.backgroundColor.isNotEmpty()) Color.parseColor(noteItemBackground.backgroundColor)
                else 0
            } else {
                "NoteBackgroundView: backgroundPath -> $backgroundPath, 不存在....."
            }
        }
        // Runs on every path that did not return early, applying mainColor behind any image view
        // that was added.
        setBackgroundColor(mainColor)
    }

    /**
     * Called first by every setter. It removes overlays from an earlier grid or picture, drops any
     * gradient drawable, resets to white and hides the editor's dashed lines, so the styles never
     * stack.
     */
    private fun cleanBackground() {
        removeAllViews()
        setBackground(null)
        setBackgroundColor(Color.WHITE)
        mNoteEditorTextView?.updateShowTextLine(false)
    }

}
