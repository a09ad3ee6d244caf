/*
 * A SkinFactory that builds skin-aware card views during inflation when the requested class name
 * is CoSkinCardView. Any other name returns null.
 */
package com.fenvaro.tool.skin.cardview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fenvaro.tool.skin.cardview.core.SkinCardView
import com.fenvaro.tool.skin.core.factory.SkinFactory

/**
 * CardView自定义首选项换肤工厂
 * CardView custom preference replacement factory
 */
class SkinCardViewFactory : SkinFactory {

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {

        // 表明作用域
        if (!name.contains("com.fenvaro.tool.skin.cardview.widget")) {
            // A substring match on the package rejects unrelated names early.
            return null
        }
        var view: SkinCardView? = null

        // Only the fully qualified CoSkinCardView name maps to a view; other names containing the
        // package fall through to null.
        when (name) {
            "com.fenvaro.tool.skin.cardview.widget.CoSkinCardView" -> view = SkinCardView(
                context, attrs
            )

        }

        return view
    }
}
