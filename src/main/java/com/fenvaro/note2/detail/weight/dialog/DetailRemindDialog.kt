/*
 * Lets the user pick a reminder date and time for a note, then either schedules an exact alarm
 * that broadcasts to AlarmReceiver with the note id, or cancels an existing one. A Builder carries
 * the note and callbacks, and build() passes it through the secondary constructor. initView seeds
 * the shared dateTimeCalendar from the note and wires every control. The hour presets, the date
 * picker and the time picker all edit that one calendar, and the positive button reads it when
 * scheduling.
 */
package com.fenvaro.note2.detail.weight.dialog

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.AlarmManagerCompat
import com.fenvaro.note2.common.base.BaseDialogFragment
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.DateUtils
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.DialogDetailRemindBinding
import com.fenvaro.note2.detail.receiver.AlarmReceiver
import java.util.Calendar

class DetailRemindDialog() : BaseDialogFragment<DialogDetailRemindBinding>(), View.OnClickListener {
    lateinit var dataBinding: DialogDetailRemindBinding
    lateinit var builder: Builder
    /**
     * The single pending reminder value that every control edits and the positive button reads;
     * initView overwrites its construction-time "now" before any control can change it.
     */
    var dateTimeCalendar: Calendar = Calendar.getInstance()

    constructor(builder: Builder) : this() {
        this.builder = builder
    }

