/*
 * Drives the note editor's formatting toolbar and its category picker. The category dialog checks
 * a new name against the category DAO, adds the category through the view model and reopens the
 * picker, while selecting or clearing a category updates the bound view, the view model and the
 * cloud backup state. The paragraph, color and character panels toggle on their alpha: opening one
 * first dismisses the other two, and each hide call animates out and then sets GONE after 200 ms.
 * The refresh methods tint icons or mark swatches to match the current text format, while
 * setTextColor also pushes the color into the editor text. The text background tint state lives in
 * two fields indexed into the shared textBgColors list.
 */
package com.fenvaro.note2.detail.ui.activity

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Layout
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.config.RichEditColor
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBinding
import com.fenvaro.note2.detail.utils.SystemUtils
import com.fenvaro.note2.detail.weight.dialog.DetailCategorySelectorDialog
import com.fenvaro.note2.detail.weight.popup.adapter.FontSizeListAdapter
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.note2.common.R as CommonR
import com.fenvaro.strings4note2.R as StringR

// Note editor screen: the add and select callbacks of the category dialog,
// plus the paragraph, color and character option panels and the refreshers
// that update their format indicators.
class NoteEditorActivity : BaseAppCompatActivity<ActivityNoteEditorBinding>(), View.OnClickListener {

    // View Options
    var currentSelectedTextBgColor = 0
    /**
     * Starts as the position of the initial color: currentSelectedTextBgColor is 0, which equals
     * Color.TRANSPARENT, so this begins at index 0. refreshTextBackgroundColor recomputes it
     * before moving the selection.
     */
    var lastSelectedTextBgColorIndex = textBgColors.indexOf(currentSelectedTextBgColor)

