/*
 * An AttributesImpl that copies the attributes it is given, or starts empty, and whose setValue
 * updates an attribute by name or adds it.
 */
package com.fenvaro.text.editor.v2.style

import org.xml.sax.Attributes
import org.xml.sax.helpers.AttributesImpl

class SpanAttributes(attributes: Attributes = AttributesImpl()) : AttributesImpl(attributes) {

    fun setValue(key: String, value: String) {
        val index = getIndex(key)
        // getIndex looks the key up by qualified name. A new entry uses an empty namespace, the
        // key as both local and qualified name, and type "string".
        if (index == -1) {
            addAttribute("", key, key, "string", value)
        } else {
            setValue(index, value)
        }
    }
}
