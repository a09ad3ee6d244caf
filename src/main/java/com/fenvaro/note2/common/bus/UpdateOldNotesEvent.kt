/*
 * Stateless class with no fields; instances differ from others only by type.
 */
package com.fenvaro.note2.common.bus

class UpdateOldNotesEvent {
}
