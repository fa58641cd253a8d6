/*
 * Rounds and does arithmetic on numbers through BigDecimal, then drops trailing zeros so that
 * results carry no padding scale. Each format function builds a BigDecimal, calls setScale with
 * the given rounding mode (two places and HALF_DOWN by default), strips zeros and converts back.
 * The arithmetic functions work on BigDecimal.
 */
package com.sy277.app1.utils

import java.math.BigDecimal
import java.math.RoundingMode

object DecimalUtils {

    fun formatString(
        str: String,
        scale: Int = 2,
        mode: RoundingMode = RoundingMode.HALF_DOWN
    ): String {
        // This throws NumberFormatException on text that is not a number. toPlainString avoids
        // exponent form after stripping: "100" becomes 100.00, then 1E+2, then "100". "1.236"
        // gives "1.24" and "1.235" gives "1.23".
        return BigDecimal(str)
            .setScale(scale, mode)
            .stripTrailingZeros()
            .toPlainString() ?: ""
    }

    fun formatString2Double(
        str: String,
        scale: Int = 2,
        mode: RoundingMode = RoundingMode.HALF_DOWN
    ): Double {
        return BigDecimal(str)
            .setScale(scale, mode)
            .stripTrailingZeros()
            .toDouble()
    }

    fun formatDouble(
        value: Double,
        scale: Int = 2,
        mode: RoundingMode = RoundingMode.HALF_DOWN
    ): Double {
        // BigDecimal(Double) takes the exact binary value, so 2.675, which is stored slightly
        // below that, rounds to 2.67 here.
        return BigDecimal(value)
            .setScale(scale, mode)
            .stripTrailingZeros()
            .toDouble()
    }

    fun formatDouble2String(
        value: Double,
        scale: Int = 2,
        mode: RoundingMode = RoundingMode.HALF_DOWN
    ): String {
        return BigDecimal(value)
            .setScale(scale, mode)
            .stripTrailingZeros()
            .toPlainString() ?: ""
    }

    fun formatInt(
        value: Int,
        scale: Int = 2,
        mode: RoundingMode = RoundingMode.HALF_DOWN
    ): Int {
        // With a non-negative scale an Int comes back unchanged. A negative scale rounds to tens
        // and above, so scale -1 turns 125 into 120.
        return BigDecimal(value)
            .setScale(scale, mode)
            .stripTrailingZeros()
            .toInt()
    }

    fun formatInt2String(
        value: Int,
        scale: Int = 2,
        mode: RoundingMode = RoundingMode.HALF_DOWN
    ): String {
        return BigDecimal(value)
            .setScale(scale, mode)
            .stripTrailingZeros()
            .toPlainString() ?: ""
    }

    fun formatLong(
        value: Long,
        scale: Int = 2,
        mode: RoundingMode = RoundingMode.HALF_DOWN
    ): Long {
        return BigDecimal(value)
            .setScale(scale, mode)
            .stripTrailingZeros()
            .toLong()
    }

    fun formatLong2String(
        value: Long,
        scale: Int = 2,
        mode: RoundingMode = RoundingMode.HALF_DOWN
    ): String {
        return BigDecimal(value)
            .setScale(scale, mode)
            .stripTrailingZeros()
            .toPlainString() ?: ""
    }

    fun add(f1: Float, f2: Float): Float {
        // Going through toString keeps the short decimal form, so 0.1f plus 0.2f sums to exactly
        // 0.3 before conversion back.
        return add(BigDecimal(f1.toString()), BigDecimal(f2.toString())).toFloat()
    }

    fun add(d1: Double, d2: Double): Double {
        return add(BigDecimal(d1.toString()), BigDecimal(d2.toString())).toDouble()
    }

    fun add(d1: BigDecimal, d2: BigDecimal): BigDecimal {
        return d1.add(d2).stripTrailingZeros()
    }

    fun subtract(d1: BigDecimal, d2: BigDecimal): BigDecimal {
        return d1.subtract(d2).stripTrailingZeros()
    }

    fun multiply(d1: BigDecimal, d2: BigDecimal): BigDecimal {
        return d1.multiply(d2).stripTrailingZeros()
    }

    fun divide(d1: BigDecimal, d2: BigDecimal): BigDecimal {
        // A zero divisor leaves the dividend unchanged
        if (isZero(d2))
            return d1
        // The quotient keeps d1's scale, so 10 divided by 4 at scale 0 rounds half-even from 2.5
        // to 2.
        return d1.divide(d2, RoundingMode.HALF_EVEN).stripTrailingZeros()
    }

    fun divideAndRemainder(d1: BigDecimal, d2: BigDecimal): BigDecimal {
        // A zero divisor leaves the dividend unchanged
        if (isZero(d2))
            return d1
        // Only the remainder is returned, not the quotient, so 7.5 and 2 give 1.5.
        return d1.remainder(d2).stripTrailingZeros()
    }

    fun isZero(b: BigDecimal): Boolean {
        // Any value whose double form is 0.0 counts as zero, including values too small for a
        // double, such as 1E-400.
        return b.toDouble() == 0.0
    }

}
