/*
 * Wraps an inflated search layout, an edit field plus a clear icon, in a skinnable card. Each text
 * change toggles the clear icon and, unless a reset is in progress, sends the whole text to the
 * OnSearchListener. The IME search action sends it too. Clicking the card or field, or attaching
 * to a window, opens the soft keyboard after 200 ms if it is not already showing.
 */
package com.fenvaro.search_component.weight

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.note2.search.R
import com.fenvaro.tools.skin.material.core.SkinMaterialCardView

class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinMaterialCardView(context, attrs, defStyleAttr), TextWatcher {

    /**
     * When null, text changes and search actions reach no one.
     */
    private var searchListener: OnSearchListener? = null

    private var searchEt: AppCompatEditText
    private var searchClearIv: AppCompatImageView
    private var isResect = false // suppresses search callbacks while the text is being reset

    init {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.layout_search, this)
        searchEt = rootView.findViewById(R.id.search_et)
        searchClearIv = rootView.findViewById(R.id.search_clear_iv)

        // The keyboard-state check casts context to Activity, so this view must be hosted directly
        // in one.
        setOnClickListener {
            postDelayed({
                if (!KeyboardUtils.getKeyboardState(context as Activity)) {
                    searchEt.clearFocus()
                    KeyboardUtils.showKeyboard(context, searchEt, searchEt.length())
                }
            }, 200)
        }
        searchEt.setOnClickListener {
            postDelayed({
                if (!KeyboardUtils.getKeyboardState(context as Activity)) {
                    searchEt.clearFocus()
                    KeyboardUtils.showKeyboard(context, searchEt, searchEt.length())
                }
            }, 200)
        }

        searchClearIv.setOnClickListener {
            clearTxtAction()
        }

        // Set TextChangeListen
        searchEt.addTextChangedListener(this)

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        searchEt.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchListener?.searchAction(v.text.toString())
            }
            false
        }
    }

    interface OnSearchListener {
        fun searchAction(text: String)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestEditFocus()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The icon shows only while there is text: "a" shows it and "" hides it.
        searchClearIv.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!isResect) searchListener?.searchAction(s.toString())
    }

    override fun afterTextChanged(s: Editable?) {}


    /**
     * setText("") passes through onTextChanged with isResect false, so the listener receives an
     * empty-string search.
     */
    fun clearTxtAction() {
        searchEt.requestFocus()
        searchEt.setText("")
        searchClearIv.visibility = View.GONE
    }

    fun requestEditFocus() {
        searchEt.postDelayed({
            if (!KeyboardUtils.getKeyboardState(searchEt.context as Activity)) {
                KeyboardUtils.showKeyboard(searchEt.context, searchEt, searchEt.length())
            }
        }, 200)
    }

    fun setEditHint(hint: String) {
        // The clear below calls onTextChanged synchronously, so the flag must be true around it to
        // suppress the search.
        isResect = true
        searchEt.editableText.clear()
        searchEt.hint = hint
        searchEt.postDelayed({
            clearFocus()
        }, 50)
        isResect = false
    }

    fun getText(): String {
        return searchEt.text.toString()
    }

    /**
     * Focus listeners go to the edit field instead of the card.
     */
    override fun setOnFocusChangeListener(listener: OnFocusChangeListener) {
        searchEt.onFocusChangeListener = listener
    }

    fun setOnSearchListener(listener: OnSearchListener) {
        this.searchListener = listener
    }
}
