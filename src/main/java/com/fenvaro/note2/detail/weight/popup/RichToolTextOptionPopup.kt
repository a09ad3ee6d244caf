package com.fenvaro.note2.detail.weight.popup

import android.content.Context
import android.text.Layout
import android.view.View
import com.fenvaro.note.editor.RichEditorLayout
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note.editor.view.helper.RichEditorHelper
import com.fenvaro.note.editor.view.style.IndentationStyle
import com.fenvaro.note2.common.R.color.main_color
import com.fenvaro.note2.common.R.color.text_color5
import com.fenvaro.note2.detail.R
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView
import com.fenvaro.tools.xpopup.core.PositionPopupView

class RichToolTextOptionPopup(context: Context) : PositionPopupView(context), View.OnClickListener {
    /**
     * Both are color resource ids, passed to applyColorFilter like the default tint
     * R.color.rich_editor_menu_popup_img.
     */
    companion object {
        @JvmField
        val mainColor: Int = main_color
        @JvmField
        val enableColor: Int = text_color5
    }

    /**
     * Every click and listener call goes through this; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var richEditorLayout: RichEditorLayout

    constructor(context: Context, richEditorLayout: RichEditorLayout) : this(context) {
        this.richEditorLayout = richEditorLayout
    }

    lateinit var closeIv: CoSkinCompatImageView
    lateinit var listNumberIv: CoSkinCompatImageView
    lateinit var listBulletIv: CoSkinCompatImageView
    lateinit var indentationRightIv: CoSkinCompatImageView
    lateinit var indentationLeftIv: CoSkinCompatImageView
    lateinit var splitLineIv: CoSkinCompatImageView
    lateinit var alignLeftIv: CoSkinCompatImageView
    lateinit var alignCenterIv: CoSkinCompatImageView
    lateinit var alignRightIv: CoSkinCompatImageView

    override fun getImplLayoutId(): Int {
        return R.layout.popup_rich_tool_text_option
    }

    /**
     * initView must run first, because initListener attaches listeners to the fields it fills.
     */
    override fun onCreate() {
        super.onCreate()
        initView()
        initListener()

    }

    /**
     * Each id must exist in popup_rich_tool_text_option; a null from findViewById fails on
     * assignment to these non-null fields.
     */
    private fun initView() {
        closeIv = findViewById(R.id.close_iv)
        listNumberIv = findViewById(R.id.list_number_iv)
        listBulletIv = findViewById(R.id.list_bullet_iv)
        indentationRightIv = findViewById(R.id.indentation_right_iv)
        indentationLeftIv = findViewById(R.id.indentation_left_iv)
        splitLineIv = findViewById(R.id.split_line_iv)
        alignLeftIv = findViewById(R.id.align_left_iv)
        alignCenterIv = findViewById(R.id.align_center_iv)
        alignRightIv = findViewById(R.id.align_right_iv)
    }


