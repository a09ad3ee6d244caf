/*
 * Shows a floating, draggable menu of selection actions in two lists, one horizontal and one
 * vertical, and reports the tapped item to the listener. show() inflates a fresh layout, fills
 * both lists through the inner adapter, measures the content without limits and opens the window
 * centred on the given point. The touch interceptor adds the finger's raw movement to
 * locationX/locationY and passes every event to a gesture detector, whose onScroll moves the
 * window to that stored position. isTouchMove is cleared on each down and set once scrolling
 * starts, which lets the item click handler tell a tap from a drag.
 */
package com.fenvaro.note.doodle.weight.popup

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note.doodle.R
import com.fenvaro.note.doodle.data.enums.SelectionActionModeItem
import com.fenvaro.note.doodle.listener.OnTouchGestureListener
import com.fenvaro.note.doodle.touch.TouchGestureDetector

/**
 * When listener is null, taps still dismiss the window but report nothing.
 */
class DoodleSelectionPopupWindow(val context: Context, val listener: OnActionModeItemListener?) :
    PopupWindow() {
    /**
     * Both lists are assigned only inside show(), so reading them before the first show() throws.
     */
    private lateinit var verticalList: RecyclerView
    private lateinit var horizontalList: RecyclerView

    /**
     * True from the interceptor's ACTION_DOWN until its ACTION_UP; nothing in this class reads it.
     */
    var isTouching: Boolean = false
    /**
     * Cleared by the detector's onDown and set by onScroll, so it describes only the current
     * gesture.
     */
    var isTouchMove: Boolean = false


    /**
     * Screen position of the window's top-left corner; show() sets it, drag deltas shift it, and
     * onScroll applies it.
     */
    private var locationX: Int = 0
    private var locationY: Int = 0

    fun show(
        x: Int,
        y: Int,
        horizontalData: List<SelectionActionModeItem>,
        verticalData: List<SelectionActionModeItem>
    ) {
        // Each call inflates new views and adapters, so items from a previous show() do not carry
        // over.
        contentView =
            LayoutInflater.from(context).inflate(R.layout.popup_selection_menu, null, false)
        verticalList = contentView.findViewById(R.id.vertical_list)
        horizontalList = contentView.findViewById(R.id.horizontal_list)
        horizontalList.apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = SelectionActionModeItemAdapter()
        }
        verticalList.apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            adapter = SelectionActionModeItemAdapter()
        }
        val horizontalAdapter = horizontalList.adapter as SelectionActionModeItemAdapter
        horizontalAdapter.setData(horizontalData)
        val verticalAdapter = verticalList.adapter as SelectionActionModeItemAdapter
        verticalAdapter.setData(verticalData)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The interceptor always returns false, so touches still reach the item views and their
        // clicks fire.
        setTouchInterceptor(FloatingOnTouchListener())
        setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                android.R.color.transparent
            )
        )
        // Not focusable, so input focus stays with the window behind; touchable, so the
        // interceptor and the items still get touches.
        isFocusable = false
        isTouchable = true
        // UNSPECIFIED specs let the content report its natural size, which is needed to centre the
        // window before it is shown; for example, x = 500 and a measured width of 300 give
        // locationX = 350.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthMeasureSpec, heightMeasureSpec)
        // Center the popup on the given point
        locationX = x - contentView.measuredWidth / 2
        locationY = y - contentView.measuredHeight / 2
        showAtLocation(contentView, Gravity.NO_GRAVITY, locationX, locationY)
    }

    /**
     * Reads contentView in init, so it must be created after show() assigns contentView.
     */
    inner class FloatingOnTouchListener() : View.OnTouchListener, OnTouchGestureListener {
        private var downX = 0
        private var downY = 0
        private var x = 0
        private var y = 0
        private var touchGestureDetector: TouchGestureDetector? = null

        init {
            // Only down, scroll and tap callbacks matter here, so long press is turned off.
            touchGestureDetector = TouchGestureDetector(contentView.context, this)
            touchGestureDetector?.setLongPressEnabled(false)
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isTouching = true
                    x = event.rawX.toInt()
                    y = event.rawY.toInt()
                    downX = event.rawX.toInt()
                    downY = event.rawY.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Accumulate the drag offset; the window is moved in onScroll
                    val nowX = event.rawX.toInt()
                    val nowY = event.rawY.toInt()
                    // For example, a previous rawX of 100 and a new rawX of 112 give movedX = 12,
                    // and locationX grows by 12.
                    val movedX = nowX - x
                    val movedY = nowY - y
                    x = nowX
                    y = nowY
                    locationX += movedX
                    locationY += movedY
                }
                MotionEvent.ACTION_UP -> {
                    isTouching = false
                }
            }
            // The detector runs after locationX/locationY are updated, so onScroll moves the
            // window to the newest offset.
            touchGestureDetector?.onTouchEvent(event)
            return false
        }

        override fun onTouchActionDown(event: MotionEvent) {
        }

        override fun onTouchActionMove(event: MotionEvent) {
        }

        override fun onTouchActionUp(event: MotionEvent) {
        }


        override fun onTouchEventAfter(event: MotionEvent) {
        }

        override fun onTouchEventBefore(event: MotionEvent) {
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onScrollBegin(e: MotionEvent) {
        }

        override fun onDown(e: MotionEvent): Boolean {
            // Resetting here means a tap after an earlier drag dismisses the window again.
            isTouchMove = false
            return true
        }

        override fun onShowPress(e: MotionEvent) {
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            isTouchMove = true
            // Passing -1 for width and height keeps the window's current size and moves only its
            // position.
            update(locationX, locationY, -1, -1)
            return true
        }

        override fun onUp(e: MotionEvent) {
        }

        override fun onLongPress(e: MotionEvent) {
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // A fling is consumed without moving the window; only scroll steps move it.
            return true
        }
    }

    /**
     * An inner class, so its click handler can reach the outer listener, isTouchMove and
     * dismiss().
     */
    inner class SelectionActionModeItemAdapter :
        RecyclerView.Adapter<SelectionActionModeItemAdapter.ViewHolder>() {
        private var data: ArrayList<SelectionActionModeItem> = arrayListOf()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_selection_action_mode_menu, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The item is captured at bind time, so a click reports the item that was bound to
            // that row.
            val item = data [position]
            holder.title.text = item.title
            holder.title.setOnClickListener {
                listener?.onSelectionItemClick(item)
                // A click that ends a drag keeps the popup open
                if (!isTouchMove) {
                    dismiss()
                }
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Copies the given items into the adapter's own list and replaces anything held before.
         */
        fun setData(data: List<SelectionActionModeItem>) {
            this.data.clear()
            this.data.addAll(data)
            notifyItemRangeChanged(0, data.size - 1)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: AppCompatTextView = itemView.findViewById(R.id.item_title)
        }
    }

    /**
     * Called on every item tap, before the window decides whether to dismiss.
     */
    interface OnActionModeItemListener {
        fun onSelectionItemClick(item: SelectionActionModeItem)
    }
}
