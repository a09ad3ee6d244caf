/*
 * Inflation hook that builds a SkinConstraintLayout for the CoSkinConstraintLayout class name and
 * returns null for every other name.
 */
package com.fenvaro.tools.skin.constraintlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.fenvaro.tools.skin.constraintlayout.core.SkinConstraintLayout
import com.fenvaro.tools.skin.core.factory.SkinFactory

class SkinConstraintViewFactory: SkinFactory {

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // The package check lets unrelated names skip the exact-name match.
        if (name.contains("com.fenvaro.tools.skin.constraintlayout.widget")) {
            return when (name) {
                "com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout" -> SkinConstraintLayout(context, attrs)
                else -> null
            }
        }
        return null
    }
}
