/*
 * Builds a PopupWindow whose content is an emoji view and shows it over the root view at a
 * computed vertical offset. The window is sized once at construction: its width comes from Utils
 * and its height is emojiHeight. The usual call path is toggle, then show, then
 * showAtBottomPending, then showAtBottom, which posts the actual showAtLocation call to the edit
 * text's message queue. The popup's dismissal is forwarded to the optional dismiss callback. An
 * attach-state listener holds the popup weakly, calls start when the root attaches and stop when
 * it detaches, and then unregisters itself.
 */
package com.fenvaro.tools.emoji.core.widget.popup

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow

import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager

import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.listener.OnEmojiBackspaceClickListener
import com.fenvaro.tools.emoji.core.listener.OnEmojiClickListener
import com.fenvaro.tools.emoji.core.listener.OnEmojiKeyboardPopupDismissListener
import com.fenvaro.tools.emoji.core.listener.OnEmojiKeyboardPopupShownListener
import com.fenvaro.tools.emoji.core.listener.OnEmojiPopupDismissListener
import com.fenvaro.tools.emoji.core.listener.OnEmojiPopupShownListener
import com.fenvaro.tools.emoji.core.listener.OnSoftKeyboardCloseListener
import com.fenvaro.tools.emoji.core.listener.OnSoftKeyboardOpenListener
import com.fenvaro.tools.emoji.core.utils.Utils

import java.lang.ref.WeakReference

/**
 * emojiHeight defaults to 320dp converted to pixels with the system display metrics, for example
 * 960 px at density 3.0. popupWindowHeight is added to the vertical offset used when showing the
 * popup.
 */
