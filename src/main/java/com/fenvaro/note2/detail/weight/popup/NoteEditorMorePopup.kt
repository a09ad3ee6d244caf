/*
 * Shows a bottom sheet of actions for the note being edited. initPopupContent builds the view
 * binding from contentView, and onCreate then uses it to size the navigation spacer and wire the
 * click handlers. Every binding access uses a safe call, so any step that runs while binding is
 * null does nothing. A click passes the tapped row's view id to listener and closes the sheet.
 * update(note) changes colours, texts and row visibility to match the note's state, and it needs
 * the binding in place before it can change anything.
 */
package com.fenvaro.note2.detail.weight.popup

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.AppWidgetUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.databinding.DialogDetailMoreBinding
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.xpopup.core.BottomPopupView
import com.gyf.immersionbar.ImmersionBar

class NoteEditorMorePopup constructor(
    context: Context,
) : BottomPopupView(context), View.OnClickListener {

    /**
     * Gets the id of the tapped row. It stays null with the primary constructor unless set later,
     * and then clicks only close the sheet.
     */
    var listener: ((Int) -> Unit)? = null
    var binding: DialogDetailMoreBinding? = null

    constructor(context: Context, listener: (Int) -> Unit) : this(context) {
        this.listener = listener
    }

    override fun getImplLayoutId(): Int {
        return com.fenvaro.note2.detail.R.layout.dialog_detail_more
    }

    override fun onCreate() {
        super.onCreate()
        initView()
        initListener()
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // The binding is created here, so it exists before onCreate runs initView and
        // initListener.
        binding = DialogDetailMoreBinding.bind(contentView)
    }

    private fun initView() {
        if (ImmersionBar.hasNavigationBar(context)) {
            // The height is set in the first global layout pass rather than right away. The
            // listener removes itself first, so it runs only once.
            binding?.navigationView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding?.navigationView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    val height = ImmersionBar.getNavigationBarHeight(activity)
                    binding?.navigationView?.layoutParams?.height = height
                    binding?.navigationView?.requestLayout()
                }
            })
        }
    }


    private fun initListener() {
        binding?.remindLayout?.setOnClickListener(this)
        binding?.labelLayout?.setOnClickListener(this)
        binding?.locationLayout?.setOnClickListener(this)
        binding?.topLayout?.setOnClickListener(this)
        binding?.timestampLayout?.setOnClickListener(this)
        binding?.infoLayout?.setOnClickListener(this)
        binding?.encryptLayout?.setOnClickListener(this)
        binding?.decodeLayout?.setOnClickListener(this)
        binding?.shareLayout?.setOnClickListener(this)
        binding?.addToHomeLayout?.setOnClickListener(this)
        binding?.archiveLayout?.setOnClickListener(this)
        binding?.restoreFromArchiveLayout?.setOnClickListener(this)
        binding?.trashLayout?.setOnClickListener(this)
        binding?.restoreFromTrashLayout?.setOnClickListener(this)
        binding?.root?.findViewById<View>(com.fenvaro.note2.detail.R.id.cloud_backup_layout)?.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        listener?.invoke(v?.id!!)
        dismiss()
    }


    /**
     * A null note leaves the sheet unchanged.
     */
    fun update(note: Note?) {
        if (note == null) return
        //设置提醒颜色
        var textColorRes = com.fenvaro.note2.detail.R.color.dialog_more_text
        // A nonzero alertTime counts as a reminder being set, and the icon and text then use the
        // main colour; zero keeps the default text colour.
        if (note.alertTime != 0L) {
            textColorRes = com.fenvaro.note2.common.R.color.main_color
        }
        binding?.remindIv?.setColorFilter(SkinResourcesManager.getColor(context, textColorRes))
        binding?.remindTv?.setTextColor(SkinResourcesManager.getColor(context, textColorRes))

        //渲染标签数量
        if (!note.labels.isNullOrEmpty()) {
            binding?.labelCountTv?.text = note.labels?.size.toString()
            binding?.labelCountTv?.visibility = View.VISIBLE
        } else {
            binding?.labelCountTv?.visibility = View.GONE
        }
        //是否置顶
        if (note.isTop) {
            binding?.topIv?.setColorFilter(SkinResourcesManager.getColor(context, R.color.main_color))
            binding?.topTv?.text =
                com.fenvaro.strings4note2.R.string.edit_space_unpin_title.toResString()
        } else {
            binding?.topIv?.setColorFilter(SkinResourcesManager.getColor(context, com.fenvaro.note2.detail.R.color.dialog_more_text))
            binding?.topTv?.text =
                com.fenvaro.strings4note2.R.string.edit_space_pin_title.toResString()
        }

        //是否加密
        if (note.isLocked) {
            binding?.encryptLayout?.visibility =
                View.GONE
            binding?.decodeLayout?.visibility = View.VISIBLE
        } else {
            binding?.encryptLayout?.visibility =
                View.VISIBLE
            binding?.decodeLayout?.visibility = View.GONE
        }

        //是否存档
        if (note.isNewNote) {
            binding?.archiveLayout?.visibility = View.GONE
            binding?.restoreFromArchiveLayout?.visibility = View.GONE
            binding?.trashLayout?.visibility = View.GONE
            binding?.restoreFromTrashLayout?.visibility = View.GONE
            binding?.addToHomeLayout?.visibility = View.GONE
        } else {
            if (note.isArchived) {
                binding?.archiveLayout?.visibility = View.GONE
                binding?.restoreFromArchiveLayout?.visibility = View.VISIBLE
            } else {
                binding?.archiveLayout?.visibility = View.VISIBLE
                binding?.restoreFromArchiveLayout?.visibility = View.GONE
            }


            // For a trashed note, the trash row switches to the delete text and the
            // restore-from-trash row appears.
            binding?.trashLayout?.visibility = View.VISIBLE
            if (note.isTrash) {
                binding?.trashTv?.text =
                    com.fenvaro.note2.detail.R.string.fenvaro_note_trashed_delete.toResString()
                binding?.restoreFromTrashLayout?.visibility = View.VISIBLE

            } else {
                binding?.trashTv?.text =
                    com.fenvaro.strings4note2.R.string.move_recycling.toResString()
                binding?.restoreFromTrashLayout?.visibility = View.GONE

            }

            // The add-to-home row shows only when pinning app widgets is supported.
            binding?.addToHomeLayout?.visibility =
                if (AppWidgetUtils.hasRequestPinAppWidgetSupport()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        // When noteId is 1, the cloud backup row is hidden; otherwise its visibility is left as it
        // was.
        if (note.noteId == 1L) {
            binding?.root?.findViewById<View>(com.fenvaro.note2.detail.R.id.cloud_backup_layout)?.visibility = View.GONE
        }


    }
}
