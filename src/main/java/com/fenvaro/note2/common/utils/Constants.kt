package com.fenvaro.note2.common.utils

object Constants {
    // Preference keys (App.sharedPreferences)
    const val PREF_AUTO_LOCATION = "pref_auto_location"
    const val PREF_FONT_SCALE = "pref_font_scale"
    const val APP_TIME = "app_time"
    const val APP_NEED_TIME = "app_need_time"

    /** How the note lists are laid out: NOTE_LIST_LINEAR_LAYOUT or NOTE_LIST_GRID_LAYOUT. */
    const val NOTE_LIST_LAYOUT_STATE = "note_list_layout_state"
    const val NOTE_LIST_LINEAR_LAYOUT = 0
    const val NOTE_LIST_GRID_LAYOUT = 1

    /** The sort of the note lists: "last_modification", "creation", "title" or "alarm". */
    const val NOTE_LIST_SORT_STATE = "note_list_sort_state"

    /** What a note of a list shows besides its title. */
    const val NOTE_CONTENT_SHOW = "note_content_show"
    const val NOTE_ATTACHMENT_SHOW = "note_attachment_show"
    const val NOTE_CATEGORY_SHOW = "note_category_show"

    // The notes of one category or label (ListActivity): the kind of source and the source
    const val LIST_INTENT_TYPE = "list_intent_type"
    const val LIST_INTENT_TYPE_DATA = "list_intent_type_data"
    const val LIST_INTENT_TYPE_CATEGORY_SOURCE = 1
    const val LIST_INTENT_TYPE_LABEL_SOURCE = 2

    // The page that opens the multiple choice screen, and the page types
    const val MULTIPLE_PAGE_SOURCE = "multiple_page_source"
    const val MULTIPLE_PAGE_ORDER_TYPE = "none"
    const val MULTIPLE_PAGE_REMIND_TYPE = "reminder"
    const val MULTIPLE_PAGE_ARCHIVE_TYPE = "archive"
    const val MULTIPLE_PAGE_TRASHED_TYPE = "trash"

    /** Action of the intent a reminder notification opens. */
    const val ACTION_NOTIFICATION_CLICK = "com.fenvaro.note2.action.NOTIFICATION_CLICK"
}
