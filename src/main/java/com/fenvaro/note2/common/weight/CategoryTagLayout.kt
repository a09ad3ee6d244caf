/*
 * Shows one category's name in a tag chip inflated from layout_label_tag, and keeps the registered
 * Category so callers can read it back. Until registerCategory is called, getTxt returns "" and
 * getRegisterCategory returns null.
 */
package com.fenvaro.note2.common.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.fenvaro.note2.common.R
import com.fenvaro.note2.data.bean.Category

class CategoryTagLayout : LinearLayoutCompat {

    private var categoryLayout: LinearLayoutCompat? = null
    private var nameTv: AppCompatTextView? = null

    private var category: Category? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflation attaches the layout as a child of this view, so the lookups below search
        // inside it.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.layout_label_tag, this)
        categoryLayout = inflate.findViewById(R.id.tag_layout)
        nameTv = inflate.findViewById(R.id.name_tv)
    }

    fun registerCategory(category: Category) {
        this.category = category
        setTxt(category.name)
    }


    private fun setTxt(txt: String?) {
        nameTv?.text = txt
    }

    fun getTxt(): String? {
        category?.let {
            return it.name
        }
        return ""
    }

    fun getRegisterCategory(): Category? {
        return category
    }

    fun setBgResource(bgResource:Int){
        categoryLayout?.setBackgroundResource(bgResource)
    }

    fun setTextColor (colorResource:Int) {
        // The argument is a colour resource id, resolved through the view's resources before it is
        // applied.
        nameTv?.setTextColor(resources.getColor(colorResource))
    }

}
