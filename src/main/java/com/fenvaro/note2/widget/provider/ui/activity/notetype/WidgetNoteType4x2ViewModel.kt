/*
 * Declares a view model that adds no members of its own to BaseViewModel.
 */
package com.fenvaro.note2.widget.provider.ui.activity.notetype

import com.fenvaro.note2.common.base.BaseViewModel

class WidgetNoteType4x2ViewModel : BaseViewModel()
