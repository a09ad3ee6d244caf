/*
 * Names the two password kinds this package distinguishes: PATTERN and PIN.
 */
package com.fenvaro.notes.encryption.model

enum class Password {
    PATTERN,PIN
}
