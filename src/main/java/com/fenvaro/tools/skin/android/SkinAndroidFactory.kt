/*
 * Maps view tag names to skin-aware widget subclasses, so views created through this factory can
 * reapply their backgrounds when the skin changes. The framework tags match on their short names,
 * while NestedScrollView needs its fully qualified name. Any other name returns null, meaning this
 * factory makes no view for it.
 */
package com.fenvaro.tools.skin.android

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fenvaro.tools.skin.android.widget.SkinFrameLayout
import com.fenvaro.tools.skin.android.widget.SkinHorizontalScrollView
import com.fenvaro.tools.skin.android.widget.SkinNestedScrollView
import com.fenvaro.tools.skin.android.widget.SkinView
import com.fenvaro.tools.skin.core.factory.SkinFactory

class SkinAndroidFactory : SkinFactory {

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        when (name) {
            "View" -> {
                return SkinView(context, attrs)
            }
            "HorizontalScrollView" -> {
                return SkinHorizontalScrollView(context, attrs)
            }
            "FrameLayout" -> {
                return SkinFrameLayout(context, attrs)
            }
            "androidx.core.widget.NestedScrollView" -> {
                return SkinNestedScrollView(context, attrs)
            }
        }
        return null
    }
}
