/*
 * Empty class with no fields, so only its type conveys meaning.
 */
package com.fenvaro.note2.common.bus

class UpdateDetailRemindEvent
