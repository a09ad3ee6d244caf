/*
 * Declares no members, so implementing it requires no methods.
 */
package com.fenvaro.tools.calendar.listener

interface OnViewChangeListener
