package com.fenvaro.note2.detail.weight.popup

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note.editor.RichEditorLayout
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note2.common.extension.horizontal
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.weight.popup.adapter.FontSizeListAdapter
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView
import com.fenvaro.tools.xpopup.core.PositionPopupView
import com.fenvaro.note2.common.R as CommonR

class RichToolFontOptionPopup(context: Context) : PositionPopupView(context), View.OnClickListener {

    companion object {
        /**
         * Color resource id used to tint the icon of each style that is currently on.
         */
        @JvmField
        val mainColor = CommonR.color.main_color
    }

    /**
     * Only the secondary constructor assigns this, so a popup built with the single-argument
     * constructor must have it set before onCreate or beforeShow runs.
     */
    lateinit var richEditorLayout: RichEditorLayout

    lateinit var closeIv: CoSkinCompatImageView

    lateinit var textBoldIv: CoSkinCompatImageView
    lateinit var textItalicIv: CoSkinCompatImageView
    lateinit var textUnderlineIv: CoSkinCompatImageView
    lateinit var textStrikeThroughIv: CoSkinCompatImageView
    lateinit var textSuperscriptIv: CoSkinCompatImageView
    lateinit var textSubscriptIv: CoSkinCompatImageView

    lateinit var fontSizeListView: RecyclerView

    /**
     * Holds the full size, not the halved one; with superscript on, a reported size of 8 is kept
     * here as 16.
     */
    var currentTextSize = 0

    /**
     * These mirror the editor's styles at the cursor. Clicks flip them locally, and listener
     * callbacks overwrite them with the editor's reported state.
     */
    var isBold = false
    var isItalic = false
    var isUnderline = false
    var isStrikethrough = false
    var isSuperscript = false
    var isSubscript = false

    constructor(context: Context, richEditorLayout: RichEditorLayout) : this(context) {
        this.richEditorLayout = richEditorLayout
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_rich_tool_font_option
    }


    override fun onCreate() {
        super.onCreate()

        initView()
        initListener()
    }

    private fun initView() {
        closeIv = findViewById(R.id.close_iv)
        textBoldIv = findViewById(R.id.text_bold_iv)
        textItalicIv = findViewById(R.id.text_italic_iv)
        textUnderlineIv = findViewById(R.id.text_underline_iv)
        textStrikeThroughIv = findViewById(R.id.text_strike_through_iv)
        textSuperscriptIv = findViewById(R.id.text_superscript_iv)
        textSubscriptIv = findViewById(R.id.text_subscript_iv)
        fontSizeListView = findViewById(R.id.font_size_list)
        fontSizeListView.layoutManager = fontSizeListView.horizontal()
        fontSizeListView.adapter = FontSizeListAdapter {
            var textSize = it
            // Superscript and subscript text is rendered at half the selected size
            if (isSuperscript || isSubscript) {
                textSize /= 2
            }
            richEditorLayout.applyStyle(RichStyle.FONT_SIZE, textSize)
            richEditorLayout.checkStyle()
        }
    }

    private fun initListener() {
        closeIv.setOnClickListener(this)

        textBoldIv.setOnClickListener(this)
        textItalicIv.setOnClickListener(this)
        textUnderlineIv.setOnClickListener(this)
        textStrikeThroughIv.setOnClickListener(this)
        textSuperscriptIv.setOnClickListener(this)
        textSubscriptIv.setOnClickListener(this)
    }

    override fun beforeShow() {
        super.beforeShow()

        // Registered here rather than in onCreate because onDismiss clears it, so each showing has
        // to register it again. The state is cast to Boolean for the toggle styles and to Int for
        // FONT_SIZE, and a value of another type makes the cast throw.
        richEditorLayout.setStyleStateListener { style, state, _, _ ->
            when (style) {
                RichStyle.BOLD -> {
                    isBold = state as Boolean
                    refreshBoldView()
                }
                RichStyle.ITALIC -> {
                    isItalic = state as Boolean
                    refreshItalicView()
                }
                RichStyle.UNDERLINE -> {
                    isUnderline = state as Boolean
                    refreshUnderlineView()
                }
                RichStyle.STRIKETHROUGH -> {
                    isStrikethrough = state as Boolean
                    refreshStrikeThroughView()
                }
                RichStyle.SUPERSCRIPT -> {
                    isSuperscript = state as Boolean
                    refreshSuperscriptView()
                }
                RichStyle.SUBSCRIPT -> {
                    isSubscript = state as Boolean
                    refreshSubscriptView()
                }
                RichStyle.FONT_SIZE -> {
                    currentTextSize = state as Int
                    // Uses the superscript and subscript flags as they stand when this callback
                    // runs, so the doubling depends on those states having been delivered first.
                    if (isSuperscript || isSubscript) {
                        currentTextSize *= 2
                    }
                    (fontSizeListView.adapter as FontSizeListAdapter).setCurrentFontSize(
                        currentTextSize
                    )
                }
                else -> {
                    // Other styles are not shown in this popup
                }
            }
        }
    }

