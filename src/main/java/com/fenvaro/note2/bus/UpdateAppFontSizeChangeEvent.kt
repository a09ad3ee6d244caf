/*
 * Has no fields, so only the type itself carries meaning.
 */
package com.fenvaro.note2.bus

class UpdateAppFontSizeChangeEvent {
}
