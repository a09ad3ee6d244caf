/*
 * Posts true to backgroundNeedVipLiveData only when the user is not VIP now and the stored item is
 * marked vip.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note2.common.config.AppConfig
import com.fenvaro.notes.background.NotesBackground
import com.fenvaro.notes.background.model.NotesBackgroundItem

suspend fun checkNotesBackgroundNeedToVip(
    notesBackgroundItem: NotesBackgroundItem,
    model: NoteEditorViewModel
) {
    if (AppConfig.isVipNow()) {
        return
    }
    // An itemId with no stored item ends the check without posting.
    val backgroundItemDB = NotesBackground.getBackgroundItem(notesBackgroundItem.itemId) ?: return
    if (backgroundItemDB.vip) {
        model.backgroundNeedVipLiveData.postValue(true)
    }
}
