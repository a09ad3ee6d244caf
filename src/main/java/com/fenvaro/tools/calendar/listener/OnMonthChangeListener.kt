/*
 * Empty interface with no members, so it declares no callbacks.
 */
package com.fenvaro.tools.calendar.listener

interface OnMonthChangeListener
