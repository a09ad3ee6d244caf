/*
 * Field-less marker type whose equality is reference identity, since it is not a data class.
 */
package com.fenvaro.note2.common.bus

class NotifySkinUpdateEvent
