/*
 * A bottom sheet that offers four attachment cards and reports which one was tapped. It inflates
 * its layout and binds a close icon and the four cards. A tapped card's view id goes to the
 * optional callback, and then the sheet dismisses itself. When the device has a navigation bar, a
 * spacer view at the bottom takes that bar's height after the first layout pass.
 */
package com.fenvaro.note2.detail.weight.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import com.fenvaro.note2.detail.R
import com.fenvaro.tools.xpopup.core.BottomPopupView
import com.google.android.material.card.MaterialCardView
import com.gyf.immersionbar.ImmersionBar

/**
 * The callback receives the raw view id of the tapped card, so callers match it against this
 * module's R.id values for the cards.
 */
@SuppressLint("ViewConstructor")
class DetailAddFilePopup(
    context: Context,
    private val onMenuClickListener: ((Int) -> Unit)?
) : BottomPopupView(context), View.OnClickListener {

    private lateinit var closeIv: AppCompatImageView
    private lateinit var imageLayout: MaterialCardView
    private lateinit var cameraLayout: MaterialCardView
    private lateinit var drawingLayout: MaterialCardView
    private lateinit var filesLayout: MaterialCardView
    private lateinit var navigationView: View

    override fun getImplLayoutId(): Int {
        return R.layout.popup_detail_more_attachment
    }

    override fun onCreate() {
        super.onCreate()
        // The view lookups must run before the listeners are attached, because initListener reads
        // the lateinit fields that initView fills.
        initView()
        initListener()
    }

    private fun initView() {
        closeIv = findViewById(R.id.close_iv)
        imageLayout = findViewById(R.id.image_layout)
        cameraLayout = findViewById(R.id.camera_layout)
        drawingLayout = findViewById(R.id.drawing_layout)
        filesLayout = findViewById(R.id.files_layout)
        navigationView = findViewById(R.id.navigation_view)
        if (ImmersionBar.hasNavigationBar(activity)) {
            // The spacer height is set on the first global layout, and the listener then removes
            // itself, so the resize happens once per view tree.
            navigationView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    navigationView.layoutParams.height =
                        ImmersionBar.getNavigationBarHeight(activity)
                    navigationView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    private fun initListener() {
        closeIv.setOnClickListener {
            dismiss()
        }

        imageLayout.setOnClickListener(this)
        cameraLayout.setOnClickListener(this)
        drawingLayout.setOnClickListener(this)
        filesLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view skips the callback, but the sheet is still dismissed.
        if (v != null) {
            onMenuClickListener?.invoke(v.id)
        }
        dismiss()
    }

}
