/*
 * Shows a bottom sheet of actions for the note open in NoteDetailActivity, and reports which row
 * was tapped. initView looks up each card row and then shows, hides, recolours or relabels rows
 * from the note held by the activity's shared view model. initListener makes this popup the click
 * handler for every action row. onClick passes the tapped row's view id to the caller's callback
 * and then dismisses the sheet, so the caller decides what each row does.
 */
package com.fenvaro.note2.detail.weight.popup

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.fenvaro.note.editor.RichEditorLayout
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.AppWidgetUtils
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.DialogDetailMoreBinding
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailViewModel
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView
import com.fenvaro.tools.xpopup.core.BottomPopupView
import com.gyf.immersionbar.ImmersionBar
import com.fenvaro.note2.common.R as CommonR
import com.fenvaro.strings4note2.R as StringsR

class NoteDetailMorePopup : BottomPopupView, View.OnClickListener {

    /**
     * This constructor leaves richEditorLayout unset, and initView reads it, so a caller using it
     * must assign richEditorLayout before the popup is created.
     */
    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        richEditorLayout: RichEditorLayout,
        listener: (layoutId: Int) -> Unit,
    ) : this(context) {
        this.richEditorLayout = richEditorLayout
        this.listener = listener
    }

    /**
     * The layout set here holds every id that initView looks up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_detail_more
    }

    override fun onCreate() {
        super.onCreate()
        initView()
        initListener()
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // The binding is used only to reach the trash row's label in initView; the other views are
        // held through findViewById fields.
        binding = DialogDetailMoreBinding.bind(contentView)
    }

    /**
     * Each view field stays null until initView assigns it, and every later access goes through a
     * safe call.
     */
    private var binding: DialogDetailMoreBinding? = null
    private var remindLayout: CoSkinMaterialCardView? = null
    private var labelLayout: CoSkinMaterialCardView? = null
    private var locationLayout: CoSkinMaterialCardView? = null
    private var topLayout: CoSkinMaterialCardView? = null
    private var timestampLayout: CoSkinMaterialCardView? = null
    private var infoLayout: CoSkinMaterialCardView? = null
    private var encryptLayout: CoSkinMaterialCardView? = null
    private var decodeLayout: CoSkinMaterialCardView? = null
    private var shareLayout: CoSkinMaterialCardView? = null
    private var addToHomeLayout: CoSkinMaterialCardView? = null
    private var archiveLayout: CoSkinMaterialCardView? = null
    private var restoreFromArchiveLayout: CoSkinMaterialCardView? = null
    private var trashLayout: CoSkinMaterialCardView? = null
    private var restoreFromTrashLayout: CoSkinMaterialCardView? = null
    private var remindIv: CoSkinCompatImageView? = null
    private var remindTv: CoSkinCompatTextView? = null
    private var labelCountTv: AppCompatTextView? = null
    private var topIv: CoSkinCompatImageView? = null
    private var topTv: CoSkinCompatTextView? = null
    private var navigationView: View? = null

    private fun initView() {
        remindLayout = findViewById(R.id.remind_layout)
        labelLayout = findViewById(R.id.label_layout)
        locationLayout = findViewById(R.id.location_layout)
        topLayout = findViewById(R.id.top_layout)
        timestampLayout = findViewById(R.id.timestamp_layout)
        infoLayout = findViewById(R.id.info_layout)
        encryptLayout = findViewById(R.id.encrypt_layout)
        decodeLayout = findViewById(R.id.decode_layout)
        shareLayout = findViewById(R.id.share_layout)
        addToHomeLayout = findViewById(R.id.add_to_home_layout)
        archiveLayout = findViewById(R.id.archive_layout)
        restoreFromArchiveLayout = findViewById(R.id.restore_from_archive_layout)
        trashLayout = findViewById(R.id.trash_layout)
        restoreFromTrashLayout = findViewById(R.id.restore_from_trash_layout)

        remindIv = findViewById(R.id.remind_iv)
        remindTv = findViewById(R.id.remind_tv)

        labelCountTv = findViewById(R.id.label_count_tv)

        topIv = findViewById(R.id.top_iv)
        topTv = findViewById(R.id.top_tv)

        navigationView = findViewById(R.id.navigation_view)
        // Only the older editor backs a single note up to the cloud; this editor has no such row.
        findViewById<View>(R.id.cloud_backup_layout)?.isVisible = false
        // Size the bottom spacer to the system navigation bar once laid out
        if (ImmersionBar.hasNavigationBar(activity)) {
            // The listener removes itself after the first layout pass, so the spacer height is set
            // only once rather than on every layout.
            navigationView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val navigationBarHeight = ImmersionBar.getNavigationBarHeight(activity)
                    navigationView?.layoutParams?.height = navigationBarHeight
                    navigationView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }

        // The timestamp row is shown only while the editor is in editing state.
        if (!richEditorLayout.isEditorState) {
            timestampLayout?.isVisible = false
        }

        // If the view model has no note, none of the changes below are made, and every row keeps
        // the visibility and text the layout gives it.
        noteDetailViewModel.note?.let { note ->
            val colorRes =
                if ((note.alertTime != 0L)) CommonR.color.main_color else R.color.dialog_more_text
            remindIv?.applyColorFilter(colorRes)
            remindTv?.applyTextColor(colorRes)

            // Null and empty label lists both hide the badge. A note with three labels shows "3".
            if (note.labels.isNullOrEmpty()) {
                labelCountTv?.isVisible = false
            } else {
                labelCountTv?.text = note.labels?.size.toString()
                labelCountTv?.isVisible = true
            }

            if (note.isTop) {
                topIv?.applyColorFilter(CommonR.color.main_color)
                topTv?.text = StringsR.string.edit_space_unpin_title.toResString()
            } else {
                topIv?.applyColorFilter(R.color.dialog_more_text)
                topTv?.text = StringsR.string.edit_space_pin_title.toResString()
            }

            // Exactly one of the encrypt and decode rows is visible, chosen by the lock flag.
            if (note.isLocked) {
                encryptLayout?.isVisible = false
                decodeLayout?.isVisible = true
            } else {
                encryptLayout?.isVisible = true
                decodeLayout?.isVisible = false
            }

            // A new note gets none of the archive, trash, restore or add-to-home rows.
            if (note.isNewNote) {
                archiveLayout?.isVisible = false
                restoreFromArchiveLayout?.isVisible = false
                trashLayout?.isVisible = false
                restoreFromTrashLayout?.isVisible = false
                addToHomeLayout?.isVisible = false
            } else {
                // Archive and restore-from-archive are mutually exclusive: only one of the two
                // rows is visible.
                if (note.isArchived) {
                    archiveLayout?.isVisible = false
                    restoreFromArchiveLayout?.isVisible = true
                } else {
                    archiveLayout?.isVisible = true
                    restoreFromArchiveLayout?.isVisible = false
                }

                // For a note already in the trash, the trash row keeps its place but its label
                // switches to the delete text. The restore-from-trash row then appears next to it.
                if (note.isTrash) {
                    binding?.trashTv?.text = R.string.fenvaro_note_trashed_delete.toResString()
                    restoreFromTrashLayout?.isVisible = true
                } else {
                    binding?.trashTv?.text = StringsR.string.move_recycling.toResString()
                    restoreFromTrashLayout?.isVisible = false
                }

                // The add-to-home row is shown only when AppWidgetUtils reports support for
                // pinning widgets.
                addToHomeLayout?.isVisible = AppWidgetUtils.hasRequestPinAppWidgetSupport()
            }
        }
    }

    /**
     * The context is cast to NoteDetailActivity, so the popup must be created with that activity.
     * Otherwise the cast throws on first use. Scoping to the activity gives the popup the same
     * view model instance the activity uses.
     */
    private val noteDetailViewModel by lazy {
        ViewModelProvider(context as NoteDetailActivity).get(NoteDetailViewModel::class.java)
    }

    /**
     * All fourteen action rows share this popup as their click handler. The cloud backup row is
     * hidden and not wired.
     */
    private fun initListener() {
        remindLayout?.setOnClickListener(this)
        labelLayout?.setOnClickListener(this)
        locationLayout?.setOnClickListener(this)
        topLayout?.setOnClickListener(this)
        timestampLayout?.setOnClickListener(this)
        infoLayout?.setOnClickListener(this)
        encryptLayout?.setOnClickListener(this)
        decodeLayout?.setOnClickListener(this)
        shareLayout?.setOnClickListener(this)
        addToHomeLayout?.setOnClickListener(this)
        archiveLayout?.setOnClickListener(this)
        restoreFromArchiveLayout?.setOnClickListener(this)
        trashLayout?.setOnClickListener(this)
        restoreFromTrashLayout?.setOnClickListener(this)
    }

    /**
     * This is read in initView to decide whether the timestamp row shows.
     */
    lateinit var richEditorLayout: RichEditorLayout
    /**
     * The callback receives the view id of the tapped row, for example R.id.trash_layout.
     */
    var listener: ((layoutId: Int) -> Unit)? = null

    /**
     * The callback runs before dismiss, so it sees the popup still showing. The id is
     * force-unwrapped, so a null view throws.
     */
    override fun onClick(v: View?) {
        listener?.invoke(
            v?.id!!
        )
        dismiss()
    }

}
