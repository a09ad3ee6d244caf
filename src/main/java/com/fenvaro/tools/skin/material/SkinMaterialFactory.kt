/*
 * Builds skinnable replacements for five Material Components widgets during layout inflation. The
 * inflater passes a tag name, and any matching fully qualified Material class name yields the
 * matching Skin subclass, built with the same context and attributes. Every other name yields
 * null.
 */
package com.fenvaro.tools.skin.material

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fenvaro.tools.skin.core.factory.SkinFactory
import com.fenvaro.tools.skin.material.widget.SkinBottomNavigationView
import com.fenvaro.tools.skin.material.widget.SkinMaterialCardView
import com.fenvaro.tools.skin.material.widget.SkinMaterialTextView
import com.fenvaro.tools.skin.material.widget.SkinMaterialToolbar
import com.fenvaro.tools.skin.material.widget.SkinNavigationView

/**
 *
 * Filename: SkinMaterialFactory
 *
 * Description: 自定义换肤工厂,替换Material控件MaterialTextView、MaterialCardView、MaterialToolbar、NavigationView
 * 、BottomNavigationView
 *
 */
class SkinMaterialFactory : SkinFactory {
    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // Quick exit before the `when`: only names in the Material package can match, and anything
        // else returns null at once.
        if (!name.startsWith("com.google.android.material")) {
            return null
        }
        var view: View? = null
        // Matching needs the full class name. For example,
        // "com.google.android.material.button.MaterialButton" passes the prefix check but matches
        // no branch, so `view` stays null.
        when (name) {
            "com.google.android.material.textview.MaterialTextView"-> {
                view = SkinMaterialTextView(context, attrs)
            }
            "com.google.android.material.card.MaterialCardView"-> {
                view = SkinMaterialCardView(context, attrs)
            }
            "com.google.android.material.appbar.MaterialToolbar"-> {
                view = SkinMaterialToolbar(context, attrs)
            }
            "com.google.android.material.navigation.NavigationView"-> {
                view = SkinNavigationView(context, attrs)
            }
            "com.google.android.material.bottomnavigation.BottomNavigationView"-> {
                view = SkinBottomNavigationView(context, attrs)
            }
        }
        return view
    }
}
