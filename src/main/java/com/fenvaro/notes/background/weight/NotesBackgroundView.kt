package com.fenvaro.notes.background.weight

import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.fenvaro.notes.background.NotesBackground
import com.fenvaro.notes.background.getBackgroundSourceLisView
import com.fenvaro.notes.background.getBackgroundSourceNoteDetailMenu
import com.fenvaro.notes.background.getBackgroundSourceNoteItemMenu
import com.fenvaro.notes.background.getBackgroundSourcePicture
import com.fenvaro.notes.background.model.BackgroundSourceGrid
import com.fenvaro.notes.background.model.NoteDetailMenuColor
import com.fenvaro.notes.background.model.NoteItemMenuColor
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 笔记、便签条目背景控件
 */
class NotesBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var gridView: GridView? = null
    private var pictureView: AppCompatImageView? = null
    private var listBindJob: Job? = null
    private var onBackgroundGridTypeSelectedListener: (
        (grid: BackgroundSourceGrid?, type: BackgroundGridType) -> Unit
    )? = null
    /**
     * 绑定segmentation条目背景
     * @param backgroundItemEntity 对应条目背景实体
     * @param showType 为列表显示还是网格显示
     * @param noteItemMenuResult 获取segmentation条目menu的回调函数
     */
    fun bindNotesListViewBackground(
        backgroundItemEntity: BackgroundItemEntity?,
        showType: ListViewShowType,
        noteItemMenuResult: ((result: NoteItemMenuColor?) -> Unit)?
    ) {
        // A null entity returns before any coroutine starts, so noteItemMenuResult is never
        // invoked in that case and the view keeps whatever background it already had.
        listBindJob?.cancel()
        backgroundItemEntity ?: return
        // The work runs in the lifecycle scope of the owner found in the view tree, so it is
        // cancelled with that lifecycle. If no owner is attached, get returns null and nothing is
        // bound or reported.
        listBindJob = ViewTreeLifecycleOwner.get(this@NotesBackgroundView)?.lifecycleScope?.launch {
            // A missing source config ends the coroutine silently, again without calling
            // noteItemMenuResult.
            val sourceConfig = NotesBackground.getBackgroundSourceConfig(
                backgroundItemEntity
            ) ?: return@launch
            // The binders run in sequence, so later sources override earlier ones where they
            // overlap. A grid is added on top of the color. The list picture removes any grid and
            // replaces the color or gradient with its own color.
            if (sourceConfig.colorSource.isNotEmpty()) {
                bindBackgroundColor(backgroundItemEntity, sourceConfig.colorSource)
            }
            if (sourceConfig.gridSource.isNotEmpty()) {
                bindBackgroundGrid(backgroundItemEntity, sourceConfig.gridSource)
            }
            // The presence of pictureSource is what triggers this step, but the list picture is
            // resolved from the listViewSource identifier together with the list or grid show
            // type.
            if (sourceConfig.pictureSource.isNotEmpty()) {
                bindListViewBackgroundPicture(backgroundItemEntity, sourceConfig.listViewSource, showType)
            }
            // Once a config exists, the callback always fires exactly once on the main thread. It
            // receives the resolved menu colors, or null when the config has no menu source or the
            // lookup yields none.
            if (sourceConfig.noteItemMenuSource.isNotEmpty()) {
                val noteItemMenuColor = NotesBackground.getBackgroundSourceNoteItemMenu(
                    backgroundItemEntity, sourceConfig.noteItemMenuSource
                )
                withContext(Dispatchers.Main) {
                    noteItemMenuResult?.invoke(noteItemMenuColor)
                }
            } else {
                withContext(Dispatchers.Main) {
                    noteItemMenuResult?.invoke(null)
                }
            }
        }
    }

    /**
     * 设置笔记详情背景，需在协程中调用，NoteDetailMenuColor的回调在主线程执行
     *
     * @param backgroundItemEntity 当前条目背景
     * @param noteDetailMenuResult 获取条目Detail Menu的回调函数
     */
    suspend fun bindNotesDetailBackground(
        backgroundItemEntity: BackgroundItemEntity?,
        noteDetailMenuResult: ((result: NoteDetailMenuColor?) -> Unit)? = null
    ) {
        // Unlike the list variant, this runs in the caller's coroutine and suspends until every
        // binder has finished, so the caller can rely on the view being fully updated when it
        // resumes.
        backgroundItemEntity ?: return
        // A null entity or a missing config returns without invoking noteDetailMenuResult.
        val sourceConfig = NotesBackground.getBackgroundSourceConfig(backgroundItemEntity) ?: return
        if (sourceConfig.colorSource.isNotEmpty()) {
            bindBackgroundColor(backgroundItemEntity, sourceConfig.colorSource)
        }
        if (sourceConfig.gridSource.isNotEmpty()) {
            bindBackgroundGrid(backgroundItemEntity, sourceConfig.gridSource)
        }
        if (sourceConfig.pictureSource.isNotEmpty()) {
            // The detail screen uses the full-size picture source with its own scale type, not the
            // list or grid picture variants.
            bindBackgroundPicture(backgroundItemEntity, sourceConfig.pictureSource)
        }
        // The callback is optional. When it is given, it is invoked on the main thread with the
        // detail menu colors, or with null when the config has no detail menu source.
        if (sourceConfig.noteDetailMenuSource.isNotEmpty()) {
            val noteDetailMenuColor =
                NotesBackground.getBackgroundSourceNoteDetailMenu(
                    backgroundItemEntity, sourceConfig.noteDetailMenuSource
                )
            withContext(Dispatchers.Main) {
                noteDetailMenuResult?.invoke(noteDetailMenuColor)
            }
        } else {
            withContext(Dispatchers.Main) {
                noteDetailMenuResult?.invoke(null)
            }
        }
    }

    /**
     * 绑定背景颜色接口，背景颜色为纯色或者渐变色
     *
     * @param backgroundItemEntity 要绑定的条目背景实体对象
     * @param colorSource 颜色资源标识
     */
    suspend fun bindBackgroundColor(backgroundItemEntity: BackgroundItemEntity,
                                    colorSource: String) {
        // If the color cannot be resolved, this returns before any main-thread work, leaving
        // existing children and background untouched.
        val backgroundColor = NotesBackground.getBackgroundSourceColor(
            backgroundItemEntity, colorSource
        ) ?: return
        withContext(Dispatchers.Main) {
            // The listener hears NONE before the grid child is removed, since a color background
            // means no grid is active.
            onBackgroundGridTypeSelectedListener?.invoke(null, BackgroundGridType.NONE)
            if (gridView != null) {
                removeView(gridView)
                gridView = null
            }
            // Both children are dropped, so afterwards only this view's own background is visible.
            if (pictureView != null) {
                removeView(pictureView)
                pictureView = null
            }
            // isGradientColor decides between a GradientDrawable built from the color array and a
            // single solid color.
            if (backgroundColor.isGradientColor) {
                //如果为渐变色，使用GradientDrawable
                val gradientDrawable = GradientDrawable()
                gradientDrawable.gradientType = backgroundColor.gradientType
                gradientDrawable.cornerRadius = backgroundColor.cornerRadius
                gradientDrawable.colors = backgroundColor.colorIntArray
                // Enum valueOf matches by exact constant name, so the stored orientation must be
                // spelled exactly like a GradientDrawable.Orientation constant such as TOP_BOTTOM.
                gradientDrawable.orientation = GradientDrawable.Orientation.valueOf(
                    backgroundColor.orientation
                )
                // Assigning the drawable replaces any previous background, including a solid color
                // or the transparent background left by a picture bind.
                background = gradientDrawable
            } else {
                //纯色背景
                setBackgroundColor(backgroundColor.color)
            }
        }
    }

    /**
     * 绑定背景网格（也就是模拟排线类背景）
     *
     * @param backgroundItemEntity 要绑定的条目背景实体对象
     * @param gridSource 网格资源标识
     */
    suspend fun bindBackgroundGrid(backgroundItemEntity: BackgroundItemEntity,
                                   gridSource: String) {
        val backgroundGrid = NotesBackground.getBackgroundSourceGrid(
            backgroundItemEntity, gridSource
        ) ?: return
        // If gridType is a string that matches no BackgroundGridType constant, the error is logged
        // and the method returns. Nothing on screen changes and the listener is not called.
        val type = try {
            BackgroundGridType.valueOf(backgroundGrid.gridType)
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
            return
        }
        withContext(Dispatchers.Main) {
            // Only GRID_BACKGROUND builds a child view here. The other parsed types leave the
            // children as they are and reach the caller only through the listener call below.
            when (type) {
                BackgroundGridType.GRID_BACKGROUND -> {
                    //删除该条目的背景图
                    if (pictureView != null) {
                        removeView(pictureView)
                        pictureView = null
                    }
                    // An existing grid child is reused, so repeated binds restyle one view instead
                    // of stacking several.
                    if (gridView == null) {
                        gridView = GridView(context)
                        addView(gridView)
                    }
                    //更新网格View布局
                    val layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                    gridView?.layoutParams = layoutParams
                    //网格配色信息
                    gridView?.run {
                        // Order matters here. setLineColor resets the paint alpha from the parsed
                        // color, so setLineAlpha must follow it. setLineWidth must come before
                        // setGridSize, because the cell size adds a quarter of the
                        // already-converted line width.
                        setLineColor(Color.parseColor(backgroundGrid.gridLineColor))
                        setLineAlpha(backgroundGrid.gridLineAlpha)
                        setLineWidth(backgroundGrid.gridLineWidth)
                        // For example, with gridSize 20 and a line width already converted to 3
                        // px, the cell becomes 40.75 px at density 2.
                        setGridSize(backgroundGrid.gridSize.toFloat())
                        // postInvalidate schedules a redraw so that the new paint and spacing take
                        // effect.
                        postInvalidate()
                    }
                }
                else -> {}
            }
            // Every successfully parsed grid type is reported together with its source, including
            // types this view does not draw itself.
            onBackgroundGridTypeSelectedListener?.invoke(backgroundGrid, type)
        }
    }

    /**
     * 绑定圖片背景
     *
     * @param backgroundItemEntity 要绑定的条目背景实体对象
     * @param pictureSource 圖片資源標識
     */
    suspend fun bindBackgroundPicture(backgroundItemEntity: BackgroundItemEntity,
                                      pictureSource: String) {
        val backgroundPicture = NotesBackground.getBackgroundSourcePicture(
            backgroundItemEntity, pictureSource
        ) ?: return
        // Only the CENTER_CROP name parses. Any other scaleType string is logged and aborts the
        // bind before the file is read.
        val type = try {
            BackgroundPictureScaleType.valueOf(backgroundPicture.scaleType)
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
            return
        }
        // A null file path aborts the bind with the current background unchanged.
        val pictureFile = NotesBackground.getBackgroundPictureFilePath(
            backgroundItemEntity, backgroundPicture.picture
        ) ?: return
        // The bitmap is decoded in the calling coroutine's context before the switch to Main, so
        // file I/O stays off the UI block. If decoding fails, the result is null.
        val pictureBitmap = BitmapFactory.decodeFile(pictureFile)
        withContext(Dispatchers.Main) {
            // A picture background replaces the grid, so the listener is told NONE first and then
            // the grid child is removed.
            onBackgroundGridTypeSelectedListener?.invoke(null, BackgroundGridType.NONE)
            if (gridView != null) {
                removeView(gridView)
                gridView = null
            }
            if (pictureView == null) {
                pictureView = AppCompatImageView(context)
                addView(pictureView)
            }
            // CENTER_CROP is the only constant in BackgroundPictureScaleType, so this single
            // branch covers every parsed type.
            when (type) {
                BackgroundPictureScaleType.CENTER_CROP -> {
                    pictureView?.scaleType = ImageView.ScaleType.CENTER_CROP
                    pictureView?.setImageBitmap(pictureBitmap)
                    val layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                    pictureView?.layoutParams = layoutParams
                    // A transparent container background clears any previous color or gradient,
                    // leaving only the image visible.
                    setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
    }

    /**
     * 绑定Segmentation列表圖片
     *
     * @param backgroundItemEntity 要绑定的条目背景实体对象
     * @param listViewSource 列表圖片資源標識
     * @param showType 顯示類型（列表顯示/網格顯示）
     */
    suspend fun bindListViewBackgroundPicture(backgroundItemEntity: BackgroundItemEntity,
                               listViewSource: String,
                               showType: ListViewShowType) {
        val backgroundSourceListView = NotesBackground.getBackgroundSourceLisView(
            backgroundItemEntity, listViewSource
        ) ?: return
        // showType selects which stored scale-type string is parsed. LIST reads
        // listPictureScaleType and GRID reads gridPictureScaleType. An unknown name aborts the
        // bind.
        val type = try {
            when (showType) {
                ListViewShowType.LIST -> {
                    ListViewScaleType.valueOf(backgroundSourceListView.listPictureScaleType)
                }
                ListViewShowType.GRID -> {
                    ListViewScaleType.valueOf(backgroundSourceListView.gridPictureScaleType)
                }
            }
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
            return
        }
        // The picture is located at the source directory, then a folder named by tableId, then a
        // folder named by itemId, then the list or grid picture file name.
        val pictureDirectoryFile = File(
            NotesBackground.getNotesBackgroundSourceDirectoryPath(),
            backgroundItemEntity.tableId.toString()
        )
        val pictureDirectory = File(
            pictureDirectoryFile,
            backgroundItemEntity.itemId.toString()
        ).absolutePath
        val pictureFilePath = pictureDirectory + File.separator + when (showType) {
            ListViewShowType.LIST -> {
                backgroundSourceListView.listPictureSource
            }
            ListViewShowType.GRID -> {
                backgroundSourceListView.gridPictureSource
            }
        }
        //解析图片
        val options = BitmapFactory.Options()
        val bitmap = withContext(Dispatchers.IO) {
            BitmapFactory.decodeFile(pictureFilePath, options)
        }
        val bitmapWidth = options.outWidth
        val bitmapHeight = options.outHeight
        // Sizes are read from this view's last measure pass, so the view must already have been
        // measured. NO_SCALE_TO_RIGHT keeps these wrap-content sizes.
        val listViewLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        //设置显示方式
        when (type) {
            ListViewScaleType.HALF_WIDTH_RIGHT_BOTTOM_GRAVITY -> {
                // The image is half the view's width and keeps its aspect ratio. For example, a
                // 400 px wide view with a 300 by 200 bitmap gives width 200 and height 200 / 1.5 =
                // 133, anchored at the end and bottom.
                listViewLayoutParams.width = measuredWidth / 2
                listViewLayoutParams.height =
                    ((measuredWidth / 2) / (bitmapWidth / bitmapHeight.toFloat())).toInt()
                listViewLayoutParams.gravity = Gravity.END or Gravity.BOTTOM
            }
            ListViewScaleType.FULL_WIDTH_BOTTOM_GRAVITY -> {
                // The image is full width and keeps its aspect ratio. With a 400 px view and a 300
                // by 200 bitmap, the height is 266.
                listViewLayoutParams.width = measuredWidth
                listViewLayoutParams.height =
                    (measuredWidth / (bitmapWidth / bitmapHeight.toFloat())).toInt()
                listViewLayoutParams.gravity = Gravity.BOTTOM
            }
            ListViewScaleType.WIDTH_END_BOTTOM_GRAVITY -> {
                listViewLayoutParams.width = measuredWidth
                listViewLayoutParams.height =
                    (measuredWidth / (bitmapWidth / bitmapHeight.toFloat())).toInt()
                // With a 266 px tall image in a 200 px tall view, the overflow is 66, so topMargin
                // becomes -66. An image that fits leaves the margin at 0.
                val overflowHeight = listViewLayoutParams.height - measuredHeight
                if (overflowHeight > 0) {
                    listViewLayoutParams.topMargin = -overflowHeight
                }
                listViewLayoutParams.gravity = Gravity.END or Gravity.BOTTOM
            }
            ListViewScaleType.FULL_WIDTH_HEIGHT_END_BOTTOM_GRAVITY -> {
                // The image fits the width first and grows to the view height if it would be
                // shorter. For a 400 by 300 view and a 300 by 200 bitmap, the height 266 is below
                // 300, so it becomes 300 by 450. Overflow is then 0, so a negative margin only
                // appears when the width-fit height exceeds the view.
                var imageWidth = measuredWidth
                //图片宽高比
                val imageWidthHeightRatio = bitmapWidth / bitmapHeight.toFloat()
                var imageHeight = (imageWidth / imageWidthHeightRatio).toInt()
                //如果高度小于该控件高度，则按照该控件高度进行缩放
                if (imageHeight < measuredHeight) {
                    imageHeight = measuredHeight
                    imageWidth = (imageHeight * imageWidthHeightRatio).toInt()
                }
                listViewLayoutParams.width = imageWidth
                listViewLayoutParams.height = imageHeight
                val overflowHeight = listViewLayoutParams.height - measuredHeight
                if (overflowHeight > 0) {
                    listViewLayoutParams.topMargin = -overflowHeight
                }
                listViewLayoutParams.gravity = Gravity.END or Gravity.BOTTOM
            }
            // This sizing is identical to the previous case, except that gravity is bottom only,
            // so horizontal overflow is not pinned to the end.
            ListViewScaleType.FULL_WIDTH_HEIGHT_BOTTOM_GRAVITY -> {
                var imageWidth = measuredWidth
                //图片宽高比
                val imageWidthHeightRatio = bitmapWidth / bitmapHeight.toFloat()
                var imageHeight = (imageWidth / imageWidthHeightRatio).toInt()
                //如果高度小于该控件高度，则按照该控件高度进行缩放
                if (imageHeight < measuredHeight) {
                    imageHeight = measuredHeight
                    imageWidth = (imageHeight * imageWidthHeightRatio).toInt()
                }
                listViewLayoutParams.width = imageWidth
                listViewLayoutParams.height = imageHeight
                val overflowHeight = listViewLayoutParams.height - measuredHeight
                if (overflowHeight > 0) {
                    listViewLayoutParams.topMargin = -overflowHeight
                }
                listViewLayoutParams.gravity = Gravity.BOTTOM
            }
            ListViewScaleType.HEIGHT_END_BOTTOM_GRAVITY -> {
                // The image fits the height first. If that makes it narrower than the view, it is
                // refit to full width. For a 400 by 200 view and a 300 by 200 bitmap, the width
                // 300 is below 400, so it becomes 400 by 266, with overflow 66 and topMargin -66.
                listViewLayoutParams.width =
                    (measuredHeight * (bitmapWidth.toFloat() / bitmapHeight.toFloat())).toInt()
                listViewLayoutParams.height =
                    measuredHeight
                if (listViewLayoutParams.width < measuredWidth) {
                    listViewLayoutParams.width = measuredWidth
                    listViewLayoutParams.height =
                        (measuredWidth * (bitmapHeight.toFloat() / bitmapWidth.toFloat())).toInt()
                    val overflowHeight = listViewLayoutParams.height - measuredHeight
                    if (overflowHeight > 0) {
                        listViewLayoutParams.topMargin = -overflowHeight
                    }
                }
                listViewLayoutParams.gravity = Gravity.END or Gravity.BOTTOM
            }
            // This uses the same width-then-height sizing and the same bottom gravity as
            // FULL_WIDTH_HEIGHT_BOTTOM_GRAVITY.
            ListViewScaleType.HEIGHT_CENTER_GRAVITY -> {
                var imageWidth = measuredWidth
                //图片宽高比
                val imageWidthHeightRatio = bitmapWidth / bitmapHeight.toFloat()
                var imageHeight = (imageWidth / imageWidthHeightRatio).toInt()
                //如果高度小于该控件高度，则按照该控件高度进行缩放
                if (imageHeight < measuredHeight) {
                    imageHeight = measuredHeight
                    imageWidth = (imageHeight * imageWidthHeightRatio).toInt()
                }
                listViewLayoutParams.width = imageWidth
                listViewLayoutParams.height = imageHeight
                val overflowHeight = listViewLayoutParams.height - measuredHeight
                if (overflowHeight > 0) {
                    listViewLayoutParams.topMargin = -overflowHeight
                }
                listViewLayoutParams.gravity = Gravity.BOTTOM
            }
            // The image always matches the view height with no width fallback, so it may end up
            // narrower or wider than the view. It is anchored at the end and bottom.
            ListViewScaleType.NORMAL_HEIGHT_END_BOTTOM_GRAVITY -> {
                listViewLayoutParams.width =
                    (measuredHeight * (bitmapWidth.toFloat() / bitmapHeight.toFloat())).toInt()
                listViewLayoutParams.height =
                    measuredHeight
                listViewLayoutParams.gravity = Gravity.END or Gravity.BOTTOM
            }
            // This is the same height-only sizing as the previous case, anchored at the bottom
            // without end alignment.
            ListViewScaleType.NORMAL_HEIGHT_CENTER_BOTTOM_GRAVITY -> {
                listViewLayoutParams.width =
                    (measuredHeight * (bitmapWidth.toFloat() / bitmapHeight.toFloat())).toInt()
                listViewLayoutParams.height =
                    measuredHeight
                listViewLayoutParams.gravity = Gravity.BOTTOM
            }
            ListViewScaleType.NO_SCALE_TO_RIGHT -> {
                listViewLayoutParams.gravity = Gravity.END or Gravity.BOTTOM
            }
        }
        // All child and background changes happen on the main thread, after the file decode and
        // size calculations are done.
        withContext(Dispatchers.Main) {
            onBackgroundGridTypeSelectedListener?.invoke(null, BackgroundGridType.NONE)
            if (gridView != null) {
                removeView(gridView)
                gridView = null
            }
            if (pictureView == null) {
                pictureView = AppCompatImageView(context)
                addView(pictureView)
            }
            pictureView?.setImageBitmap(bitmap)
            pictureView?.layoutParams = listViewLayoutParams
            // The list source color replaces any color or gradient set earlier by
            // bindBackgroundColor in the same bind.
            setBackgroundColor(backgroundSourceListView.getColor())
        }
    }

    /**
     * Pass null to stop notifications. The listener is invoked on the main thread from inside the
     * bind methods.
     */
    fun setOnBackgroundGridTypeSelectedListener(
        listener: ((grid: BackgroundSourceGrid?, type: BackgroundGridType) -> Unit)?
    ) {
        onBackgroundGridTypeSelectedListener = listener
    }

    /**
     * 网格背景View
     */
    class GridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
        /**
         * _cellSize is the spacing between lines in pixels. It stays 0 until setGridSize runs, and
         * it must be positive before drawing because both draw loops advance by it.
         */
        private var _cellSize = 0f
        private var _lineColor = 0
        /**
         * _lineAlpha is stored on the 0 to 255 paint scale and defaults to fully opaque.
         */
        private var _lineAlpha = 255
        private var _lineWidth = 0f
        private val linePaint = Paint()
        private var isGridHeightTopAlignment: Boolean = true
        /**
         * surplusWidth and surplusHeight hold the leftover pixels after whole cells fit into the
         * measured size. Half of each is used as an offset to center the grid.
         */
        private var surplusWidth = 0f
        private var surplusHeight = 0f

        init {
            setBackgroundColor(Color.TRANSPARENT)
            linePaint.isAntiAlias = true
            // Color 0 followed by alpha 255 means that, before setLineColor is called, the lines
            // draw as opaque black. Stroke width 0 draws hairlines.
            linePaint.color = _lineColor
            linePaint.alpha = _lineAlpha
            linePaint.strokeWidth = _lineWidth
        }

        fun getLineColor(): Int {
            return _lineColor
        }

        /**
         * Setting the paint color also overwrites its alpha with the color's own alpha, so any
         * earlier setLineAlpha value is lost.
         */
        fun setLineColor(color: Int) {
            _lineColor = color
            linePaint.color = _lineColor
        }

        /**
         * The input is a percentage from 0 to 100. For example, 50 becomes (50 / 100 *
         * 255).toInt() = 127.
         */
        fun setLineAlpha(alphaPercentage: Int) {
            _lineAlpha = (alphaPercentage / 100f * 255).toInt()
            linePaint.alpha = _lineAlpha
        }

        fun getLineAlpha(): Int {
            return _lineAlpha
        }

        fun getLineWidth():Float{
            return _lineWidth
        }

        /**
         * The width is given in dp and converted to pixels with the system display metrics rather
         * than this view's resources.
         */
        fun setLineWidth(lineWidth: Float) {
            _lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                lineWidth, Resources.getSystem().displayMetrics)
            linePaint.strokeWidth = _lineWidth
        }

        fun getGridSize(): Float {
            return _cellSize
        }

        /**
         * A quarter of the already-converted line-width pixels is added to the size once it is
         * converted, so call setLineWidth first.
         */
        fun setGridSize(size: Float) {
            _cellSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size,
                Resources.getSystem().displayMetrics) + _lineWidth / 4
        }

        /**
         * When true, horizontal lines start half the leftover height down so the grid is
         * vertically centered. When false, they start at y = 0.
         */
        fun setGridHeightTopAlignment(isGridHeightTopAlignment: Boolean) {
            this.isGridHeightTopAlignment = isGridHeightTopAlignment
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // For example, a 410 px width with 40 px cells fits 10 whole cells and leaves 10 px,
            // so the first vertical line is drawn at x = 5.
            surplusWidth = measuredWidth - (measuredWidth / _cellSize).toInt() * _cellSize
            surplusHeight = measuredHeight - (measuredHeight / _cellSize).toInt() * _cellSize
            overallCellHeight = Math.abs(height - horizontalLineCurrentY)
        }

        /**
         * horizontalLineCurrentY is the loop cursor for horizontal lines. It keeps its last value
         * between draws and is reset at the start of each onDraw.
         */
        private var horizontalLineCurrentY = 0f
        private var overallCellHeight = 0f
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            var currentX = surplusWidth / 2
            // The condition <= width draws a final line on the right edge when the cells divide
            // the width exactly.
            while (currentX <= width) {
                canvas.drawLine(currentX, 0f, currentX, height.toFloat(), linePaint)
                currentX += _cellSize
            }
            horizontalLineCurrentY = if (isGridHeightTopAlignment) {
                surplusHeight / 2
            } else {
                0f
            }
            // The condition is strict, so no horizontal line is drawn at y equal to the height.
            while (horizontalLineCurrentY < height) {
                canvas.drawLine(0f, horizontalLineCurrentY, width.toFloat(),
                    horizontalLineCurrentY, linePaint)
                horizontalLineCurrentY += _cellSize
            }
        }
    }

    /**
     * 背景显示类型
     * LIST:列表显示
     * GRID:网格显示
     */
    enum class ListViewShowType {
        /**
         * LIST selects the list picture and scale-type fields, and GRID selects the grid ones.
         */
        LIST,
        GRID
    }

    /**
     * 背景网格样式类型
     */
    enum class BackgroundGridType {
        /**
         * NONE is what the listener receives whenever a color or picture bind removes the grid.
         */
        NONE,
        GRID_BACKGROUND,
        /**
         * These underline types parse and are reported to the listener, but this view draws
         * nothing for them.
         */
        EDITOR_TEXT_UNDERLINE_DASH,
        EDITOR_TEXT_UNDERLINE_POINT
    }

    /**
     * 背景图片显示类型
     */
    enum class BackgroundPictureScaleType {
        CENTER_CROP //图片居中裁剪显示

    }

    /**
     * 背景列表圖片顯示類型
     *
     * NO_SCALE_TO_RIGHT:不进行缩放，直接靠右侧，底部固定
     * FULL_WIDTH_BOTTOM_GRAVITY:保持宽高比缩放至与该控件等宽，底部固定
     * HALF_WIDTH_RIGHT_BOTTOM_GRAVITY:保持宽高比缩放至该控件一半宽度，底部与右侧固定
     * WIDTH_END_BOTTOM_GRAVITY:保持宽高比缩放至与该控件等宽，若缩放后的高度大于该控件高度，则向上偏移超出部分，底部与右侧固定
     * FULL_WIDTH_HEIGHT_END_BOTTOM_GRAVITY:保持宽高比缩放至与该控件等宽，若缩放后的高度小于该控件高度，则按该控件高度缩放，右侧与底部固定
     * FULL_WIDTH_HEIGHT_BOTTOM_GRAVITY:保持宽高比缩放至与该控件等宽，若缩放后的高度小于该控件高度，则按该控件高度缩放，底部固定
     * HEIGHT_END_BOTTOM_GRAVITY:保持宽高比缩放至与该控件高度等大，若宽度小于该控件宽度则按该控件宽度缩放，右侧与底部固定
     * HEIGHT_CENTER_GRAVITY:保持宽高比缩放至与该控件等宽，若高度不足则按该控件高度缩放，底部固定
     * NORMAL_HEIGHT_END_BOTTOM_GRAVITY:保持宽高比缩放至与该控件高度等大，右侧且底部固定
     * NORMAL_HEIGHT_CENTER_BOTTOM_GRAVITY:保持宽高比缩放至与该控件高度等大，底部固定
     */
    enum class ListViewScaleType {
        /**
         * Stored scale-type strings are matched to these constants by exact name through valueOf,
         * so renaming a constant breaks existing stored configs.
         */
        NO_SCALE_TO_RIGHT,
        WIDTH_END_BOTTOM_GRAVITY,
        FULL_WIDTH_BOTTOM_GRAVITY,
        FULL_WIDTH_HEIGHT_BOTTOM_GRAVITY,
        FULL_WIDTH_HEIGHT_END_BOTTOM_GRAVITY,
        HALF_WIDTH_RIGHT_BOTTOM_GRAVITY,
        HEIGHT_CENTER_GRAVITY,
        HEIGHT_END_BOTTOM_GRAVITY,
        NORMAL_HEIGHT_CENTER_BOTTOM_GRAVITY,
        NORMAL_HEIGHT_END_BOTTOM_GRAVITY
    }
}
