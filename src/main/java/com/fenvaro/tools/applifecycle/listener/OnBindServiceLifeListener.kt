/*
 * Declares an empty listener interface with no members to implement.
 */
package com.fenvaro.tools.applifecycle.listener

interface OnBindServiceLifeListener {
}
