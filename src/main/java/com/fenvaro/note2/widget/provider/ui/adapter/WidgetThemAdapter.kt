/*
 * Builds an adapter for the item_widget_theme layout. Its rows are bound by InitWidgetThemeLayout,
 * starting with the given position checked.
 */
package com.fenvaro.note2.widget.provider.ui.adapter

import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.widget.provider.R
import com.fenvaro.note2.widget.provider.databinding.ItemWidgetThemeBinding

class WidgetThemAdapter(currentCheckPosition: Int) : BaseAdapter<ItemWidgetThemeBinding, Any>(
    R.layout.item_widget_theme,
    InitWidgetThemeLayout(currentCheckPosition)
)