    override fun getChildLayoutId(): Int {
        return R.layout.dialog_detail_remind
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    @SuppressLint("ScheduleExactAlarm")
    override fun initView(binding: DialogDetailRemindBinding) {
        dataBinding = binding
        // The no-arg constructor, used when the framework re-creates the dialog, sets no builder;
        // with no note or callbacks, such a dialog closes itself.
        if (!::builder.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        setTitleVisible(false)
        setNegativeListener {
            dismiss()
        }
        setPositiveListener {
            // Only a time that DateUtils.isFuture accepts gets an alarm; otherwise a toast shows,
            // and the dialog still closes at the dismiss below.
            if (DateUtils.isFuture(dateTimeCalendar.timeInMillis)) {
                @SuppressLint("WrongConstant") val alarmManager =
                    requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // Below Android 12 (S), the exact alarm is scheduled without a permission check.
                // From S on, canScheduleExactAlarms gates it, and if it returns false only a toast
                // shows and onPositiveClickListener is not called.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    val intent = Intent(requireContext(), AlarmReceiver::class.java)
                    intent.putExtra("note_id", builder.note?.noteId)
                    // The request code is the note id, or the current millisecond clock truncated
                    // by toInt() when there is no note. FLAG_UPDATE_CURRENT makes a second
                    // schedule for the same note replace the extra on the existing PendingIntent
                    // instead of adding another.
                    val broadcast = PendingIntent.getBroadcast(
                        requireActivity(),
                        (builder.note?.noteId ?: System.currentTimeMillis()).toInt(),
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    try {
                        // Any exception from scheduling is printed and swallowed, and the flow
                        // continues to the callback below.
                        AlarmManagerCompat.setExactAndAllowWhileIdle(
                            alarmManager,
                            AlarmManager.RTC_WAKEUP,
                            dateTimeCalendar.timeInMillis,
                            broadcast
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Reports the chosen time in epoch milliseconds to the caller.
                    builder.onPositiveClickListener?.invoke(dateTimeCalendar.timeInMillis)
                } else {
                    if (alarmManager.canScheduleExactAlarms()) {
                        val intent = Intent(requireContext(), AlarmReceiver::class.java)
                            intent.putExtra("note_id", builder.note?.noteId)
                            val broadcast = PendingIntent.getBroadcast(
                                requireActivity(),
                                (builder.note?.noteId
                                    ?: System.currentTimeMillis()).toInt(),
                                intent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                            try {
                                AlarmManagerCompat.setExactAndAllowWhileIdle(
                                    alarmManager,
                                    AlarmManager.RTC_WAKEUP,
                                    dateTimeCalendar.timeInMillis,
                                    broadcast
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        builder.onPositiveClickListener?.invoke(dateTimeCalendar.timeInMillis)

                    } else {
                        Toast.makeText(
                            requireContext(),
                            "Lack of precise alarm permission",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }


            } else {
                Toast.makeText(
                    requireContext(),
                    toResString(com.fenvaro.strings4note2.R.string.custom_snooze_time_passed_message),
                    Toast.LENGTH_SHORT
                ).show()
            }
            dismiss()
        }
        // Hands the builder's dismiss callback to the base class through mOnDialogDismiss.
        mOnDialogDismiss = builder.onDialogDismiss
        val note = builder.note
        if (note != null && note.alertTime == 0L) {
            // No reminder yet: default to the next half or full hour
            dateTimeCalendar.timeInMillis = System.currentTimeMillis()
            val minute = dateTimeCalendar.get(Calendar.MINUTE)
            // Worked example, using the current time: at 10:17 the offset is 13, giving 10:30. At
            // 10:45 it is 15, giving 11:00. At exactly 10:30 the check 30 > 30 fails, so the
            // offset is 30, giving 11:00. Seconds and milliseconds from now are kept.
            val offset: Int = if (30 > minute) {
                30 - minute
            } else {
                60 - minute
            }
            dateTimeCalendar.add(Calendar.MINUTE, offset)
        } else {
            // A note that already has a reminder starts from its alertTime. A null note also lands
            // here and sets the calendar to epoch 0.
            dateTimeCalendar.timeInMillis = builder.note?.alertTime ?: 0L
        }
        // The elvis binds tighter than >, so this reads (alertTime ?: 0) > 0. The remove icon
        // shows only when a reminder already exists.
        val date = if (builder.note?.alertTime ?: 0 > 0) {
            binding.removeIv.visibility = View.VISIBLE
            builder.note?.alertTime ?: 0
        } else {
            binding.removeIv.visibility = View.GONE
            dateTimeCalendar.timeInMillis
        }
        binding.dateTv.text = TimeUtils.format_MM_DD(date)
        binding.weekTv.text = TimeUtils.formatWeek(date)
        binding.timeTv.text = TimeUtils.format_HH_mm(date)
        binding.removeIv.setOnClickListener {
            try {
                @SuppressLint("WrongConstant") val alarmManager =
                    requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent: Intent = Intent(
                    context,
                    AlarmReceiver::class.java
                )
                // This rebuilds the scheduling PendingIntent's identity with the same receiver
                // component and request code. Intent extras take no part in PendingIntent
                // matching, so leaving out note_id still finds the scheduled one.
                val broadcast = PendingIntent.getBroadcast(
                    context,
                    (builder.note?.noteId ?: System.currentTimeMillis()).toInt(),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                // The alarm is cancelled first and the PendingIntent itself second, so the same
                // broadcast is removed from AlarmManager before it is invalidated.
                alarmManager.cancel(broadcast)
                broadcast.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This mutates the builder's note object in place, so the listener below receives the
            // note with alertTime already cleared.
            builder.note?.alertTime = 0
            builder.onRemindRemoveListener?.invoke(builder.note)
            dismiss()
        }
        binding.time10Tv.setOnClickListener(this)
        binding.time12Tv.setOnClickListener(this)
        binding.time14Tv.setOnClickListener(this)
        binding.time16Tv.setOnClickListener(this)
        binding.time18Tv.setOnClickListener(this)
        binding.dateIv.setOnClickListener(this)
        binding.timePickerIv.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        setDialogPadding()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.time10_tv -> {
                // The displayed time is copied from the button's own label, not formatted from the
                // hour, so the label text and the hour passed here must agree.
                val remind10Time = (v as AppCompatTextView).text.toString()
                remindTime(10, remind10Time, dataBinding.timeTv)
            }

            R.id.time12_tv -> {
                val remind12Time = (v as AppCompatTextView).text.toString()
                remindTime(12, remind12Time, dataBinding.timeTv)
            }

            R.id.time14_tv -> {
                val remind14Time = (v as AppCompatTextView).text.toString()
                remindTime(14, remind14Time, dataBinding.timeTv)
            }

            R.id.time16_tv -> {
                val remind16Time = (v as AppCompatTextView).text.toString()
                remindTime(16, remind16Time, dataBinding.timeTv)
            }

            R.id.time18_tv -> {
                val remind18Time = (v as AppCompatTextView).text.toString()
                remindTime(18, remind18Time, dataBinding.timeTv)
            }

            R.id.date_iv -> {
                // The picker opens on the calendar's current date. Calendar months are zero-based
                // on both sides, and set(year, month, day) leaves hour and minute untouched.
                val datePickerDialog = DatePickerDialog(
                    requireContext(), { _, year, monthOfYear, dayOfMonth ->
                        dateTimeCalendar.set(year, monthOfYear, dayOfMonth)
                        val dateTimeInMillis = dateTimeCalendar.timeInMillis
                        dataBinding.dateTv.text = TimeUtils.format_MM_DD(dateTimeInMillis)
                        dataBinding.weekTv.text = TimeUtils.formatWeek(dateTimeInMillis)
                    },
                    dateTimeCalendar[Calendar.YEAR],
                    dateTimeCalendar[Calendar.MONTH],
                    dateTimeCalendar[Calendar.DATE]
                )
                datePickerDialog.show()
            }

            R.id.time_picker_iv -> {
                // This is a 24-hour picker. It replaces only the hour and minute, so the date and
                // any leftover seconds stay as they were.
                val timePickerDialog = TimePickerDialog(
                    requireContext(), { _, hourOfDay, minute ->
                        dateTimeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        dateTimeCalendar.set(Calendar.MINUTE, minute)
                        val dateTimeInMillis = dateTimeCalendar.timeInMillis
                        dataBinding.timeTv.text = TimeUtils.format_HH_mm(dateTimeInMillis)

                    },
                    dateTimeCalendar.get(Calendar.HOUR_OF_DAY),
                    dateTimeCalendar.get(Calendar.MINUTE),
                    true
                )
                timePickerDialog.show()
            }

        }
    }

    /**
     * Only the hour of the current calendar day changes. Example: picking 14 at 16:05 yields 14:00
     * of the same day, not the next day, so confirming it reaches the "time passed" toast. Seconds
     * are not reset.
     */
    fun remindTime(hour: Int, txt: String, remindTimeTv: TextView) {
        dateTimeCalendar.set(Calendar.HOUR_OF_DAY, hour)
        dateTimeCalendar.set(Calendar.MINUTE, 0)
        remindTimeTv.text = txt
    }


    /**
     * Builder fields are read when the dialog uses them, not copied. The note and callbacks used
     * in the click handlers are therefore whatever the builder holds at click time.
     */
    open class Builder {
        var note: Note? = null
        var onPositiveClickListener: ((remindTime: Long) -> Unit)? = null
        var onRemindRemoveListener: ((note: Note?) -> Unit)? = null
        var onDialogDismiss: (() -> Unit)? = null
        fun build(): DetailRemindDialog {
            return DetailRemindDialog(this)
        }
    }
}
