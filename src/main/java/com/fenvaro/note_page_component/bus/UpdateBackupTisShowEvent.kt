/*
 * Empty marker class: only its type tells a subscriber anything.
 */
package com.fenvaro.note_page_component.bus

class UpdateBackupTisShowEvent
