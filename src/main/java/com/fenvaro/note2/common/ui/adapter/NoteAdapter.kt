/*
 * Binds each Note to an item_note row by first resetting the menu colours to the theme defaults,
 * optionally overriding them from a JSON file tied to the note's colour source, then running a
 * chain of bind helpers for title, pin, content preview, reminder, time, folder, thumbnail,
 * archive, selection, location and lock state. Several helpers read display toggles from
 * App.sharedPreferences on every bind, so a changed preference shows on the next rebind. A locked
 * note shows lockLayout, with copies of its title and time, and hides noteLayout. Selection mode
 * comes from the constructor flag.
 */
package com.fenvaro.note2.common.ui.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.color.data.NoteItemMenuColor
import com.fenvaro.note2.common.databinding.ItemNoteBinding
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.bean.Note
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File

/**
 * 笔记列表适配器
 *
 */
class NoteAdapter(isMultipleChoice: Boolean) :
    BaseAdapter<ItemNoteBinding, Note>(
        R.layout.item_note,
        InitNoteLinearLayout(isMultipleChoice),
        false,
        true
    ) {
    /**
     * Set once from the constructor argument and only read by bindSelectMode here, so every row in
     * this adapter shows or hides selectIv alike.
     */
    private var isSelected: Boolean = isMultipleChoice

    /**
     * Colours are reset to defaults before any override because rows are recycled; without the
     * reset a row last bound to a themed note would keep that note's colours.
     */
    override fun initBind(binding: ItemNoteBinding, t: MutableList<Note>, position: Int) {
        val note = t[position]
        val defaultMenuColor = ContextCompat.getColor(binding.timeIv.context, R.color.text_color4)
        binding.contentTv.setTextColor(ContextCompat.getColor(binding.contentTv.context, R.color.text_color2))
        binding.remindTv.setTextColor(defaultMenuColor)
        binding.timeIv.imageTintList = ColorStateList.valueOf(defaultMenuColor)
        binding.timeTv.setTextColor(defaultMenuColor)
        binding.folderIv.imageTintList = ColorStateList.valueOf(defaultMenuColor)
        binding.folderTv.setTextColor(defaultMenuColor)
        binding.locationIv.imageTintList = ColorStateList.valueOf(defaultMenuColor)
        binding.locationTv.setTextColor(defaultMenuColor)
        // Only notes with a colorItemSource look for a menu-colour file, e.g. item_id 7 gives
        // PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH/7/note_item_menu_source.json.
        note.colorItemSource?.let {
            val noteItemMenuFilePath = NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH + File.separator +
                it.item_id + File.separator + "note_item_menu_source.json"

            val file = File(noteItemMenuFilePath)

            // When the file is missing, the defaults set above stay in place.
            if (FileUtils.isFileExist(noteItemMenuFilePath)) {
                // 文件存在
                try {
                        val stringBuilder = file.readText()
                        val noteItemMenuColor = Gson().fromJson<NoteItemMenuColor>(stringBuilder,
                            object : TypeToken<NoteItemMenuColor>() {}.type)

                    // An empty contentColor falls back to text_color2, the same value as the reset
                    // above.
                    if (noteItemMenuColor.contentColor.isNotEmpty()) {
                        binding.contentTv.setTextColor(Color.parseColor(noteItemMenuColor.contentColor))
                    } else {
                        binding.contentTv.setTextColor(ContextCompat.getColor(binding.contentTv.context, R.color.text_color2))
                    }
                    // One bottomMenuColor tints all seven menu views: the remind text, the time,
                    // folder and location icons, and their texts.
                    if (noteItemMenuColor.bottomMenuColor.isNotEmpty()) {
                        binding.remindTv.setTextColor(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.timeIv.imageTintList = ColorStateList.valueOf(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.timeTv.setTextColor(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.folderIv.imageTintList = ColorStateList.valueOf(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.folderTv.setTextColor(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.locationIv.imageTintList = ColorStateList.valueOf(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.locationTv.setTextColor(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                    } else {
                        binding.remindTv.setTextColor(ContextCompat.getColor(binding.timeIv.context, R.color.text_color4))
                        binding.timeIv.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.timeIv.context, R.color.text_color4))
                        binding.timeTv.setTextColor(ContextCompat.getColor(binding.timeIv.context, R.color.text_color4))
                        binding.folderIv.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.timeIv.context, R.color.text_color4))
                        binding.folderTv.setTextColor(ContextCompat.getColor(binding.timeIv.context, R.color.text_color4))
                        binding.locationIv.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.timeIv.context, R.color.text_color4))
                        binding.locationTv.setTextColor(ContextCompat.getColor(binding.timeIv.context, R.color.text_color4))
                    }

                } catch (e: Exception) {
                    // Any failure is only logged, whether in reading the file, in Gson parsing or
                    // in Color.parseColor on a bad string. Colours already applied stay, so a
                    // valid contentColor with a bad bottomMenuColor leaves the content colour
                    // themed and the menu at defaults.
                    e.printStackTrace()
                }

            }
        }

        // Each helper sets the views it owns in its branches, so a recycled row does not keep
        // state from a previous note; bindLock then chooses between the locked and normal layouts.
        bindColor(binding, note)
        bindTitle(binding, note)
        bindTop(binding, note)
        bindContent(binding, note)
        bindRemind(binding, note)
        bindTime(binding, note)
        bindFolder(binding, note)
        bindThumbnail(binding, note)
        bindArchived(binding, note)
        bindSelectMode(binding)
        bindLocation(binding, note)
        bindLock(binding,note)
        binding.clickLayout.setOnClickListener {
            // The position passed is the one captured at bind time.
            mOnItemClickListener?.onItemClick(binding.root, note, position)
        }

        binding.clickLayout.setOnLongClickListener {
            // Returning true consumes the long press so the click listener does not also fire; the
            // whole list t is passed along with the note.
            mOnItemLongClickListener?.onItemLongClock(binding.root, t, note)
            true
        }


    }

    /**
     * 绑定颜色
     */
    private fun bindColor(binding: ItemNoteBinding, note: Note) {
        // Notes without a colour source get a default ColorItemSource of item_note_type 1 and a
        // #FFFFFF background.
        binding.colorBgView.setColorItemSource(note.colorItemSource ?: ColorItemSource(item_note_type = 1, item_note_bg = "#FFFFFF"), true)
    }

    /**
     * 绑定标题
     */
    private fun bindTitle(binding: ItemNoteBinding, note: Note) {
        // An empty title hides the whole title layout rather than showing a blank line.
        if (note.title.isEmpty()) {
            //标题为空隐藏
            binding.titleLayout.visibility = View.GONE
        } else {
            binding.titleTv.text = note.title
            binding.titleLayout.visibility = View.VISIBLE
        }
        if (note.isLocked){
            // lockTitleTv is only written for locked notes; for others it stays hidden because
            // bindLock sets lockLayout to GONE.
            binding.lockTitleTv.text = note.title
        }
    }

    /**
     * 绑定置顶图
     */
    private fun bindTop(binding: ItemNoteBinding, note: Note) {
        binding.titleTopIv.visibility = if (note.isTop) View.VISIBLE else View.GONE
        // Clears titleTv for empty titles so a recycled row does not keep the previous note's
        // title text.
        if (note.title.isEmpty()){
            binding.titleTv.text = ""
        }
        if (note.isLocked){
            binding.lockTitleTv.text = note.title
        }
    }

    /**
     * 绑定内容
     */
    private fun bindContent(binding: ItemNoteBinding, note: Note) {
        // The content preview is shown unless NOTE_CONTENT_SHOW has been set to false; its default
        // is true.
        if (App.sharedPreferences.getBoolean(Constants.NOTE_CONTENT_SHOW, true)) {
            if (note.isLocked){
                binding.contentTv.setText("")
                binding.contentTv.visibility = View.GONE
            }else{
                // Trimming happens before the markers are removed, so spaces next to a marker can
                // remain. For example, " [image] hi" trims to "[image] hi" and becomes " hi",
                // while content made only of markers such as "[image][file]" becomes empty and
                // hides the view.
                val content = note.content.trim().toString()
                    .replace("[image]", "")
                    .replace("[video]", "")
                    .replace("[file]", "")
                    .replace("[sketch]", "")
                    .replace("[SplitLine]", "")
                    .replace("\uFFFC", "") //文本框中的占位符
                if (content.isEmpty()) {
                    binding.contentTv.visibility = View.GONE
                } else {
                    binding.contentTv.setText(content)
                    binding.contentTv.visibility = View.VISIBLE
                }
            }
        } else {
            binding.contentTv.visibility = View.GONE
        }
    }

    /**
     * 绑定提醒时间
     */
    private fun bindRemind(binding: ItemNoteBinding, note: Note) {
        // An alertTime of 0 is treated as no reminder.
        if (note.alertTime == 0L) {
            binding.remindLayout.visibility = View.GONE
        } else {
            binding.remindTv.text = TimeUtils.formatNoteTime(note.alertTime)
            binding.remindLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 绑定时间
     */
    private fun bindTime(binding: ItemNoteBinding, note: Note) {
        val time: Long
        val drawable: Int
        // Only the exact stored value "creation" selects creationTime and the ic_item_ic_reminded
        // icon; a missing setting defaults to "last_modification", and any other value uses
        // lastUpdatedTime with the update icon.
        if (TextUtils.equals(App.sharedPreferences.getString(Constants.NOTE_LIST_SORT_STATE, "last_modification"), "creation")) {
            time = note.creationTime
            drawable = R.drawable.ic_item_ic_reminded
        } else {
            time = note.lastUpdatedTime
            drawable = R.drawable.ic_item_ic_reminded_update
        }
        val formatTime =
            TimeUtils.formatNoteTime(time)

        binding.timeIv.setImageResource(drawable)

        binding.timeTv.text = formatTime
        // Locked rows show the same formatted time in the lock layout.
        if (note.isLocked) {
            binding.lockTimeTv.text = formatTime
        }

    }


    /**
     * 绑定笔记本
     */
    private fun bindFolder(binding: ItemNoteBinding, note: Note) {
        val categoryShow: Boolean =
            App.sharedPreferences.getBoolean(Constants.NOTE_CATEGORY_SHOW, true)
        // The folder row is hidden when the note has no category or when NOTE_CATEGORY_SHOW is
        // false; that setting defaults to true.
        if (note.category != null && categoryShow) {
            binding.folderTv.text = note.category!!.name
            binding.folderLayout.visibility = View.VISIBLE
        } else {
            binding.folderLayout.visibility = View.GONE
        }
    }

    /**
     * 缩略图
     */
    private fun bindThumbnail(binding: ItemNoteBinding, note: Note) {
        // 判断非锁定笔记
        if (note.isLocked) {
            // INVISIBLE rather than GONE keeps the attachment area's space for locked notes.
            binding.attachmentLayout.visibility = View.INVISIBLE
        } else {
            val attachmentShow: Boolean =
                App.sharedPreferences.getBoolean(Constants.NOTE_ATTACHMENT_SHOW, true)
            val layoutParams = binding.attachmentLayout.layoutParams
            // Only the first attachment is shown. "recorder" and "audio" load the record drawable
            // and "file" loads the file drawable; "image", "video" and any other mineType load
            // attachment.path through Glide, centre-cropped with a cross-fade.
            if (note.attachments.size > 0 && attachmentShow) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.attachmentLayout.visibility = View.VISIBLE
                val attachment = note.attachments[0]

                // Glide is started with App.application, so the request follows the application's
                // lifecycle rather than a screen's.
                Glide.with(App.application)
                    .load(
                        when (attachment.mineType) {
                            "recorder" -> R.drawable.ic_home_record1
                            "file" -> R.drawable.ic_note_file1
                            "audio" -> R.drawable.ic_home_record1
                            "image" -> attachment.path
                            "video" -> attachment.path
                            else -> attachment.path
                        }
                    )
                    .apply(
                        RequestOptions()
                            .centerCrop()
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.attachmentIv)

                // The play overlay marks video attachments only, and the more-icon appears when
                // there are two or more attachments.
                binding.attachmentPlayIv.visibility =
                    if (attachment.mineType == "video") View.VISIBLE else View.GONE
                binding.attachmentMoreIv.visibility = if (note.attachments.size > 1) View.VISIBLE else View.GONE
            } else {
                // Without a shown attachment the area is cut to 1 pixel wide and made INVISIBLE,
                // so it takes almost no row width.
                layoutParams.width = 1
                binding.attachmentLayout.visibility = View.INVISIBLE
            }
            // The params object is assigned back so the width change is applied to the view.
            binding.attachmentLayout.layoutParams = layoutParams
        }

    }

    /**
     * 绑定归档
     */
    private fun bindArchived(binding: ItemNoteBinding, note: Note) {
        binding.archiveIv.visibility = if (note.isArchived) View.VISIBLE else View.GONE
    }

    /**
     * 位置信息
     */
    private fun bindLocation(binding: ItemNoteBinding, note: Note) {
        // A null or empty address hides the location row; the text is still assigned in both
        // cases.
        binding.locationLayout.visibility = if (note.address.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.locationTv.text = note.address
    }

    /**
     * 锁定笔记
     */
    private fun bindLock(binding: ItemNoteBinding, note: Note) {
        // The two layouts are always opposite: locked notes show only lockLayout, other notes only
        // noteLayout.
        binding.lockLayout.visibility = if (note.isLocked) View.VISIBLE else View.GONE
        binding.noteLayout.visibility = if (note.isLocked) View.GONE else View.VISIBLE
    }

    /**
     * 是否是选择模式、
     * 若是选择模式，则显示选择按钮
     */
    private fun bindSelectMode(binding: ItemNoteBinding) {
        binding.selectIv.visibility = if (isSelected) View.VISIBLE else View.GONE
    }

}
