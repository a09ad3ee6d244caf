/*
 * Treats a file as valid only when it is non-null, exists and is not zero bytes long.
 */
package com.fenvaro.note2.common.extension

import java.io.File

fun File?.isValid() = this != null && exists() && length() != 0L

fun File?.isInvalid() = this == null || !exists() || length() == 0L