    /**
     * Paints every icon from the current flags, which still hold the values from the last showing
     * until the listener reports fresh states.
     */
    override fun onShow() {
        super.onShow()

        refreshBoldView()
        refreshItalicView()
        refreshUnderlineView()
        refreshStrikeThroughView()
        refreshSuperscriptView()
        refreshSubscriptView()
    }

    override fun onDismiss() {
        super.onDismiss()

        // Stops the editor from calling into this popup's views and flags after it is dismissed.
        richEditorLayout.setStyleStateListener(null)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            //Close
            R.id.close_iv -> dismiss()
            //Bold
            R.id.text_bold_iv -> {
                isBold = !isBold
                richEditorLayout.applyStyle(RichStyle.BOLD)
                richEditorLayout.checkStyle()
            }
            //Italic
            R.id.text_italic_iv -> {
                isItalic = !isItalic
                richEditorLayout.applyStyle(RichStyle.ITALIC)
                richEditorLayout.checkStyle()
            }
            //Underline
            R.id.text_underline_iv -> {
                isUnderline = !isUnderline
                richEditorLayout.applyStyle(RichStyle.UNDERLINE)
                richEditorLayout.checkStyle()
            }
            //Strikethrough
            R.id.text_strike_through_iv -> {
                isStrikethrough = !isStrikethrough
                richEditorLayout.applyStyle(RichStyle.STRIKETHROUGH)
                richEditorLayout.checkStyle()
            }
            //Superscript
            R.id.text_superscript_iv -> {
                // Turning superscript on while subscript is on switches subscript off and keeps
                // the size, which is already halved. Turning it on alone halves the size, so 16
                // becomes 8. Turning it off restores the full currentTextSize. isSubscript itself
                // changes only when the listener reports it.
                isSuperscript = !isSuperscript
                richEditorLayout.applyStyle(RichStyle.SUPERSCRIPT)

                if (isSuperscript) {
                    if (isSubscript) {
                        richEditorLayout.applyStyle(RichStyle.SUBSCRIPT, false)
                    } else {
                        richEditorLayout.applyStyle(RichStyle.FONT_SIZE, currentTextSize / 2)
                    }
                } else {
                    richEditorLayout.applyStyle(RichStyle.FONT_SIZE, currentTextSize)
                }

                richEditorLayout.checkStyle()
            }
            //Subscript
            R.id.text_subscript_iv -> {
                // Mirrors the superscript case: any active superscript is switched off, otherwise
                // the size is halved, and turning subscript off restores the full size.
                isSubscript = !isSubscript
                richEditorLayout.applyStyle(RichStyle.SUBSCRIPT)

                if (isSubscript) {
                    if (isSuperscript) {
                        richEditorLayout.applyStyle(RichStyle.SUPERSCRIPT, false)
                    } else {
                        richEditorLayout.applyStyle(RichStyle.FONT_SIZE, currentTextSize / 2)
                    }
                } else {
                    richEditorLayout.applyStyle(RichStyle.FONT_SIZE, currentTextSize)
                }

                richEditorLayout.checkStyle()
            }
        }
    }

    /**
     * Each refresh method picks between the main color and the default menu icon color from one
     * flag. Each is called from onShow and from the listener branch for its style.
     */
    fun refreshBoldView() {
        textBoldIv.applyColorFilter(if (isBold) mainColor else R.color.rich_editor_menu_popup_img)
    }

    fun refreshItalicView() {
        textItalicIv.applyColorFilter(if (isItalic) mainColor else R.color.rich_editor_menu_popup_img)
    }

    fun refreshUnderlineView() {
        textUnderlineIv.applyColorFilter(if (isUnderline) mainColor else R.color.rich_editor_menu_popup_img)
    }

    fun refreshStrikeThroughView() {
        textStrikeThroughIv.applyColorFilter(if (isStrikethrough) mainColor else R.color.rich_editor_menu_popup_img)
    }

    fun refreshSubscriptView() {
        textSubscriptIv.applyColorFilter(if (isSubscript) mainColor else R.color.rich_editor_menu_popup_img)
    }

    fun refreshSuperscriptView() {
        textSuperscriptIv.applyColorFilter(if (isSuperscript) mainColor else R.color.rich_editor_menu_popup_img)
    }
}
