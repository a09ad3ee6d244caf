/*
 * Formats prices given in micros (millionths of the currency unit) as plain numbers with two
 * decimals: 1666666 gives "1.67".
 */
package fenvaro.iab.lib.core.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat

object _PriceFormat {
    fun formatPriceNum(priceMicros: Long): String {
        val format = NumberFormat.getNumberInstance()
        format.minimumFractionDigits = 2
        format.maximumFractionDigits = 2
        return format.format(BigDecimal.valueOf(priceMicros, 6).setScale(2, RoundingMode.HALF_UP))
    }
}
