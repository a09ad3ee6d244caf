/*
 * An AppCompat image view base that remembers the resource ids of its image and colour filter, so
 * a subclass can load them again for a new skin.
 */
package com.fenvaro.tools.skin.compat.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.fenvaro.tools.skin.compat.res.SkinCompatVectorResources
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

open class CoSkinCompatImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 图片与颜色滤镜的资源 id, 换肤时按它们重新取资源
     */
    protected var imageResId = 0
    protected var colorFilterResId = 0

    open fun applyImageResource(resId: Int) {
        // The id is recorded before the validity check, so an invalid id such as 0 still replaces
        // the id stored earlier.
        imageResId = resId
        if (SkinHelper.checkResourceIdValid(resId)) {
            setImageDrawable(SkinCompatVectorResources.getDrawableCompat(context, resId))
        }
    }

    open fun applyColorFilter(resId: Int) {
        colorFilterResId = resId
        if (SkinHelper.checkResourceIdValid(resId)) {
            // This int overload of ImageView.setColorFilter tints with the colour in SRC_ATOP
            // mode.
            setColorFilter(SkinResourcesManager.getColor(context, resId))
        }
    }
}
