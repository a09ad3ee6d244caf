/*
 * A ScrollView whose touch scrolling can be switched off and whose fling depends on a bound doodle
 * layout. While scrolling is disabled it neither intercepts nor handles touches, so those touches
 * reach its children.
 */
package com.fenvaro.note.doodle.weight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

open class DoodleScrollView : ScrollView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var doodleLayout: DoodleLayout? = null

    private var isScrollEnable = true

    fun setScrollEnable(isScrollEnable: Boolean) {
        this.isScrollEnable = isScrollEnable
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // && short-circuits, so while scrolling is disabled ScrollView never sees the event.
        return isScrollEnable && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isScrollEnable && super.onInterceptTouchEvent(ev)
    }

    /**
     * With no layout bound, doodleLayout?.isEnable is null, which is not false, so the view never
     * flings before bindDoodleLayout is called, though drags still scroll.
     */
    override fun fling(velocityY: Int) {
        // 仅在已绑定且涂鸦不可用时才惯性滑动
        if (doodleLayout?.isEnable == false) {
            super.fling(velocityY)
        }
    }

    fun bindDoodleLayout(doodleLayout: DoodleLayout) {
        this.doodleLayout = doodleLayout
    }
}
