/*
 * A skin factory that builds a SkinCardView when the inflated tag names the CoSkinCardView widget,
 * and returns null for any other name.
 */
package com.fenvaro.tools.skin.cardview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fenvaro.tools.skin.cardview.core.SkinCardView
import com.fenvaro.tools.skin.core.factory.SkinFactory

class SkinCardViewFactory : SkinFactory {
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        var view: View? = null
        // This quick substring check rejects names outside the widget package before the
        // exact-name match.
        if (!name.contains("com.fenvaro.tools.skin.cardview.widget")) {
            return null
        }
        when (name) {
            "com.fenvaro.tools.skin.cardview.widget.CoSkinCardView" -> {
                view = SkinCardView(context, attrs)
            }
        }
        return view
    }
}
