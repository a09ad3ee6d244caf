/*
 * Pairs an integer source type with a list of labels as one value.
 */
package com.fenvaro.note2.common.bus

import com.fenvaro.note2.data.bean.Label

data class LabelsLoadedEvent(val sourceType: Int, val labels: List<Label>)
