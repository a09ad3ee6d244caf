/*
 * Lays out a wrapping row of chips for a note: an optional alarm-time chip, an optional address
 * chip and any number of "#" label chips, each with 5dp margins on every side. The bind methods
 * create a chip on first use, update its text on later calls and remove it when given the empty
 * value. They keep the alarm chip first and the address chip next, and append labels after both.
 * Every chip's tap reports a fixed code through the one listener held by the outer layout.
 */
package com.fenvaro.note2.detail.weight

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.detail.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

// Converts a dp value to pixels
private val Int.px: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics
    ).toInt()

class TotalLayout @JvmOverloads constructor
    (
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    companion object

    // The chips read this at tap time, so a listener set after they exist still gets their taps.
    // While it is null, taps do nothing.
    private var onTotalItemClickListener: ((Int) -> Unit)? = null
    // Kept so later calls update or remove the same chip instead of adding another, and so
    // bindAddress knows whether index 0 is already taken.
    private var alarmTimeView: AlarmTimeView? = null
    private var addressView: AddressView? = null

    init {
        flexDirection = FlexDirection.ROW
        flexWrap = FlexWrap.WRAP
    }

    fun bindAlarmTime(time: Long) {
        // A time of 0 means no alarm. The chip is detached and the reference cleared, so the next
        // non-zero time builds a fresh chip.
        if (time == 0L) {
            removeView(alarmTimeView)
            alarmTimeView = null
        } else {
            if (alarmTimeView == null) {
                alarmTimeView = AlarmTimeView(context)
                alarmTimeView?.setAlarm(time)
                LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The dp extension truncates, e.g. 5dp at density 2.75 gives 13.75, so 13px.
                    topMargin = 5.px
                    setMarginStart(5.px)
                    bottomMargin = 5.px
                    setMarginEnd(5.px)
                }.also {
                    // Index 0 puts the alarm chip ahead of any address or label chips already
                    // present.
                    addView(alarmTimeView, 0, it)
                }
            } else {
                alarmTimeView?.setAlarm(time)
            }
        }
    }

    fun bindAddress(address: String?) {
        // Only null clears the chip. An empty string still shows an empty address chip.
        if (address == null) {
            removeView(addressView)
            addressView = null
        } else {
            if (addressView == null) {
                addressView = AddressView(context)
                addressView?.setAddress(address)
                LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 5.px
                    setMarginStart(5.px)
                    bottomMargin = 5.px
                    setMarginEnd(5.px)
                }.also {
                    // The address goes right after the alarm chip when there is one, otherwise
                    // first, so labels always follow both.
                    if (alarmTimeView != null) {
                        addView(addressView, 1, it)
                    } else {
                        addView(addressView, 0, it)
                    }
                }
            } else {
                addressView?.setAddress(address)
            }
        }
    }

    // Replaces every label chip with the given names in order. Repeats collapse because addLabel
    // skips duplicates, e.g. ("work", "#work") leaves a single "#work".
    fun bindLabel(vararg labelNames: String) {
        // 将label清空
        for (index in childCount - 1 downTo 0) {
            // Walking down from the last child keeps unvisited indexes valid while chips are
            // removed. Alarm and address chips stay.
            getChildAt(index).takeIf { it is LabelView }?.let {
                removeView(it)
            }
        }
        // 然后重新绑定
        labelNames.forEach(this::addLabel)
    }

    fun addLabel(name: String) {
        // Labels are displayed with a leading "#"
        val labelName = if (name.startsWith("#")) name else "#$name"
        for (index in 0 until childCount) {
            getChildAt(index).takeIf { it is LabelView }?.let {
                if ((it as LabelView).getName() == labelName) {
                    return
                }
            }
        }
        // The raw name is passed because setName adds the "#" itself. With no index given, the
        // chip is appended after everything else.
        LabelView(context).apply {
            setName(name)
        }.also {
            LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 5.px
                setMarginStart(5.px)
                bottomMargin = 5.px
                setMarginEnd(5.px)
            }.run {
                addView(it, this)
            }
        }
    }

    fun removeLabel(name: String) {
        // Removes only the last matching chip and stops; a name with no match changes nothing.
        for (index in childCount - 1 downTo 0) {
            getChildAt(index).takeIf { it is LabelView }?.let {
                var labelName = name
                if (!name.startsWith("#")) {
                    labelName = "#$name"
                }
                if ((it as LabelView).getName() == labelName) {
                    removeView(it)
                    return
                }
            }
        }
    }


    // Java callers see this setter as setOnTotalItemClickListenerOf.
    @JvmName("setOnTotalItemClickListenerOf")
    fun setOnTotalItemClickListener(listener: ((Int) -> Unit)?) {
        onTotalItemClickListener = listener
    }

    // Inner, so its tap handler can reach the outer layout's listener.
    inner class AlarmTimeView(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : LinearLayoutCompat(context, attrs, defStyleAttr) {

        private var textView: AppCompatTextView? = null

        init {
            inflate(context, R.layout.total_alarm_layout, this)
            textView = findViewById(R.id.total_alarm_layout_tv)
            setOnClickListener {
                // 3: alarm item clicked
                onTotalItemClickListener?.invoke(3)
            }
        }

        fun setAlarm(time: Long) {
            textView?.text = TimeUtils.formatNoteTime(time)
        }
    }

    inner class AddressView(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : LinearLayoutCompat(context, attrs, defStyleAttr) {

        private var textView: AppCompatTextView? = null

        init {
            inflate(context, R.layout.total_address_layout, this)
            textView = findViewById(R.id.total_address_layout_tv)
            setOnClickListener {
                // 1: address item clicked
                onTotalItemClickListener?.invoke(1)
            }
        }

        fun setAddress(name: String) {
            textView?.text = name
        }
    }

    inner class LabelView(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : LinearLayoutCompat(context, attrs, defStyleAttr) {

        private var textView: AppCompatTextView? = null

        init {
            inflate(context, R.layout.total_label_layout, this)
            textView = findViewById(R.id.total_label_layout_tv)
            setOnClickListener {
                // 2: label item clicked
                onTotalItemClickListener?.invoke(2)
            }
        }

        fun setName(tagName: String) {
            var labelName = tagName
            if (!tagName.startsWith("#")) {
                labelName = "#$tagName"
            }
            textView?.text = labelName
        }

        /**
         * Returns the shown text including the "#", which addLabel and removeLabel compare
         * against.
         */
        fun getName(): String? {
            return textView?.text?.toString()
        }
    }

}
