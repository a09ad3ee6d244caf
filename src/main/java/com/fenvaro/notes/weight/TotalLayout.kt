/*
 * Shows a wrapping row of chips for a note: an optional alarm-time chip, an optional address chip
 * and any number of label chips, each built from its own inflated layout. Callers drive it through
 * bindAlarmTime, bindAddress and the label methods. The alarm chip is inserted at index 0 and the
 * address right after it, so labels trail at the end in the order added. The two chip fields are
 * the only record of which single chips exist, and every chip reports clicks through one shared
 * listener with a type code.
 */
package com.fenvaro.notes.weight

import android.content.Context
import android.content.res.Resources
import android.text.format.DateUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.fenvaro.notes.detail.total.layout.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import java.text.SimpleDateFormat

class TotalLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    /**
     * Date-only pattern that AlarmTimeView uses when the alarm is not today; it is built on first
     * use and shared by later calls.
     */
    private val mmddSdf by lazy { SimpleDateFormat("MM-dd") }

    /**
     * Used instead when the alarm falls on today, so a same-day alarm shows only its clock time,
     * e.g. 14:30.
     */
    private val hhmmSdf by lazy { SimpleDateFormat("HH:mm") }

    /**
     * Non-null exactly while the address chip is attached; bindAddress uses it to choose between
     * creating the chip and updating its text.
     */
    private var addressView: AddressView? = null

    /**
     * Non-null exactly while the alarm chip is attached; bindAlarmTime and bindAddress both read
     * it to decide positions.
     */
    private var alarmTimeView: AlarmTimeView? = null

    // Receives the clicked item type: 1 = address, 2 = label, 3 = alarm time
    var onTotalItemClickListener: ((Int) -> Unit)? = null

    /**
     * Children flow left to right and wrap onto a new line when the row is full.
     */
    init {
        flexDirection = FlexDirection.ROW
        flexWrap = FlexWrap.WRAP
    }

    fun bindAlarmTime(time: Long) {
        // Zero means no alarm: the chip is detached and the field cleared, so the next non-zero
        // time builds a fresh chip.
        if (time == 0L) {
            removeView(alarmTimeView)
            alarmTimeView = null
            return
        }
        if (alarmTimeView == null) {
            alarmTimeView = AlarmTimeView(context).apply {
                setAlarm(time)
            }
            // Index 0 keeps the alarm chip first even when an address chip already exists, which
            // then moves to index 1. Margins are 5dp on every side, converted with the system
            // display metrics, e.g. 15 px at density 3.
            addView(
                alarmTimeView,
                0,
                LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                    ).toInt()
                    marginStart = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                    ).toInt()
                    bottomMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                    ).toInt()
                    marginEnd = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                    ).toInt()
                })
        } else {
            // An existing chip only has its text refreshed, so its position in the row is kept.
            alarmTimeView?.setAlarm(time)
        }
    }

    fun bindAddress(address: String?) {
        // Both null and an empty string count as no address and remove the chip.
        if (address.isNullOrEmpty()) {
            removeView(addressView)
            addressView = null
            return
        }

        if (addressView == null) {
            addressView = AddressView(context).apply {
                setAddress(address)
            }
            val lp = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                ).toInt()
                marginStart = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                ).toInt()
                bottomMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                ).toInt()
                marginEnd = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                ).toInt()
            }
            // Address sits right after the alarm time when one is shown
            if (alarmTimeView != null) {
                addView(addressView, 1, lp)
            } else {
                addView(addressView, 0, lp)
            }
        } else {
            addressView?.setAddress(address)
        }
    }

    fun bindLabel(vararg labelNames: String) {
        // Walks backwards so that removing a child does not shift the indices still to visit.
        // Calling with no names clears all labels.
        var i = childCount - 1
        while (i >= 0) {
            val child = getChildAt(i)
            if (child is LabelView) {
                removeView(child)
            }
            i--
        }
        // Each name goes through addLabel, so repeated names in the arguments yield only one chip.
        labelNames.forEach { addLabel(it) }
    }

    fun addLabel(name: String) {
        // Normalises to the shown form so "work" and "#work" count as the same label.
        val shownName = if (name.startsWith("#")) name else "#$name"
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is LabelView) {
                if (child.getName() == shownName) return
            }
        }
        // No index is given, so new labels append after the alarm and address chips.
        addView(
            LabelView(context).apply {
                setName(name)
            }, LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                ).toInt()
                marginStart = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                ).toInt()
                bottomMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                ).toInt()
                marginEnd = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
                ).toInt()
            }
        )
    }

    fun removeLabel(name: String) {
        var i = childCount - 1
        while (i >= 0) {
            val child = getChildAt(i)
            if (child is LabelView) {
                // The name is normalised the same way as in addLabel; only the first match from
                // the end is removed, and addLabel already keeps names unique.
                if (child.getName() == when {
                        name.startsWith("#") -> name
                        else -> "#$name"
                    }
                ) {
                    removeView(child)
                    return
                }
            }
            i--
        }
    }

    companion object {}

    /**
     * Being an inner class lets the click handler read the outer onTotalItemClickListener at click
     * time, so a listener set after the chip was built still receives 1.
     */
    inner class AddressView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : LinearLayoutCompat(context, attrs, defStyleAttr) {

        private var textView: AppCompatTextView? = null

        init {
            inflate(context, R.layout.layout_total_item_address, this)
            textView = findViewById(R.id.total_address_layout_tv)
            setOnClickListener {
                onTotalItemClickListener?.invoke(1)
            }
        }

        fun setAddress(name: String) {
            textView?.text = name
        }
    }

    inner class LabelView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : LinearLayoutCompat(context, attrs, defStyleAttr) {

        private var textView: AppCompatTextView? = null

        init {
            inflate(context, R.layout.layout_total_item_label, this)
            textView = findViewById(R.id.total_label_layout_tv)
            setOnClickListener {
                onTotalItemClickListener?.invoke(2)
            }
        }

        /**
         * Adds the "#" prefix when missing, so getName returns the same form that addLabel and
         * removeLabel compare against.
         */
        fun setName(tagName: String) {
            textView?.text =
                if (tagName.startsWith("#")) tagName
                else "#$tagName"
        }

        /**
         * Returns the displayed text, so comparisons include the "#" prefix.
         */
        fun getName(): String? {
            return textView?.text?.toString()
        }
    }

    inner class AlarmTimeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : LinearLayoutCompat(context, attrs, defStyleAttr) {

        private var textView: AppCompatTextView? = null

        init {
            inflate(context, R.layout.layout_total_item_alarm, this)
            textView = findViewById(R.id.total_alarm_layout_tv)
            setOnClickListener {
                onTotalItemClickListener?.invoke(3)
            }
        }

        fun setAlarm(time: Long) {
            // DateUtils.isToday compares against the device's current day; e.g. an alarm today at
            // 14:30 shows 14:30, while one on the 3rd of May shows 05-03.
            textView?.text = if (DateUtils.isToday(time)) {
                hhmmSdf.format(time)
            } else {
                mmddSdf.format(time)
            }
        }
    }

}
