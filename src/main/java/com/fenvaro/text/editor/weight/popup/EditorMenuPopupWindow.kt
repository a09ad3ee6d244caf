/*
 * Shows a floating menu of four icon buttons near an item and forwards taps to the listener as
 * EditorMenu values. The user can drag the popup. While a drag is in progress the buttons lose
 * their click listeners, and the listeners are restored 500 ms after release if the popup is still
 * showing. show must run first, because the button fields stay null until it inflates the layout.
 */
package com.fenvaro.text.editor.weight.popup

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.fenvaro.text.editor.R
import com.fenvaro.text.editor.model.EditorMenu

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditorMenuPopupWindow(private val context: Context, private val onEditorMenuClickListener: OnEditorMenuClickListener) : PopupWindow(), View.OnClickListener {

    private var copyIv: AppCompatImageView? = null
    private var drawIv: AppCompatImageView? = null
    private var viewIv: AppCompatImageView? = null
    private var deleteIv: AppCompatImageView? = null

    companion object {
        /**
         * These values are pixels computed from the system display metrics. EDITOR_MENU_HEIGHT
         * becomes the popup height.
         */
        @JvmField
        var EDITOR_MENU_HEIGHT = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55F, Resources.getSystem().displayMetrics)

        @JvmField
        var EDITOR_MENU_CONTENT_HEIGHT = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41F, Resources.getSystem().displayMetrics)
    }

    /**
     * Has no effect before show, because drawIv is still null until then.
     */
    fun setDrawVisible(visible: Boolean) {
        drawIv?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setViewVisible(visible: Boolean) {
        viewIv?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Each call inflates a fresh layout and rebinds every button field.
     */
    fun show(itemWidth: Int, itemHeight: Int) {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.popup_editor_menu, null, false)

        copyIv = contentView.findViewById<View>(R.id.copy_iv) as AppCompatImageView?
        drawIv = contentView.findViewById<View>(R.id.draw_iv) as AppCompatImageView?
        viewIv = contentView.findViewById<View>(R.id.view_iv) as AppCompatImageView?
        deleteIv = contentView.findViewById<View>(R.id.delete_iv) as AppCompatImageView?

        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = EDITOR_MENU_HEIGHT.toInt()

        // Setting a listener makes the content view clickable, so taps that land between icons are
        // consumed.
        contentView.setOnClickListener {}
        copyIv?.setOnClickListener(this)
        drawIv?.setOnClickListener(this)
        viewIv?.setOnClickListener(this)
        deleteIv?.setOnClickListener(this)
        setTouchInterceptor(FloatingOnTouchListener())

        // 设置弹出窗口背景为透明色
        setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
        // A non-focusable popup does not take key focus from the window beneath it.
        isFocusable = false
        isTouchable = true

        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(w, h)

        // At density 2 with itemWidth 500 and itemHeight 300, x is 500 - 12 = 488 and y is 300 +
        // 82 - 50 = 332. With NO_GRAVITY these are offsets from the window's top-left corner.
        locationX =
            itemWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6F, Resources.getSystem().displayMetrics).toInt()
        locationY =
            itemHeight + EDITOR_MENU_CONTENT_HEIGHT.toInt() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25F, Resources.getSystem().displayMetrics)
                .toInt()

        // The animation style is set before showAtLocation so that it applies to this show.
        this.animationStyle = R.style.PopupAnimationCombo
        showAtLocation(contentView, Gravity.NO_GRAVITY, locationX, locationY)
    }

    /**
     * There is at most one pending re-enable. Each new drag or release cancels the earlier one.
     */
    private var resetClickJob: Job? = null
    /**
     * The popup's current offsets. Drag deltas accumulate into them.
     */
    private var locationX = 0
    private var locationY = 0
    var isTouching = false
    var isTouchMove = false

    inner class FloatingOnTouchListener : View.OnTouchListener {
        private var x = 0
        private var y = 0
        private var downX = 0
        private var downY = 0

        private var touchGestureDetector: GestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                // Clears the drag flag at the start of every gesture.
                override fun onDown(e: MotionEvent): Boolean {
                    isTouchMove = false
                    return true
                }

                // This runs only after movement passes the touch slop. onTouch has already added
                // the delta, so earlier sub-slop movement is applied here in one jump.
                override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    // Disable the menu buttons while the popup is being dragged
                    if (!isTouchMove) {
                        resetClickJob?.cancel()

                        copyIv?.setOnClickListener(null)
                        drawIv?.setOnClickListener(null)
                        viewIv?.setOnClickListener(null)
                        deleteIv?.setOnClickListener(null)
                    }
                    isTouchMove = true
                    // Passing -1 for width and height keeps the popup's current size.
                    update(locationX, locationY, -1, -1)
                    return true
                }

            })

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isTouching = true
                    // x and y hold the last raw screen position, used to compute each move delta.
                    x = event.rawX.toInt()
                    y = event.rawY.toInt()
                    downX = event.rawX.toInt()
                    downY = event.rawY.toInt()

                }

                MotionEvent.ACTION_MOVE -> {
                    val newX = event.rawX.toInt()
                    val newY = event.rawY.toInt()
                    // A move from rawX 100 to 130 gives dx = 30 and shifts locationX by 30.
                    val dx = newX - x
                    val dy = newY - y
                    x = newX
                    y = newY
                    locationX += dx
                    locationY += dy
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isTouching = false
                    if (isTouchMove) {
                        resetClickJob?.cancel()

                        // Re-enable the menu buttons shortly after the drag ends
                        resetClickJob = CoroutineScope(Dispatchers.Main).launch {
                            delay(500)
                            if (isShowing) {
                                copyIv?.setOnClickListener(this@EditorMenuPopupWindow)
                                drawIv?.setOnClickListener(this@EditorMenuPopupWindow)
                                viewIv?.setOnClickListener(this@EditorMenuPopupWindow)
                                deleteIv?.setOnClickListener(this@EditorMenuPopupWindow)
                            }

                        }
                    }
                }
            }
            // The detector sees the event after the location has been updated. Returning false
            // lets the popup dispatch the touch normally, so buttons can still be clicked.
            touchGestureDetector.onTouchEvent(event)
            return false
        }
    }

    /**
     * Ids that match no button, and a null view, are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.copy_iv -> {
                onEditorMenuClickListener.onClick(EditorMenu.COPY)
            }

            R.id.draw_iv -> {
                onEditorMenuClickListener.onClick(EditorMenu.DRAW)

            }

            R.id.view_iv -> {
                onEditorMenuClickListener.onClick(EditorMenu.VIEW)
            }

            R.id.delete_iv -> {
                onEditorMenuClickListener.onClick(EditorMenu.DELETE)
            }
        }
    }

    /**
     * Being a fun interface, the listener can be given as a lambda.
     */
    fun interface OnEditorMenuClickListener {
        fun onClick(editorMenu: EditorMenu)
    }
}
