/*
 * Carries no data and, as a plain class, instances compare by identity.
 */
package com.fenvaro.note2.common.bus

class NotifyNoteListLayoutEvent
