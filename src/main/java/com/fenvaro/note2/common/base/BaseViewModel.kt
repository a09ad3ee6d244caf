/*
 * Empty ViewModel base; subclasses get only what ViewModel itself provides.
 */
package com.fenvaro.note2.common.base

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {
}