    /**
     * Builds a full-width category picker and wires its callbacks to the editor's category state;
     * a dialog opened from here keeps its own lifecycle and is shown on this activity.
     */
    private fun showCategoryDialog() {
        DetailCategorySelectorDialog.Builder().apply {
            matchParent = true
            // Opens a name prompt on top of the picker; the prompt stays open when the name is
            // rejected, so the user can edit it.
            onAddCategory = {
                val addCategoryDialog = EditTextDialog.Builder().apply {
                    setTitle(StringR.string.fenvaro_note_add_category.toResString())
                    // The duplicate check is an exact name lookup in the category DAO; on a hit
                    // only a toast is shown and nothing is written.
                    setPositiveClickListener { dialog, text ->
                        if (DatabaseManager.getInstance().categoryDao.categoryExist(text)) {
                            Toast.makeText(
                                this@NoteEditorActivity,
                                StringR.string.fenvaro_note_music_eq_name_already_exists.toResString(),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Current time is passed for two constructor arguments, so both get
                            // the same millisecond value only if the clock does not tick between
                            // the calls.
                            viewModel.addCategoryData(
                                Category(
                                    System.currentTimeMillis(),
                                    text,
                                    null,
                                    System.currentTimeMillis(),
                                    true
                                )
                            )
                            // Opens a fresh picker so the new category can be chosen right away;
                            // the prompt is dismissed 200 ms later rather than at once.
                            showCategoryDialog()
                            binding.categorySelectedView.postDelayed({
                                dialog.dismiss()
                            }, 200)
                        }
                    }
                    setOnDialogDismiss {
                    }
                }.build()
                addCategoryDialog.show(this@NoteEditorActivity)
            }
            // A null category is ignored and leaves the picker open; a real one is bound to the
            // header view, stored in the view model, and the backup state is refreshed before the
            // picker closes.
            onCategorySelected = { dialog, category ->
                if (category != null) {
                    binding.categorySelectedView.bindData(category)
                    viewModel.updateCategory(category)
                    refreshCloudBackupState()
                    dialog.dismiss()
                }
            }
            // Clearing resets the same three places to null but does not dismiss the picker here.
            onCategoryCleared = {
                binding.categorySelectedView.bindData(null)
                viewModel.updateCategory(null)
                refreshCloudBackupState()
            }
            onDialogDismiss = {
            }
        }.build().show(this@NoteEditorActivity)
    }

    /**
     * Drops focus and any span selection in the editor, then slides the doodle menu in from the
     * right edge. If the keyboard is up it is hidden first and the slide waits 200 ms; otherwise
     * the delay stays 0.
     */
    fun showDoodleMenuLayout(): Unit = with(binding) {
        richEditorLayout.clearFocus()
        richEditorLayout.onSpanTouchUnSelected()
        var delayTime: Long = 0
        if (KeyboardUtils.getKeyboardState(this@NoteEditorActivity)) {
            KeyboardUtils.hideKeyBoard(this@NoteEditorActivity)
            delayTime = 200L
        }
        richEditorLayout.postDelayed({
            doodleMenuLayout.visibility = View.VISIBLE
            // Placing the menu one root width to the right puts it fully off screen, so animating
            // translationX to 0 over 300 ms moves it in across the whole width.
            doodleMenuLayout.translationX = binding.root.width.toFloat()
            ObjectAnimator.ofFloat(doodleMenuLayout, "translationX", 0f).apply {
                duration = 300
                interpolator = LinearOutSlowInInterpolator()
                start()
            }
        }, delayTime)
    }

    /**
     * Toggles the paragraph panel: alpha 0 counts as hidden. The show animation is posted so the
     * panel has a measured size before its pivot is set to the bottom centre, letting it scale out
     * from there.
     */
    fun showParagraphOptionLayout(v: View) {
        if (binding.paragraphOptionLayout.root.alpha == 0f) {
            hideColorOptionLayout()
            hideCharacterOptionLayout()
            binding.paragraphOptionLayout.root.post {
                paragraphOptionScaleAlphaAnimator.animateShow(
                    started = {
                        binding.paragraphOptionLayout.root.visibility = View.VISIBLE
                        binding.paragraphOptionLayout.root.pivotX = binding.paragraphOptionLayout.root.width.toFloat() / 2
                        binding.paragraphOptionLayout.root.pivotY = binding.paragraphOptionLayout.root.height.toFloat()
                    }
                )
            }
        } else {
            hideParagraphOptionLayout()
        }
    }

    /**
     * Animates out, then sets GONE after 200 ms, so the panel stays laid out while the dismiss
     * animation runs. Calling it on an already hidden panel still runs both steps.
     */
    fun hideParagraphOptionLayout() {
        paragraphOptionScaleAlphaAnimator.animateDismiss()
        binding.paragraphOptionLayout.root.postDelayed({
            binding.paragraphOptionLayout.root.visibility = View.GONE
        }, 200L)
    }

    /**
     * Selected list formats use the theme main color; unselected ones fall back to the normal
     * popup icon color. The same rule applies to the bullet and character style refreshers below.
     */
    fun refreshListNumberView(isSelected: Boolean) {
        binding.paragraphOptionLayout.listNumberIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshListBulletView(isSelected: Boolean) {
        binding.paragraphOptionLayout.listBulletIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    /**
     * Resets all three alignment icons to the normal tint, then highlights only the one matching
     * the alignment. ALIGN_CENTER also greys out both indentation icons; the other branches leave
     * those tints untouched, so refreshIndentationLeft and refreshIndentationRight set them in
     * that case.
     */
    fun refreshAlignView(alignment: Layout.Alignment) = with(binding.paragraphOptionLayout) {
        alignLeftIv.setColorFilter(
            SkinResourcesManager.getColor(this@NoteEditorActivity, R.color.rich_editor_menu_popup_img),
            PorterDuff.Mode.SRC_ATOP
        )
        alignCenterIv.setColorFilter(
            SkinResourcesManager.getColor(this@NoteEditorActivity, R.color.rich_editor_menu_popup_img),
            PorterDuff.Mode.SRC_ATOP
        )
        alignRightIv.setColorFilter(
            SkinResourcesManager.getColor(this@NoteEditorActivity, R.color.rich_editor_menu_popup_img),
            PorterDuff.Mode.SRC_ATOP
        )

        when (alignment) {
            Layout.Alignment.ALIGN_NORMAL -> {
                alignLeftIv.setColorFilter(
                    SkinResourcesManager.getColor(this@NoteEditorActivity, CommonR.color.main_color),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            Layout.Alignment.ALIGN_CENTER -> {
                alignCenterIv.setColorFilter(
                    SkinResourcesManager.getColor(this@NoteEditorActivity, CommonR.color.main_color),
                    PorterDuff.Mode.SRC_ATOP
                )
                indentationLeftIv.setColorFilter(
                    SkinResourcesManager.getColor(this@NoteEditorActivity, R.color.rich_editor_menu_img_disable),
                    PorterDuff.Mode.SRC_ATOP
                )
                indentationRightIv.setColorFilter(
                    SkinResourcesManager.getColor(this@NoteEditorActivity, R.color.rich_editor_menu_img_disable),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            Layout.Alignment.ALIGN_OPPOSITE -> {
                alignRightIv.setColorFilter(
                    SkinResourcesManager.getColor(this@NoteEditorActivity, CommonR.color.main_color),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Passing true gives the indentation icon the disabled tint and false the normal popup tint.
     */
    fun refreshIndentationLeft(isEnable: Boolean) {
        binding.paragraphOptionLayout.indentationLeftIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isEnable) R.color.rich_editor_menu_img_disable else R.color.rich_editor_menu_popup_img
            ),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    fun refreshIndentationRight(isEnable: Boolean) {
        binding.paragraphOptionLayout.indentationRightIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isEnable) R.color.rich_editor_menu_img_disable else R.color.rich_editor_menu_popup_img
            ),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Same toggle as the paragraph panel, but the pivot x is taken from the width of the tapped
     * view v rather than the panel, so the scale grows from that horizontal offset at the panel's
     * bottom edge.
     */
    fun showColorOptionLayout(v: View) {
        if (binding.colorOptionLayout.root.alpha == 0f) {
            hideParagraphOptionLayout()
            hideCharacterOptionLayout()
            binding.colorOptionLayout.root.post {
                colorOptionScaleAlphaAnimator.animateShow(
                    started = {
                        binding.colorOptionLayout.root.visibility = View.VISIBLE
                        binding.colorOptionLayout.root.pivotX = v.width.toFloat()
                        binding.colorOptionLayout.root.pivotY = binding.colorOptionLayout.root.height.toFloat()
                    }
                )
            }
        } else {
            hideColorOptionLayout()
        }
    }

    fun hideColorOptionLayout() {
        colorOptionScaleAlphaAnimator.animateDismiss()
        binding.colorOptionLayout.root.postDelayed({
            binding.colorOptionLayout.root.visibility = View.GONE
        }, 200L)
    }

    /**
     * Unmarks all eight text color swatches so that at most one is selected once the caller marks
     * its own.
     */
    fun clearTextColorState() {
        SystemUtils.getDrawable(R.drawable.ic_text_eidt_font_tcolor_line, Color.BLACK)
        binding.colorOptionLayout.textColor1Iv.isSelected = false
        binding.colorOptionLayout.textColor2Iv.isSelected = false
        binding.colorOptionLayout.textColor3Iv.isSelected = false
        binding.colorOptionLayout.textColor4Iv.isSelected = false
        binding.colorOptionLayout.textColor5Iv.isSelected = false
        binding.colorOptionLayout.textColor6Iv.isSelected = false
        binding.colorOptionLayout.textColor7Iv.isSelected = false
        binding.colorOptionLayout.textColor8Iv.isSelected = false
    }

    /**
     * Tapping the already selected swatch returns early, so the editor color is not reapplied. A
     * null src still changes the tip icon and the editor color but leaves every swatch unmarked.
     */
    fun setTextColor(src: AppCompatImageView?, color: Int) {

        if (src != null && src.isSelected) {
            return
        }

        clearTextColorState()
        binding.colorOptionLayout.textColorTipIv.setImageDrawable(
            SystemUtils.getDrawable(
                R.drawable.ic_text_eidt_font_tcolor_line,
                color
            )
        )

        src?.isSelected = true
        // This is the only method here that changes the editor text; the refresh methods only
        // update the panel to match it.
        binding.richEditorText.updateTextColor(color)
    }

    /**
     * Syncs the panel to a color read from the editor: the tip icon always shows toColor, and a
     * swatch is marked only when toColor equals one of the eight palette values. For example, a
     * color outside the palette shows in the tip with no swatch selected.
     */
    fun refreshTextColor(toColor: Int) {
        binding.colorOptionLayout.textColorTipIv.setImageDrawable(
            SystemUtils.getDrawable(
                R.drawable.ic_text_eidt_font_tcolor_line,
                toColor
            )
        )
        binding.colorOptionLayout.textColor1Iv.isSelected = false
        binding.colorOptionLayout.textColor2Iv.isSelected = false
        binding.colorOptionLayout.textColor3Iv.isSelected = false
        binding.colorOptionLayout.textColor4Iv.isSelected = false
        binding.colorOptionLayout.textColor5Iv.isSelected = false
        binding.colorOptionLayout.textColor6Iv.isSelected = false
        binding.colorOptionLayout.textColor7Iv.isSelected = false
        binding.colorOptionLayout.textColor8Iv.isSelected = false

        when (toColor) {
            RichEditColor.BLACK.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor1Iv.isSelected = true
            }
            RichEditColor.FBBD0A.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor2Iv.isSelected = true
            }
            RichEditColor.E84026.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor3Iv.isSelected = true
            }
            RichEditColor.C4FB546.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor4Iv.isSelected = true
            }
            RichEditColor.C34AADF.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor5Iv.isSelected = true
            }
            RichEditColor.C564AF6.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor6Iv.isSelected = true
            }
            RichEditColor.A034EF.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor7Iv.isSelected = true
            }
            RichEditColor.WHITE.colorInt.toInt() -> {
                binding.colorOptionLayout.textColor8Iv.isSelected = true
            }
        }
    }

    /**
     * Redraws two list rows: the row of the old color, then the row of the new one, so the
     * selection mark moves without rebinding the whole list. The order matters because
     * currentSelectedTextBgColor is overwritten between the two lookups.
     */
    fun refreshTextBackgroundColor(toBackgroundColor: Int) {
        lastSelectedTextBgColorIndex = textBgColors.indexOf(currentSelectedTextBgColor)
        binding.colorOptionLayout.textBgColorListView.adapter?.notifyItemChanged(
            lastSelectedTextBgColorIndex
        )
        currentSelectedTextBgColor = toBackgroundColor
        binding.colorOptionLayout.textBgColorListView.adapter?.notifyItemChanged(
            textBgColors.indexOf(currentSelectedTextBgColor)
        )
        // In dark theme a value of 0 is swapped for a fixed parsed color before tinting the mask,
        // and the tip is drawn at half alpha; in light theme the raw value is used as is.
        if (ThemeRepository.getInstance(application).isDarkTheme(this)) {
            binding.colorOptionLayout.textBgColorTipIv.setImageDrawable(SystemUtils.getDrawable(R.drawable.ic_text_eidt_font_bgcolor_mask, if (currentSelectedTextBgColor == 0) Color.parseColor("#050505") else currentSelectedTextBgColor))
            binding.colorOptionLayout.textBgColorTipIv.setAlpha(0.5f)
        } else {
            binding.colorOptionLayout.textBgColorTipIv.setImageDrawable(SystemUtils.getDrawable(R.drawable.ic_text_eidt_font_bgcolor_mask, currentSelectedTextBgColor))
        }
    }

    /**
     * Same toggle pattern as the color panel, with the pivot x taken from the width of the tapped
     * view.
     */
    fun showCharacterOptionLayout(view: View) {
        if (binding.characterOptionLayout.root.alpha == 0f) {
            hideParagraphOptionLayout()
            hideColorOptionLayout()
            binding.characterOptionLayout.root.post {
                characterOptionScaleAlphaAnimator.animateShow(
                    started = {
                        binding.characterOptionLayout.root.visibility = View.VISIBLE
                        binding.characterOptionLayout.root.pivotX = view.width.toFloat()
                        binding.characterOptionLayout.root.pivotY = binding.characterOptionLayout.root.height.toFloat()
                    }
                )
            }
        } else {
            hideCharacterOptionLayout()
        }
    }

    fun hideCharacterOptionLayout() {
        characterOptionScaleAlphaAnimator.animateDismiss()
        binding.characterOptionLayout.root.postDelayed({
            binding.characterOptionLayout.root.visibility = View.GONE
        }, 200L)
    }

    fun refreshBoldView(isSelected: Boolean) {
        binding.characterOptionLayout.textBoldIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshItalicView(isSelected: Boolean) {
        binding.characterOptionLayout.textItalicIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshUnderlineView(isSelected: Boolean) {
        binding.characterOptionLayout.textUnderlineIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshStrikeThroughView(isSelected: Boolean) {
        binding.characterOptionLayout.textStrikeThroughIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshSubscriptView(isSelected: Boolean) {
        binding.characterOptionLayout.textSubscriptIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    fun refreshSuperscriptView(isSelected: Boolean) {
        binding.characterOptionLayout.textSuperscriptIv.setColorFilter(
            SkinResourcesManager.getColor(
                this,
                if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_popup_img
            )
        )
    }

    /**
     * A null adapter makes this a no-op; otherwise the adapter records the current font size.
     */
    fun refreshTextSize(textSizeInt: Int) {
        (binding.characterOptionLayout.fontSizeList.adapter as FontSizeListAdapter?)?.run {
            setCurrentFontSize(textSizeInt)
        }
    }

    /**
     * The order of this list sets the adapter positions that refreshTextBackgroundColor finds with
     * indexOf. The first entry is transparent, so a background color of 0 maps to position 0.
     */
    companion object {
        // Text Background Color
        val textBgColors = listOf(
            Color.TRANSPARENT,
            RichEditColor.EE81FF.colorInt.toInt(),
            RichEditColor.FF5C5C.colorInt.toInt(),
            RichEditColor.BCEEFF.colorInt.toInt(),
            RichEditColor.C95CFED.colorInt.toInt(),
            RichEditColor.C98FFC6.colorInt.toInt(),
            RichEditColor.C54FF3D.colorInt.toInt(),
            RichEditColor.CFFDB6D.colorInt.toInt(),
            RichEditColor.C95CFED.colorInt.toInt()
        )
    }
}
