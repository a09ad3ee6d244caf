/*
 * Applies a color item to the note being edited, downloading its source first when it is not yet
 * present, and reports each outcome to the optional callback as a code for the given position.
 * Both the check and the download answer through callbacks, and each answer is handled in a new IO
 * coroutine in the view model's scope.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import androidx.lifecycle.viewModelScope

import com.fenvaro.network_state.utils.NetworkStateUtils
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.ColorItem
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.detail.bus.UpdateColorItemEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

suspend fun loadColorItem(
    item: ColorItem,
    viewModel: NoteDetailViewModel,
    callback: ((Int, Int) -> Unit)? = null,
    position: Int
) {
    NoteColorHelper.checkItemSourceDownload(item.item_id) { isExit, source ->
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            if (isExit == true) {
                // Success is reported only when colorItemDao has a row for this item id; if it has
                // none, the callback is never called.
                val item1 = DatabaseManager.instance.colorItemDao.getColorItemByItemId(item.item_id)
                if (item1 != null) {
                    callback?.invoke(position, 200)
                    viewModel.colorBackgroundState.postValue(source)
                    viewModel.note?.colorItemId = item.item_id
                    EventBus.getDefault().post(UpdateColorItemEvent(item))
                }
            } else {
                if (NetworkStateUtils.hasNetworkCapability(App.application)) {
                    NoteColorHelper.downColorItemSource(item) { isSuccess, entity ->
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            if (isSuccess == true) {
                                val item1 = DatabaseManager.instance.colorItemDao.getColorItemByItemId(item.item_id)
                                if (item1 != null) {
                                    callback?.invoke(position, 200)
                                    viewModel.colorBackgroundState.postValue(entity)
                                    viewModel.note?.colorItemId = item.item_id
                                    EventBus.getDefault().post(UpdateColorItemEvent(item))
                                }
                            } else {
                                // The code 500 marks a failed download.
                                callback?.invoke(position, 500)
                            }
                        }
                    }
                } else {
                    // The code 0 marks that no network was available, so no download was tried.
                    callback?.invoke(position, 0)
                }
            }
        }
    }
}
