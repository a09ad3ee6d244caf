/*
 * A bottom popup that builds one icon tab per emoji category and a ViewPager2 with one
 * EmojisFragment page per category. Both tabs and pages are built from
 * EmojiManager.emojiProvider().categories, so tab i and page i refer to the same category.
 * onCreate runs view lookup, then the close listener, then the data, because each step uses views
 * found by the step before. The click listener should be set before pages are created, because
 * each page receives the listener held at that moment.
 */
package com.fenvaro.tools.emoji.core.widget.popup

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.R
import com.fenvaro.tools.emoji.core.listener.OnEmojiClickListener
import com.fenvaro.tools.tabs.TabLayout
import com.fenvaro.tools.tabs.viewpager.ViewPager2Delegate
import com.fenvaro.tools.xpopup.core.BottomPopupView

class EmojiPopupView(context: Context) : BottomPopupView(context) {

    private var closeIv: AppCompatImageView? = null

    private var viewPager: ViewPager2? = null

    private var tabLayout: TabLayout? = null

    private var onEmojiClickListener: OnEmojiClickListener? = null

    private var supportFragmentManager: FragmentManager? = null

    /**
     * Extra bottom margin for the pager, in pixels. It is read in initView, so only the secondary
     * constructor can supply it before the popup is created.
     */
    private var bottomNavigationHeight: Int = 0

    constructor(
        context: Context,
        supportFragmentManager: FragmentManager,
        bottomNavigationHeight: Int = 0
    ) : this(context) {
        this.supportFragmentManager = supportFragmentManager
        this.bottomNavigationHeight = bottomNavigationHeight
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_emoji
    }

    override fun onCreate() {
        super.onCreate()
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        closeIv = findViewById(R.id.close_iv)
        tabLayout = findViewById(R.id.emoji_tab)
        viewPager = findViewById(R.id.emoji_vp)
        // The cast assumes the pager's parent is a LinearLayoutCompat; the margin lifts the pages
        // by bottomNavigationHeight pixels.
        val layoutParams =
            viewPager?.layoutParams as LinearLayoutCompat.LayoutParams?
        layoutParams?.bottomMargin = bottomNavigationHeight
        viewPager?.layoutParams = layoutParams
    }

    private fun initListener() {
        closeIv?.setOnClickListener {
            // The listener is read when the click happens, so setting it after onCreate still
            // reaches the close button.
            onEmojiClickListener?.onEmojiClose()
        }
    }

    private fun initData() {
        EmojiManager.emojiProvider().categories.forEach {
            val icon =
                EmojiManager.emojiProvider().getIcon(context, it)
            // Each tab is a 50dp-wide frame with a centred 24dp icon; at density 2.0 these become
            // 100 px and 48 px after toInt truncation.
            val group = FrameLayout(context).apply {
                addView(
                    AppCompatImageView(context).apply {
                        setImageDrawable(icon)
                    },
                    FrameLayout.LayoutParams(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            24f,
                            Resources.getSystem().displayMetrics
                        ).toInt(),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            24f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                )
            }
            tabLayout?.addView(
                group, TabLayout.LayoutParams(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50f,
                        Resources.getSystem().displayMetrics
                    ).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        tabLayout?.updateTabLayout()
        viewPager?.apply {
            offscreenPageLimit = 2
            // Pages are only created when a FragmentManager was supplied; without one, no adapter
            // is set.
            if (supportFragmentManager != null) {
                adapter = object : FragmentStateAdapter(
                    supportFragmentManager!!,
                    this@EmojiPopupView.lifecycle
                ) {
                    override fun getItemCount(): Int {
                        return EmojiManager.emojiProvider().categories.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        return EmojisFragment().apply {
                            // The popup's listener as it stands when this page is created is
                            // handed to the fragment.
                            setOnEmojiClickListener(this@EmojiPopupView.onEmojiClickListener)
                            arguments = Bundle().apply {
                                // The page index is passed under the key "position"; it is the
                                // same index as the category's tab.
                                putInt("position", position)
                            }
                        }
                    }
                }
            }
        }
        // Runs last, once every tab view has been added and the adapter is set.
        ViewPager2Delegate.install(viewPager!!, tabLayout)
    }

    override fun onShow() {
        super.onShow()
        // The tab strip is laid out and refreshed again each time the popup is shown.
        tabLayout?.requestLayout()
        tabLayout?.updateTabLayout()
    }

    fun setOnEmojiClickListener(listener: OnEmojiClickListener) {
        onEmojiClickListener = listener
    }
}
