/*
 * Declares a view model that adds no state or behavior to BaseViewModel.
 */
package com.fenvaro.note2.detail.ui.fragment.color

import com.fenvaro.note2.common.base.BaseViewModel

class ColorItemViewModel : BaseViewModel()
