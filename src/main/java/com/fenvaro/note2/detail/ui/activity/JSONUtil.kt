package com.fenvaro.note2.detail.ui.activity

import org.json.JSONArray
import org.json.JSONException

object JSONUtil {
    /**
     * True when the whole text parses as a JSON array.
     */
    fun isJSONArray(text: String): Boolean = try {
        JSONArray(text)
        true
    } catch (e: JSONException) {
        false
    }
}
