/*
 * Screen that shows a static add-widget tip layout, with a toolbar whose navigation icon goes back
 * through the back-press dispatcher.
 */
package com.fenvaro.note2.widget.provider.ui.activity

import com.fenvaro.note2.common.base.old.BaseAppCompatActivity
import com.fenvaro.note2.widget.provider.R
import com.fenvaro.note2.widget.provider.databinding.ActivityAddWidgetTipBinding

class AddWidgetTipActivity : BaseAppCompatActivity<ActivityAddWidgetTipBinding>() {

    /**
     * Left empty on purpose; the toolbar is wired in initView instead.
     */
    override fun initToolbar() {

    }

    override fun initView() {
        val toolbar = dataBinding.toolbar
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_widget_tip
    }
}
