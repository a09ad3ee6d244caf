/*
 * Shows one emoji category as a scrollable grid page. The fragment reads a category index from its
 * arguments, looks that category up in the emoji provider, and binds its emojis into a
 * RecyclerView. Each row takes the category's item height, and each image takes its emoji's own
 * size. Taps on a cell go to the listener given through the setter, and with no listener set, taps
 * do nothing.
 */
package com.fenvaro.tools.emoji.core.widget.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.tools.emoji.core.Emoji
import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.R
import com.fenvaro.tools.emoji.core.databinding.ItemEmojiBinding
import com.fenvaro.tools.emoji.core.extension.emojiDrawableProvider
import com.fenvaro.tools.emoji.core.listener.OnEmojiClickListener
import com.fenvaro.tools.recyclerview.extension.divider
import com.fenvaro.tools.recyclerview.extension.grid
import com.fenvaro.tools.recyclerview.extension.setup

internal class EmojisFragment : Fragment() {
    /**
     * Kept only in this instance, not in the arguments, so a fragment rebuilt from its arguments
     * has no listener until the setter is called again.
     */
    private var onEmojiClickListener: OnEmojiClickListener? = null

    fun setOnEmojiClickListener(listener: OnEmojiClickListener?) {
        onEmojiClickListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_emojis, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing "position" argument gives -1 and leaves the view empty; any other value must
        // be a valid index into categories, or the lookup throws.
        val position = arguments?.getInt("position", -1) ?: -1
        if (position != -1) {
            val emojiCategory = EmojiManager.emojiProvider().categories[position]
            val emojis = EmojiManager.emojiProvider().categories[position].emojis
            view.findViewById<RecyclerView>(R.id.emoji_list_view).grid(emojiCategory.spanCount)
                .divider {
                    setDivider(12, true)
                }
                .setup {
                    addType<Emoji>(R.layout.item_emoji)
                    onBind {
                        val model = getModel<Emoji>()
                        val itemEmojiBinding = getBinding<ItemEmojiBinding>()
                        itemEmojiBinding.itemEmojiLayout.updateLayoutParams<ViewGroup.LayoutParams> {
                            // Every cell on this page gets the category's height, so itemSize 120
                            // makes each cell 120 pixels tall.
                            this.height = emojiCategory.itemSize
                        }
                        itemEmojiBinding.emojiIv.updateLayoutParams<ViewGroup.LayoutParams> {
                            // toInt truncates toward zero, so a width of 24.9 is applied as 24.
                            this.width = model.widthDp.toInt()
                            this.height = model.heightDp.toInt()
                        }

                        itemEmojiBinding.emojiIv.setImageDrawable(
                            EmojiManager.emojiDrawableProvider().getDrawable(requireContext(), model)
                        )
                    }
                    onClick(R.id.item_emoji_layout) {
                        // The model is read when the tap happens, so the listener gets the emoji
                        // bound to that cell at that moment.
                        val emoji = getModel<Emoji>()
                        onEmojiClickListener?.onEmojiClick(emoji)
                    }
                }.models = emojis
        }
    }
}
