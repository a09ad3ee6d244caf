/*
 * Maps the class names that inflation asks for onto skin-aware material widget instances. A name
 * outside the material widget package is turned away at once. A name inside it is matched exactly
 * against four known class names, and each match builds the matching skinnable subclass from the
 * inflation context and attributes. A null result means this factory creates no view for that
 * name.
 */
package com.fenvaro.tool.skin.material

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.fenvaro.tool.skin.core.factory.SkinFactory
import com.fenvaro.tool.skin.material.core.SkinMaterialCardView
import com.fenvaro.tools.skin.material.core.SkinMaterialNavigationView
import com.fenvaro.tools.skin.material.core.SkinMaterialTabLayout
import com.fenvaro.tool.skin.material.core.SkinMaterialToolbar

class SkinMaterialViewFactory : SkinFactory {
    override fun onCreateView(
        name: String, context: Context, attrs: AttributeSet
    ): View? {
        // Names outside this package, such as android.widget.TextView, return null before any
        // exact comparison.
        if(!name.startsWith("com.fenvaro.tool.skin.material.widget")){
            return null
        }
        when(name){
            "com.fenvaro.tool.skin.material.widget.CoSkinMaterialCardView"->{
                return SkinMaterialCardView(context, attrs)
            }
            "com.fenvaro.tool.skin.material.widget.CoSkinMaterialToolbar"->{
                return SkinMaterialToolbar(context, attrs)
            }
            "com.fenvaro.tool.skin.material.widget.CoSkinMaterialNavigationView"->{
                return SkinMaterialNavigationView(context, attrs)
            }
            "com.fenvaro.tool.skin.material.widget.CoSkinMaterialTabLayout"->{
                return SkinMaterialTabLayout(context, attrs)
            }
        }
        // Reached for names inside the package that match none of the four entries.
        return null
    }
}
