/*
 * Event that carries a list of color tables once they have been loaded.
 */
package com.fenvaro.note2.common.color.bus

import com.fenvaro.note2.data.bean.ColorTable

data class ColorTabLoadedEvent(
    val colorTabs: List<ColorTable>
)
