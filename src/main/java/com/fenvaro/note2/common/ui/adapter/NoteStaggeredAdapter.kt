/*
 * Binds Note records into recycled staggered-grid cards. initBind first puts the card's text and
 * icon colours back to the theme defaults and may then override them from a per-colour-source JSON
 * file. It then runs a fixed sequence of bind helpers, each covering one region of the card, and
 * wires click and long-click to the listeners held by BaseAdapter. Several helpers read display
 * switches from App.sharedPreferences on every bind, so a changed preference shows on the next
 * rebind. Views are reused between notes, so most helpers set both the shown and hidden state.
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
import com.fenvaro.note2.common.databinding.ItemNoteStaggeredBinding
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.bean.Note
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class NoteStaggeredAdapter(
    isMultipleChoice: Boolean
) :
    BaseAdapter<ItemNoteStaggeredBinding, Note>(
        R.layout.item_note_staggered,
        InitNoteStaggeredLayout(isMultipleChoice),
        false,
        false
    )  {

    /**
     * Copied from the constructor argument in init and only read by bindSelectMode, so it stays
     * fixed for the adapter's lifetime.
     */
    private var isSelected: Boolean = false

    init {
        this.isSelected = isMultipleChoice
    }

    /**
     * Reads the note at position from t. The click listeners below capture this note and position
     * when the card is bound, not when it is clicked.
     */
    override fun initBind(binding: ItemNoteStaggeredBinding, t: MutableList<Note>, position: Int) {
        val note = t[position]
        // Runs before any theme lookup so a reused holder that last showed a themed note does not
        // keep those colours when this note has no colour source, its JSON file is missing, or
        // parsing fails.
        resetItemColors(binding)
        note.colorItemSource?.let { colorItemSource ->
            val filePath =  NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH +File.separator+colorItemSource.item_id+File.separator+ "note_item_menu_source.json"
            val file = File(filePath)
            // When the file is absent, the defaults from resetItemColors stay in place.
            if (FileUtils.isFileExist(filePath)) {
                // Catches read errors, malformed JSON, a null result on an empty file, and the
                // IllegalArgumentException from Color.parseColor on a bad string. Colours applied
                // before the failure stay on the card, so a valid contentColor with an invalid
                // bottomMenuColor gives a mix of themed and default colours.
                try {
                    val gson = Gson()
                    val colorJsonText = file.readText()
                    val noteItemMenuColor: NoteItemMenuColor  = gson.fromJson(colorJsonText, object :
                        TypeToken<NoteItemMenuColor>() {}.type)
                    // An empty contentColor falls back to text_color2, the same value
                    // resetItemColors sets.
                    if (noteItemMenuColor.contentColor.isNotEmpty()) {
                        binding.contentTv.setTextColor(Color.parseColor(noteItemMenuColor.contentColor))
                    } else {
                        binding.contentTv.setTextColor(
                            ContextCompat.getColor(
                                binding.contentTv.context,
                                R.color.text_color2
                            )
                        )
                    }
                    // One bottomMenuColor drives the reminder text and the time, folder and
                    // location icon tints and labels. The string is parsed again for each view.
                    if (noteItemMenuColor.bottomMenuColor.isNotEmpty()) {
                        binding.remindTv.setTextColor(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.timeIv.imageTintList = ColorStateList.valueOf(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.timeTv.setTextColor(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.folderIv.imageTintList = ColorStateList.valueOf(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.folderTv.setTextColor(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.locationIv.imageTintList = ColorStateList.valueOf(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                        binding.locationTv.setTextColor(Color.parseColor(noteItemMenuColor.bottomMenuColor))
                    } else {
                        binding.remindTv.setTextColor(
                            ContextCompat.getColor(
                                binding.timeIv.context,
                                R.color.text_color4
                            )
                        )
                        binding.timeIv.imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                binding.timeIv.context,
                                R.color.text_color4
                            )
                        )
                        binding.timeTv.setTextColor(
                            ContextCompat.getColor(
                                binding.timeIv.context,
                                R.color.text_color4
                            )
                        )
                        binding.folderIv.imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                binding.timeIv.context,
                                R.color.text_color4
                            )
                        )
                        binding.folderTv.setTextColor(
                            ContextCompat.getColor(
                                binding.timeIv.context,
                                R.color.text_color4
                            )
                        )
                        binding.locationIv.imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                binding.timeIv.context,
                                R.color.text_color4
                            )
                        )
                        binding.locationTv.setTextColor(
                            ContextCompat.getColor(
                                binding.timeIv.context,
                                R.color.text_color4
                            )
                        )
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        // Order matters. bindTop can force titleLayout visible after bindTitle hid it, and
        // bindLock then hides the whole noteLayout for locked notes whatever the earlier helpers
        // set.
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
        bindLock(binding, note)
        binding.clickLayout.setOnClickListener {
            // Reports binding.root as the clicked view and the bind-time position.
            mOnItemClickListener?.onItemClick(binding.root, note, position)
        }
        binding.clickLayout.setOnLongClickListener {
            // Passes the full list t along with the note. Returning true consumes the long press,
            // so no click fires after it.
            mOnItemLongClickListener?.onItemLongClock(binding.root, t, note)
            true
        }
    }

    private fun resetItemColors(binding: ItemNoteStaggeredBinding) {
        val contentColor = ContextCompat.getColor(binding.contentTv.context, R.color.text_color2)
        val menuColor = ContextCompat.getColor(binding.timeIv.context, R.color.text_color4)
        binding.contentTv.setTextColor(contentColor)
        binding.remindTv.setTextColor(menuColor)
        binding.timeIv.imageTintList = ColorStateList.valueOf(menuColor)
        binding.timeTv.setTextColor(menuColor)
        binding.folderIv.imageTintList = ColorStateList.valueOf(menuColor)
        binding.folderTv.setTextColor(menuColor)
        binding.locationIv.imageTintList = ColorStateList.valueOf(menuColor)
        binding.locationTv.setTextColor(menuColor)
    }

    /**
     * Notes without a colour source get a default source with item_note_type 1 and a white
     * background. post delays both calls until the view's message queue runs them, after this bind
     * returns.
     */
    private fun bindColor(binding: ItemNoteStaggeredBinding, note: Note) {
        (note.colorItemSource ?: ColorItemSource(item_note_type = 1, item_note_bg = "#FFFFFF")).let { colorItemSource ->
            binding.colorBgView.post {
                binding.colorBgView.bindNoteEditorTextView(binding.contentTv)
                binding.colorBgView.setColorItemSource(colorItemSource)
            }
        }
    }

    /**
     * title
     */
    private fun bindTitle(binding: ItemNoteStaggeredBinding, note: Note) {
        if (note.title.isEmpty()) {
            binding.titleLayout.visibility = View.GONE
        } else {
            binding.titleTv.text = note.title
            binding.titleLayout.visibility = View.VISIBLE
        }
        // Only written for locked notes. On unlocked notes lockTitleTv may keep old text, but
        // bindLock hides lockLayout for them.
        if (note.isLocked) {
            binding.lockTitleTv.text = note.title
        }
    }

    /**
     * 置顶
     */
    private fun bindTop(binding: ItemNoteStaggeredBinding, note: Note) {
        binding.titleTopIv.visibility = if (note.isTop) View.VISIBLE else View.GONE
        // Clears reused title text for untitled notes, because a pinned untitled note still shows
        // titleLayout (set just below) and would otherwise show the previous card's title.
        if (note.title.isEmpty()) {
            binding.titleTv.text = ""
        }
        if (note.isTop) {
            binding.titleLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 内容
     */
    private fun bindContent(binding: ItemNoteStaggeredBinding, note: Note) {
        // NOTE_CONTENT_SHOW defaults to true. When it is off, content is hidden for every note.
        if (App.sharedPreferences.getBoolean(Constants.NOTE_CONTENT_SHOW, true)) {
            if (note.isLocked) {
                binding.contentTv.text = ""
                binding.contentTv.visibility = View.GONE
            } else {
                // Trimming happens before the placeholder tokens and U+FFFC are removed, so
                // whitespace around removed tokens survives. " [image] hi" trims to "[image] hi"
                // and becomes " hi". Content made only of tokens ends up empty and hides the view.
                var desc = note.content.trim().toString()
                desc = desc
                    .replace("[image]", "")
                    .replace("[video]", "")
                    .replace("[file]", "")
                    .replace("[sketch]", "")
                    .replace("[SplitLine]", "")
                    .replace("\uFFFC", "")
                if (desc.isEmpty()) {
                    binding.contentTv.visibility = View.GONE
                } else {
                    binding.contentTv.text = desc
                    binding.contentTv.visibility = View.VISIBLE
                }
            }
        } else {
            binding.contentTv.visibility = View.GONE
        }
    }

    /**
     * 提醒
     */
    private fun bindRemind(binding: ItemNoteStaggeredBinding, note: Note) {
        // An alertTime of 0 is treated as "no reminder".
        if (note.alertTime == 0L) {
            binding.remindLayout.visibility = View.GONE
        } else {
            binding.remindTv.text = TimeUtils.formatNoteTime(note.alertTime)
            binding.remindLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 时间
     */
    private fun bindTime(binding: ItemNoteStaggeredBinding, note: Note) {
        val timeValue: Long
        val imageResId: Int
        // Only the exact value "creation" selects creation time and its icon. The default
        // "last_modification" and any other value use lastUpdatedTime.
        val timeType = App.sharedPreferences.getString(Constants.NOTE_LIST_SORT_STATE, "last_modification")
        if (TextUtils.equals(timeType, "creation")) {
            timeValue = note.creationTime
            imageResId = R.drawable.ic_item_ic_reminded
        } else {
            timeValue = note.lastUpdatedTime
            imageResId = R.drawable.ic_item_ic_reminded_update
        }
        val time = TimeUtils.formatNoteTime(timeValue)
        binding.timeIv.setImageResource(imageResId)
        binding.timeTv.text = time
        if (note.isLocked) {
            // The locked card shows the same formatted time in its own label.
            binding.lockTimeTv.text = time
        }
    }

    /**
     * 文件夹
     */
    private fun bindFolder(binding: ItemNoteStaggeredBinding, note: Note) {
        val showCategory = App.sharedPreferences.getBoolean(Constants.NOTE_CATEGORY_SHOW, true)
        val category = note.category
        // The folder row appears only when the note has a category and the NOTE_CATEGORY_SHOW
        // preference (default true) is on.
        if (category != null && showCategory) {
            binding.folderTv.text = category.name
            binding.folderLayout.visibility = View.VISIBLE
        } else {
            binding.folderLayout.visibility = View.GONE
        }
    }

    /**
     * 缩略图
     */
    private fun bindThumbnail(binding: ItemNoteStaggeredBinding, note: Note) {
        // Locked notes never reveal attachments. Their layoutParams are left as they were, since
        // the locked card hides noteLayout.
        if (note.isLocked) {
            binding.attachmentLayout.visibility = View.GONE
        } else {
            val showAttachment = App.sharedPreferences.getBoolean(Constants.NOTE_ATTACHMENT_SHOW, true)
            val params = binding.attachmentLayout.layoutParams
            if (note.attachments.isNotEmpty() && showAttachment) {
                // The width is WRAP_CONTENT while shown and 1 px while hidden (below). Both are
                // applied by reassigning layoutParams at the end.
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.attachmentLayout.visibility = View.VISIBLE
                // Only the first attachment is previewed. attachmentMoreIv marks that there are
                // more.
                val attachment = note.attachments[0]
                // Audio, recorder and file attachments show a fixed drawable resource. Every other
                // type, image and video included, loads attachment.path.
                val model: Any? = when (attachment.mineType) {
                    "recorder",
                    "audio" -> R.drawable.ic_home_record1
                    "file" -> R.drawable.ic_note_file1
                    "image",
                    "video" -> attachment.path
                    else -> attachment.path
                }
                // The request is tied to the application context rather than the hosting screen,
                // with a center crop and a cross-fade.
                Glide.with(App.application)
                    .load(model)
                    .apply(RequestOptions().centerCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.attachmentIv)
                // The play overlay appears only when the first attachment's mineType is "video".
                binding.attachmentPlayIv.visibility =
                    if (attachment.mineType == "video"
                    ) View.VISIBLE else View.GONE
                binding.attachmentMoreIv.visibility =
                    if (note.attachments.size > 1) View.VISIBLE else View.GONE
            } else {
                params.width = 1
                binding.attachmentLayout.visibility = View.GONE
            }
            binding.attachmentLayout.layoutParams = params
        }
    }

    /**
     * 归档
     */
    private fun bindArchived(binding: ItemNoteStaggeredBinding, note: Note) {
        binding.archiveIv.visibility = if (note.isArchived) View.VISIBLE else View.GONE
    }

    /**
     * Address
     */
    private fun bindLocation(binding: ItemNoteStaggeredBinding, note: Note) {
        val address = note.address
        binding.locationLayout.visibility =
            if (address.isNullOrEmpty()) View.GONE else View.VISIBLE
        val addressContent = binding.locationTv.text
        // Text is set only when it differs from what the reused view already shows.
        if (addressContent?.toString() != note.address) {
            binding.locationTv.text = note.address
        }
    }

    /**
     * Lock
     */
    private fun bindLock(binding: ItemNoteStaggeredBinding, note: Note) {
        // The lock placeholder and the normal note body are mutually exclusive. A locked note
        // shows only lockLayout.
        binding.lockLayout.visibility = if (note.isLocked) View.VISIBLE else View.GONE
        binding.noteLayout.visibility = if (note.isLocked) View.GONE else View.VISIBLE
    }

    /**
     * 选择模式
     */
    private fun bindSelectMode(binding: ItemNoteStaggeredBinding) {
        // Shows the select icon on every card when the adapter was built in multiple-choice mode.
        // It does not reflect whether this note itself is chosen.
        binding.selectIv.visibility = if (isSelected) View.VISIBLE else View.GONE
    }

}
