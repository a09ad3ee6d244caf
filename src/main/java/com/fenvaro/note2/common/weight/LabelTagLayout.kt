/*
 * Shows one label's name in a tag chip inflated from layout_label_tag, and keeps the registered
 * Label for later reads. The chip background can be set by resource id or by drawable. Until
 * registerLabel is called, getTxt returns "" and getRegisterLabel returns null.
 */
package com.fenvaro.note2.common.weight

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.fenvaro.note2.common.R
import com.fenvaro.note2.data.bean.Label

class LabelTagLayout : LinearLayoutCompat {

    private var tagLayout: LinearLayoutCompat? = null
    private var nameTv: AppCompatTextView? = null

    private var label: Label? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.layout_label_tag, this)
        tagLayout = inflate.findViewById(R.id.tag_layout)
        nameTv = inflate.findViewById(R.id.name_tv)
    }

    fun registerLabel(label: Label) {
        this.label = label
        setTxt(label.name)
    }

    private fun setTxt(txt: String?) {
        nameTv?.text = txt
    }

    fun getTxt(): String? {
        label?.let {
            return it.name
        }
        return ""
    }

    fun getRegisterLabel(): Label? {
        return label
    }

    fun setBgResource(bgResource: Int) {
        tagLayout?.setBackgroundResource(bgResource)
    }

    /**
     * A null drawable removes the chip's background.
     */
    fun setBgResource(drawable: Drawable?) {
        tagLayout?.background = drawable
    }

    fun setTextColor(colorResource: Int) {
        // The argument is applied directly as a colour value, not looked up as a resource as the
        // category tag does.
        nameTv?.setTextColor(colorResource)
    }
}
