/*
 * Builds skin-aware Material views from layout tag names in the widget package, returning null for
 * any name it does not handle. Each recognized CoSkinMaterial* name produces the matching
 * SkinMaterial* class from the core package, built with the inflating context and attributes.
 */
package com.fenvaro.tools.skin.material

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.fenvaro.tools.skin.core.factory.SkinFactory
import com.fenvaro.tools.skin.material.core.SkinMaterialBottomNavigationView
import com.fenvaro.tools.skin.material.core.SkinMaterialCardView
import com.fenvaro.tools.skin.material.core.SkinMaterialNavigationView
import com.fenvaro.tools.skin.material.core.SkinMaterialTabLayout
import com.fenvaro.tools.skin.material.core.SkinMaterialToolbar

/**
 * Material 相关 [View] 创建工厂
 */
class SkinMaterialViewFactory : SkinFactory {

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // A quick prefix test, so names from any other package return null before the exact-name
        // match runs.
        if (!name.startsWith("com.fenvaro.tools.skin.material.widget")) {
            return null
        }
        // Only exact full class names match; a name that has the prefix but is not one of these
        // five falls through to else and yields null.
        return when (name) {
            "com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar" -> SkinMaterialToolbar(context, attrs)
            "com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView" -> SkinMaterialCardView(context, attrs)
            "com.fenvaro.tools.skin.material.widget.CoSkinMaterialNavigationView" -> SkinMaterialNavigationView(context, attrs)
            "com.fenvaro.tools.skin.material.widget.CoSkinMaterialBottomNavigationView" -> SkinMaterialBottomNavigationView(context, attrs)
            "com.fenvaro.tools.skin.material.widget.CoSkinMaterialTabLayout" -> SkinMaterialTabLayout(context, attrs)
            else -> null
        }
    }

}
