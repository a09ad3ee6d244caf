/*
 * Provides a vertical layout inflated from emoji_view that holds a tab strip, a close icon and a
 * ViewPager2. After construction, setUp must be called once to fill both the strip and the pager
 * from the emoji provider's category list. Tab i and page i refer to the same category because
 * both are indexed by that one list. Each page is a fragment that receives its index in its
 * arguments. The close icon only notifies the click listener.
 */
package com.fenvaro.tools.emoji.core.widget.popup

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.R
import com.fenvaro.tools.emoji.core.listener.OnEmojiClickListener
import com.fenvaro.tools.tabs.TabLayout
import com.fenvaro.tools.tabs.viewpager.ViewPager2Delegate

class EmojiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {

    init {
        // Inflating with this view as the parent attaches the layout's children directly to it,
        // and the vertical orientation stacks them.
        inflate(context, R.layout.emoji_view, this)
        orientation = VERTICAL
    }

    fun setUp(
        supportFragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        rootView: View,
        onEmojiClickListener: OnEmojiClickListener?
    ) {
        val tabLayout = findViewById<TabLayout>(R.id.emoji_tab)
        val closeIv = findViewById<AppCompatImageView>(R.id.close_iv)
        val viewPager = findViewById<ViewPager2>(R.id.emoji_vp)
        // Tabs are added in category order, which is the same order the adapter uses for its
        // pages.
        EmojiManager.emojiProvider().categories.forEach {
            val icon = EmojiManager.emojiProvider().getIcon(context, it)
            val frameLayout = FrameLayout(context)
            val appCompatImageView = AppCompatImageView(context)
            appCompatImageView.setImageDrawable(icon)
            // The icon is 24dp square, converted with the system metrics, for example 72 px at
            // density 3.0, and is centered in its frame.
            val layoutParams = FrameLayout.LayoutParams(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    24F,
                    Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    24F,
                    Resources.getSystem().displayMetrics
                ).toInt(),
            )
            layoutParams.gravity = Gravity.CENTER
            frameLayout.addView(appCompatImageView, layoutParams)
            // Each tab is 50dp wide, for example 150 px at density 3.0, and wraps its content in
            // height.
            tabLayout.addView(
                frameLayout, TabLayout.LayoutParams(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50F,
                        Resources.getSystem().displayMetrics
                    ).toInt(),
                    TabLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
        // The pager keeps up to two pages on each side of the current one created.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            // The page count reads the provider again on every call, so it matches the number of
            // tabs only while the category list is unchanged.
            override fun getItemCount(): Int = EmojiManager.emojiProvider().categories.size
            override fun createFragment(position: Int): Fragment {
                val emojiFragment = EmojisFragment()
                emojiFragment.setOnEmojiClickListener(onEmojiClickListener)
                val bundle = Bundle()
                // The fragment learns its category index from the "position" argument key. The
                // click listener is passed by a setter rather than through the bundle.
                bundle.putInt("position", position)
                emojiFragment.arguments = bundle
                return emojiFragment
            }
        }
        // The pager and tab strip are linked after the adapter is set.
        ViewPager2Delegate.install(viewPager, tabLayout)
        closeIv.setOnClickListener {
            // This only notifies the listener and does not dismiss any popup itself.
            onEmojiClickListener?.onEmojiClose()
        }
    }
}
