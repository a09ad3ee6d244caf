package com.fenvaro.note2.data.bean

/**
 * Converters named on [Note.categoryId]; that column is stored as a plain Long, so none is needed.
 */
class Converters
