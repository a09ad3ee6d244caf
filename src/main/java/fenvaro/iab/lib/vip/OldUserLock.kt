/*
 * Declares an internal singleton object with no members or state.
 */
package fenvaro.iab.lib.vip

internal object OldUserLock
