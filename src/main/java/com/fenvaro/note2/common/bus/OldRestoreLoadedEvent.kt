/*
 * Holds no state, so instances differ only by their type and identity.
 */
package com.fenvaro.note2.common.bus

class OldRestoreLoadedEvent
