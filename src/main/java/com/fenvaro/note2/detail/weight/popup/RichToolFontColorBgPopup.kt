/*
 * A popup lets the user pick a font color from eight fixed swatches and a background color from a
 * horizontal list, applying each choice to a RichEditorLayout and showing the editor's current
 * colors back in the popup. onCreate finds the views, attaches click handlers and hands the list
 * its data. beforeShow registers a style-state listener on the editor that updates textColor and
 * currentSelectedTextBgColor, onShow redraws the swatches from textColor, and onDismiss removes
 * the listener. The editor must come from the two-argument constructor, because clicks and every
 * lifecycle hook here use it.
 */
package com.fenvaro.note2.detail.weight.popup

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note.editor.RichEditorLayout
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note2.common.extension.setData
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.config.RichEditColor
import com.fenvaro.note2.detail.utils.SystemUtils
import com.fenvaro.note2.detail.weight.TextBgColorView
import com.fenvaro.tools.xpopup.core.PositionPopupView

class RichToolFontColorBgPopup @JvmOverloads constructor(
    context: Context
) : PositionPopupView(context), View.OnClickListener {

    /**
     * Set only by the secondary constructor; being lateinit, any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var richEditorLayout: RichEditorLayout
    private lateinit var closeIv: AppCompatImageView
    private lateinit var textColorTipIv: AppCompatImageView
    private lateinit var textColor1Iv: AppCompatImageView
    private lateinit var textColor2Iv: AppCompatImageView
    private lateinit var textColor3Iv: AppCompatImageView
    private lateinit var textColor4Iv: AppCompatImageView
    private lateinit var textColor5Iv: AppCompatImageView
    private lateinit var textColor6Iv: AppCompatImageView
    private lateinit var textColor7Iv: AppCompatImageView
    private lateinit var textColor8Iv: AppCompatImageView
    private lateinit var textBgColorTipIv: AppCompatImageView
    /**
     * Nullable because initView accepts a layout without this list, so every later use goes
     * through a safe call.
     */
    private var textBgColorListView: RecyclerView? = null

    /**
     * Last font color reported by the editor; refreshTextColor selects the swatch whose color
     * equals it, or none when no swatch matches.
     */
    private var textColor: Int = Color.WHITE
    /**
     * Last background color reported by the editor; its start value 0 equals Color.TRANSPARENT,
     * the first entry of textBgColors, so row 0 first binds as selected.
     */
    private var currentSelectedTextBgColor: Int = 0
    /**
     * Index of the previously selected background row, kept so that row can be redrawn as
     * unselected; indexOf gives -1 when the old color is not in the list.
     */
    private var lastSelectedTextBgColorIndex: Int = 0

    constructor(context: Context, richEditorLayout: RichEditorLayout) : this(context) {
        this.richEditorLayout = richEditorLayout
    }

    override fun getImplLayoutId(): Int = R.layout.popup_rich_tool_font_color_bg

    override fun onCreate() {
        super.onCreate()
        // Views must be found before listeners attach to them and before the list receives its
        // data.
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        closeIv = findViewById(R.id.close_iv)
        textColorTipIv = findViewById(R.id.text_color_tip_iv)
        textColor1Iv = findViewById(R.id.text_color_1_iv)
        textColor2Iv = findViewById(R.id.text_color_2_iv)
        textColor3Iv = findViewById(R.id.text_color_3_iv)
        textColor4Iv = findViewById(R.id.text_color_4_iv)
        textColor5Iv = findViewById(R.id.text_color_5_iv)
        textColor6Iv = findViewById(R.id.text_color_6_iv)
        textColor7Iv = findViewById(R.id.text_color_7_iv)
        textColor8Iv = findViewById(R.id.text_color_8_iv)
        textBgColorTipIv = findViewById(R.id.text_bg_color_tip_iv)
        // apply returns the receiver, so the field holds the found view, or null, after it has
        // been configured.
        textBgColorListView = findViewById<RecyclerView?>(R.id.text_bg_color_list_view).apply {
            if (this != null) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false).apply {
                    stackFromEnd = false
                }
                adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_bg_color, parent, false)
                        return InnerHolder(view)
                    }

                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        // This local is the row's background color and shadows the popup's font
                        // textColor field inside this method.
                        val textColor = textBgColors[position]
                        (holder as InnerHolder).colorView.run {
                            setColor(textColor)
                            // A row's selected state is set only when it binds, so it changes only
                            // after the listener in beforeShow notifies the old and new positions.
                            isSelected = currentSelectedTextBgColor == textColor
                            setOnClickListener {
                                // The click only applies the style; this row's selection is
                                // updated later through the style listener, not here.
                                richEditorLayout.apply {
                                    applyStyle(RichStyle.BACKGROUND_COLOR, textColor)
                                    checkStyle()
                                }
                            }
                        }
                    }

                    override fun getItemCount(): Int = textBgColors.size

                    inner class InnerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                        val colorView: TextBgColorView = itemView.findViewById(R.id.color_view)
                    }
                }
                addItemDecoration(InitViewItemDecoration())
            }
        }
    }

    private fun initListener() {
        closeIv.setOnClickListener(this)
        textColor1Iv.setOnClickListener(this)
        textColor2Iv.setOnClickListener(this)
        textColor3Iv.setOnClickListener(this)
        textColor4Iv.setOnClickListener(this)
        textColor5Iv.setOnClickListener(this)
        textColor6Iv.setOnClickListener(this)
        textColor7Iv.setOnClickListener(this)
        textColor8Iv.setOnClickListener(this)
    }

    private fun initData() {
        textBgColorListView?.setData(textBgColors)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_iv -> dismiss()
            // Each swatch maps to one fixed RichEditColor converted with toInt; refreshTextColor
            // compares against the same conversions, so the two lists must stay in step.
            R.id.text_color_1_iv -> setTextColor(textColor1Iv, RichEditColor.BLACK.colorInt.toInt())
            R.id.text_color_2_iv -> setTextColor(textColor2Iv, RichEditColor.FBBD0A.colorInt.toInt())
            R.id.text_color_3_iv -> setTextColor(textColor3Iv, RichEditColor.E84026.colorInt.toInt())
            R.id.text_color_4_iv -> setTextColor(textColor4Iv, RichEditColor.C4FB546.colorInt.toInt())
            R.id.text_color_5_iv -> setTextColor(textColor5Iv, RichEditColor.C34AADF.colorInt.toInt())
            R.id.text_color_6_iv -> setTextColor(textColor6Iv, RichEditColor.C564AF6.colorInt.toInt())
            R.id.text_color_7_iv -> setTextColor(textColor7Iv, RichEditColor.A034EF.colorInt.toInt())
            R.id.text_color_8_iv -> setTextColor(textColor8Iv, RichEditColor.WHITE.colorInt.toInt())
        }
    }

    override fun beforeShow() {
        super.beforeShow()
        // Installed on every show and cleared in onDismiss. status is cast to Int for both handled
        // styles, so a non-Int status would throw ClassCastException; other styles are ignored.
        richEditorLayout.setStyleStateListener { style, status, isParentStyle, isActiveGesturing ->
            when (style) {
                RichStyle.FONT_COLOR -> {
                    textColor = status as Int
                    refreshTextColor()
                }

                RichStyle.BACKGROUND_COLOR -> {
                    // Example: moving from transparent to the white entry notifies index 0,
                    // updates the field, then notifies index 1, so both rows rebind with their new
                    // selected state. The old index must be read before the field is overwritten.
                    lastSelectedTextBgColorIndex = textBgColors.indexOf(currentSelectedTextBgColor)
                    textBgColorListView?.adapter?.notifyItemChanged(lastSelectedTextBgColorIndex)
                    currentSelectedTextBgColor = status as Int
                    textBgColorListView?.adapter?.notifyItemChanged(textBgColors.indexOf(currentSelectedTextBgColor))
                    // In dark theme a color of 0 (transparent) is replaced by a fixed color
                    // literal for the tip icon, and the icon is drawn at half alpha; the
                    // light-theme branch tints with the raw color.
                    if (ThemeRepository.getInstance(context).isDarkTheme) {
                        textBgColorTipIv.setImageDrawable(
                            SystemUtils.getDrawable(
                                R.drawable.ic_text_eidt_font_bgcolor_mask,
                                currentSelectedTextBgColor.run {
                                    if (this == 0) {
                                        "#050505".toColorInt()
                                    } else {
                                        this
                                    }
                                }
                            )
                        )
                        textBgColorTipIv.alpha = 0.5f
                    } else {
                        textBgColorTipIv.setImageDrawable(
                            SystemUtils.getDrawable(
                                R.drawable.ic_text_eidt_font_bgcolor_mask,
                                currentSelectedTextBgColor
                            )
                        )
                    }
                }
                else -> {}
            }
        }
    }

    override fun onShow() {
        super.onShow()
        // textColor may have been changed by the listener while the popup was hidden, so the
        // swatches are redrawn on each show.
        refreshTextColor()
    }

    override fun onDismiss() {
        super.onDismiss()
        richEditorLayout.setStyleStateListener(null)
    }

    /**
     * 刷新字体颜色选中状态
     */
    fun refreshTextColor() {
        // The tip icon is built from textColor before the swatch states are reset.
        val drawable = SystemUtils.getDrawable(R.drawable.ic_text_eidt_font_tcolor_line, textColor)
        textColorTipIv.setImageDrawable(drawable)
        textColor1Iv.isSelected = false
        textColor2Iv.isSelected = false
        textColor3Iv.isSelected = false
        textColor4Iv.isSelected = false
        textColor5Iv.isSelected = false
        textColor6Iv.isSelected = false
        textColor7Iv.isSelected = false
        textColor8Iv.isSelected = false
        // After the resets at most one swatch ends up selected; a color outside the eight leaves
        // all of them cleared.
        when (textColor) {
            RichEditColor.BLACK.colorInt.toInt() -> {
                textColor1Iv.isSelected = true
            }

            RichEditColor.FBBD0A.colorInt.toInt() -> {
                textColor2Iv.isSelected = true
            }

            RichEditColor.E84026.colorInt.toInt() -> {
                textColor3Iv.isSelected = true
            }

            RichEditColor.C4FB546.colorInt.toInt() -> {
                textColor4Iv.isSelected = true
            }

            RichEditColor.C34AADF.colorInt.toInt() -> {
                textColor5Iv.isSelected = true
            }

            RichEditColor.C564AF6.colorInt.toInt() -> {
                textColor6Iv.isSelected = true
            }

            RichEditColor.A034EF.colorInt.toInt() -> {
                textColor7Iv.isSelected = true
            }

            RichEditColor.WHITE.colorInt.toInt() -> {
                textColor8Iv.isSelected = true
            }
        }
    }

    /**
     * 清除所有颜色的选中状态
     */
    fun clearTextColorState() {
        val drawable = SystemUtils.getDrawable(R.drawable.ic_text_eidt_font_tcolor_line, Color.BLACK)
        // Only swatch states are cleared; the tip icon is left as it is.
        textColor1Iv.isSelected = false
        textColor2Iv.isSelected = false
        textColor3Iv.isSelected = false
        textColor4Iv.isSelected = false
        textColor5Iv.isSelected = false
        textColor6Iv.isSelected = false
        textColor7Iv.isSelected = false
        textColor8Iv.isSelected = false
    }

    /**
     * 设置文本颜色
     */
    fun setTextColor(v: AppCompatImageView, textColor: Int) {
        // Tapping the swatch that is already selected returns early, so the same style is not
        // applied again.
        if (v.isSelected) return
        // Clearing all swatches first leaves v as the only selected one, and the tip icon changes
        // at once instead of waiting for the editor's callback.
        clearTextColorState()
        val drawable = SystemUtils.getDrawable(R.drawable.ic_text_eidt_font_tcolor_line, textColor)
        textColorTipIv.setImageDrawable(drawable)
        v.isSelected = true
        richEditorLayout.apply {
            applyStyle(RichStyle.FONT_COLOR, textColor)
            checkStyle()
        }
    }

    companion object {
        /**
         * List order fixes the adapter positions used by indexOf in the style listener;
         * transparent sits at index 0 to match the initial background color of 0.
         */
        private val textBgColors = listOf(
            Color.TRANSPARENT,
            RichEditColor.WHITE.colorInt.toInt(),
            RichEditColor.FBF3A0.colorInt.toInt(),
            RichEditColor.BDFA97.colorInt.toInt(),
            RichEditColor.C95F0FB.colorInt.toInt(),
            RichEditColor.A0C2FB.colorInt.toInt(),
            RichEditColor.AEA0FB.colorInt.toInt()
        )
    }
}