    private fun initListener() {
        closeIv.setOnClickListener(this)
        listNumberIv.setOnClickListener(this)
        listBulletIv.setOnClickListener(this)
        indentationRightIv.setOnClickListener(this)
        indentationLeftIv.setOnClickListener(this)
        splitLineIv.setOnClickListener(this)
        alignLeftIv.setOnClickListener(this)
        alignCenterIv.setOnClickListener(this)
        alignRightIv.setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which matches no branch, so the click is ignored.
     */
    override fun onClick(v: View?) {
        val integer = v?.id
        if (integer == R.id.close_iv) {
            dismiss()

        } else if (integer == R.id.list_number_iv) {
            // The bullet icon is reset before numbering is applied, so both list icons never stay
            // highlighted together from this click.
            listBulletIv.applyColorFilter(R.color.rich_editor_menu_popup_img)
            richEditorLayout.applyStyle(RichStyle.LIST_NUMBER)
            richEditorLayout.checkStyle()
        } else if (integer == R.id.list_bullet_iv) {
            listNumberIv.applyColorFilter(R.color.rich_editor_menu_popup_img)
            richEditorLayout.applyStyle(RichStyle.LIST_BULLET)
            richEditorLayout.checkStyle()
        } else if (integer == R.id.indentation_right_iv) {
            richEditorLayout.applyStyle(RichStyle.INDENTATION_RIGHT, RichEditorHelper.leadingMargining)
        } else if (integer == R.id.indentation_left_iv) {
            richEditorLayout.applyStyle(RichStyle.INDENTATION_LEFT, RichEditorHelper.leadingMargining)
        } else if (integer == R.id.split_line_iv) {
            richEditorLayout.applyStyle(RichStyle.SPLIT_LINE, true)
        } else if (integer == R.id.align_left_iv) {
            richEditorLayout.applyStyle(RichStyle.ALIGNMENT, Layout.Alignment.ALIGN_NORMAL)
            richEditorLayout.checkStyle()
        } else if (integer == R.id.align_center_iv) {
            richEditorLayout.applyStyle(RichStyle.ALIGNMENT, Layout.Alignment.ALIGN_CENTER)
            richEditorLayout.checkStyle()
        } else if (integer == R.id.align_right_iv) {
            richEditorLayout.applyStyle(RichStyle.ALIGNMENT, Layout.Alignment.ALIGN_OPPOSITE)
            richEditorLayout.checkStyle()
        }
    }

    override fun beforeShow() {
        super.beforeShow()
        // Registered on every show and cleared in onDismiss, so the editor's callbacks reach these
        // icons only while the popup is showing.
        richEditorLayout.setStyleStateListener { style: RichStyle?, value: Any?, open: Boolean, mode: Boolean ->
            when (style) {
                RichStyle.LIST_BULLET -> {
                    // The cast is unchecked; a non-Boolean value for a list style throws
                    // ClassCastException.
                    refreshListBulletView(value as Boolean)
                }
                RichStyle.LIST_NUMBER -> {
                    refreshListNumberView(value as Boolean)
                }
                RichStyle.INDENTATION_RIGHT -> {
                    // Highlight the left indent at zero margin and the right indent at the maximum margin
                    val isNone = value == 0
                    // For example, a value of 0 tints the left icon with enableColor and resets
                    // the right one, and any value strictly between 0 and LEADING_MARGIN_MAX
                    // resets both.
                    val isMax = value == IndentationStyle.LEADING_MARGIN_MAX
                    refreshIndentationLeft(isNone)
                    refreshIndentationRight(isMax)
                }
                RichStyle.ALIGNMENT -> {
                    refreshAlignView(value as Layout.Alignment)
                }
                else -> {}
            }
        }

    }

    override fun onDismiss() {
        super.onDismiss()
        // Without this, the editor would keep calling into a dismissed popup's views.
        richEditorLayout.setStyleStateListener(null)
    }

    fun refreshListNumberView(isEnable: Boolean) {
        listNumberIv.applyColorFilter(if (isEnable) mainColor else R.color.rich_editor_menu_popup_img)
    }


    fun refreshListBulletView(isEnable: Boolean) {
        listBulletIv.applyColorFilter(if (isEnable) mainColor else R.color.rich_editor_menu_popup_img)

    }

    /**
     * All three icons are reset first so at most one keeps mainColor; any other Alignment leaves
     * all three at the default tint.
     */
    fun refreshAlignView(alignment: Layout.Alignment) {
        alignLeftIv.applyColorFilter(R.color.rich_editor_menu_popup_img)
        alignCenterIv.applyColorFilter(R.color.rich_editor_menu_popup_img)
        alignRightIv.applyColorFilter(R.color.rich_editor_menu_popup_img)
        when (alignment) {
            Layout.Alignment.ALIGN_NORMAL -> {
                alignLeftIv.applyColorFilter(mainColor)
            }
            Layout.Alignment.ALIGN_CENTER -> {
                alignCenterIv.applyColorFilter(mainColor)
            }
            Layout.Alignment.ALIGN_OPPOSITE -> {
                alignRightIv.applyColorFilter(mainColor)

            }
            else -> {}
        }
    }

    /**
     * Uses enableColor rather than mainColor, so indent limits are tinted differently from active
     * list and alignment icons.
     */
    fun refreshIndentationLeft(enable: Boolean) {
        indentationLeftIv.applyColorFilter(if (enable) enableColor else R.color.rich_editor_menu_popup_img)
    }

    fun refreshIndentationRight(isEnable: Boolean) {
        indentationRightIv.applyColorFilter(if (isEnable) enableColor else R.color.rich_editor_menu_popup_img)
    }
}