class EmojiPopup(
    rootView: View,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private var editText: EditText,
    private var emojiHeight: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        320F,
        Resources.getSystem().displayMetrics
    ).toInt(),
    transformer: ViewPager.PageTransformer? = null,
    animationStyle: Int = 0,
    private var popupWindowHeight: Int = 0,
    private val onEmojiPopupShownListener: OnEmojiPopupShownListener? = null,
    private val onEmojiKeyboardPopupShownListener: OnEmojiKeyboardPopupShownListener? = null,
    private val onSoftKeyboardCloseListener: OnSoftKeyboardCloseListener? = null,
    private val onSoftKeyboardOpenListener: OnSoftKeyboardOpenListener? = null,
    onEmojiBackspaceClickListener: OnEmojiBackspaceClickListener? = null,
    onEmojiClickListener: OnEmojiClickListener? = null,
    private val onEmojiPopupDismissListener: OnEmojiPopupDismissListener? = null,
    private val onEmojiKeyboardPopupDismissListener: OnEmojiKeyboardPopupDismissListener? = null,

) {
    internal fun start() {
    }

    internal fun stop() {
        // The popup is dismissed before the callbacks are cleared, so it is not left on screen
        // after the root detaches. Once cleared, neither the decor view nor the popup can call
        // back into this object.
        dismiss()

        context.window.decorView.setOnApplyWindowInsetsListener(null)
        popupWindow.setOnDismissListener(null)
    }

    /**
     * The popup is anchored to the top of the hierarchy, whichever view was passed in.
     */
    private val rootView: View = rootView.rootView
    /**
     * An activity is needed because toggle and stop use its window's decor view.
     */
    private val context = Utils.asActivity(rootView.context)
    private val emojiView = EmojiView(context)
    private val popupWindow = PopupWindow(context)

    private var isPendingOpen = false
    /**
     * The value -1 means the edit text's imeOptions have not been captured yet.
     */
    private var originalImeOptions = -1
    private val emojiResultReceiver: EmojiResultReceiver =
        EmojiResultReceiver(Handler(Looper.getMainLooper()))
    /**
     * Nothing here reassigns this value, so the show call is posted with no delay and runs on a
     * later pass of the message loop.
     */
    private var delay = 0

    // Declared before init so the listener is set on the popup window
    private val onDismissListener: PopupWindow.OnDismissListener = PopupWindow.OnDismissListener {
        onEmojiPopupDismissListener?.onEmojiPopupDismiss()
        onEmojiKeyboardPopupDismissListener?.onEmojiKeyboardPopupDismiss()
    }

    init {
        // This runs before setUp, which reads the emoji provider's categories.
        EmojiManager.verifyInstalled()

        emojiView.setUp(
            fragmentManager,
            lifecycle,
            rootView,
            onEmojiClickListener
        )
        popupWindow.contentView = emojiView
        // The window does not need to interact with the soft keyboard and may sit over it.
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        // This gives the window a non-null background drawable that draws nothing.
        popupWindow.setBackgroundDrawable(BitmapDrawable(context.resources, null as Bitmap?))
        popupWindow.setOnDismissListener(onDismissListener)
        popupWindow.width = Utils.getProperWidth(context)
        popupWindow.height = emojiHeight
        if (animationStyle != 0) {
            popupWindow.animationStyle = animationStyle
        }
        // If the root is already attached, no attach callback will come for that past attach, so
        // start runs here.
        if (rootView.parent != null) {
            start()
        }

        // The listener holds the popup through a WeakReference, so the root view does not keep the
        // popup alive.
        rootView.addOnAttachStateChangeListener(EmojiPopUpOnAttachStateChangeListener(this))
    }


    fun toggle() {
        if (!popupWindow.isShowing) {
            start()
            // This asks the decor view to dispatch window insets again before the popup is shown.
            ViewCompat.requestApplyInsets(context.window.decorView)
            show()
        } else {
            dismiss()
        }
    }

    fun show() {
        if (Utils.shouldOverrideRegularCondition(context, editText)) {
            // The options are recorded only the first time, so later calls to show do not
            // overwrite the first captured value.
            if (originalImeOptions == -1) {
                originalImeOptions = editText.imeOptions
            }
        }
        // The edit text is made focusable and takes focus while the popup opens.
        editText.isFocusableInTouchMode = true
        editText.requestFocus()

        showAtBottomPending()
    }

    fun showAtBottomPending() {
        isPendingOpen = true
        showAtBottom()
    }

    fun setEditText(editText: EditText) {
        this.editText = editText
    }

    fun dismiss() {
        popupWindow.dismiss()
        emojiResultReceiver.setReceiver(null)
    }


    fun showAtBottom() {
        isPendingOpen = false
        // With NO_GRAVITY, y is measured from the top of the window. For example, a proper height
        // of 1500 px plus a popupWindowHeight of 0 places the popup at y = 1500.
        editText.postDelayed(
            {
                popupWindow.showAtLocation(
                    rootView,
                    Gravity.NO_GRAVITY,
                    0,
                    Utils.getProperHeight(context) + popupWindowHeight
                )
            }, delay.toLong()
        )
        // This callback fires as soon as the show is posted, before the posted showAtLocation has
        // actually run.
        onEmojiPopupShownListener?.onEmojiPopupShown()
        onEmojiKeyboardPopupShownListener?.onEmojiKeyboardPopupShown()
    }

    class EmojiPopUpOnAttachStateChangeListener(
        emojiPopup: EmojiPopup
    ) : View.OnAttachStateChangeListener {
        private val emojiPopup: WeakReference<EmojiPopup> = WeakReference(emojiPopup)

        override fun onViewAttachedToWindow(v: View) {
            val emojiPopup = emojiPopup.get()

            emojiPopup?.start()
        }

        override fun onViewDetachedFromWindow(v: View) {
            val emojiPopup = emojiPopup.get()

            emojiPopup?.stop()
            // Detaching is handled once: the reference is cleared and the listener removes itself,
            // so a later re-attach will not call start.
            this.emojiPopup.clear()
            v.removeOnAttachStateChangeListener(this)
        }
    }

    companion object
}
