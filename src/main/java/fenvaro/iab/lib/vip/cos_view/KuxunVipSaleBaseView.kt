/*
 * A base frame layout that, while attached to a window, collects the VIP store flow from
 * KuxunVipApi in its view-tree lifecycle scope and passes every emission to onStoreChanged, which
 * subclasses override.
 */
package fenvaro.iab.lib.vip.cos_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import fenvaro.iab.lib.vip.KuxunVipApi
import fenvaro.iab.lib.vip.store.KuxunVipStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class KuxunVipSaleBaseView : FrameLayout {

    var collectJob: Job? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancels any earlier collector so that repeated attaches never leave two collectors
        // running.
        collectJob?.cancel()
        // If the view tree has no lifecycle owner, nothing is launched, collectJob becomes null
        // and no updates arrive.
        collectJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            collectSaleMsg()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        collectJob?.cancel()
    }

    suspend fun collectSaleMsg() {
        KuxunVipApi.get().storeFlow.collect {
            onStoreChanged(it)
        }
    }

    // Called for every store update; subclasses override to refresh their content.
    open suspend fun onStoreChanged(store: KuxunVipStore?) {

    }

}
