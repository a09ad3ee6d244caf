package com.fenvaro.tools.calendar

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.fenvaro.tools.calendar.model.Calendar

/**
 * A row or grid of day cells drawn on one canvas: the paints, the cell size, the days shown and
 * the selected one. A tap selects the cell under the last touch point.
 */
abstract class BaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), View.OnClickListener {

    internal var delegate: CalendarViewDelegate? = null

    var items: MutableList<Calendar> = ArrayList()

    var itemWidth = 0
    var itemHeight = 0
    var textBaseLine = 0f

    /**
     * Index in items of the selected day, or -1 when it is not shown here.
     */
    var selectedItem = -1

    val monthTextPaint = textPaint()
    val otherMonthTextPaint = textPaint()
    val toDayTextPaint = textPaint().apply { typeface = Typeface.DEFAULT_BOLD }
    val selectTextPaint = textPaint()
    val schemeBasicPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    protected var lastX = 0f
    protected var lastY = 0f

    init {
        setOnClickListener(this)
    }

    open fun setUp(delegate: CalendarViewDelegate) {
        this.delegate = delegate
        itemHeight = delegate.calendarItemHeight
        updateStyle()
    }

    fun updateStyle() {
        val delegate = delegate ?: return
        for (paint in arrayOf(monthTextPaint, otherMonthTextPaint, toDayTextPaint, selectTextPaint)) {
            paint.textSize = delegate.dayTextSize
        }
        monthTextPaint.color = delegate.currentMonthTextColor
        otherMonthTextPaint.color = delegate.otherMonthTextColor
        toDayTextPaint.color = delegate.curDayTextColor
        selectTextPaint.color = delegate.selectedTextColor
        selectedPaint.color = delegate.selectedThemeColor
        schemeBasicPaint.color = delegate.schemeColor
        val metrics = monthTextPaint.fontMetrics
        textBaseLine = itemHeight / 2f - (metrics.ascent + metrics.descent) / 2f
    }

    /**
     * Takes the marks of the shown days from the delegate's scheme map again.
     */
    fun update() {
        val delegate = delegate ?: return
        for (calendar in items) {
            calendar.schemeColor = delegate.schemeColorOf(calendar)
        }
        invalidate()
    }

    fun setSelectedCalendar(calendar: Calendar?) {
        selectedItem = items.indexOf(calendar)
    }

    fun isSelected(calendar: Calendar): Boolean {
        return selectedItem >= 0 && selectedItem < items.size && items[selectedItem] == calendar
    }

    /**
     * Called before the cells are drawn, once the cell size is known.
     */
    open fun onPreviewHook() {}

    open fun onDestroy() {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            lastX = event.x
            lastY = event.y
        }
        return super.onTouchEvent(event)
    }

    private fun textPaint() = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
}
