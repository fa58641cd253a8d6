/*
 * Pins the rounding, conversion, addition and division rules of DecimalUtils with small worked
 * values; it runs as a plain JUnit test with no Android runtime.
 */
package com.sy277.app1.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

class DecimalUtilsTest {

    @Test
    fun roundsHalfDownAndStripsTrailingZeros() {
        // Two places, rounding half down: 2.345 becomes 2.34 while 2.346 becomes 2.35, and 1.50
        // loses its trailing zero.
        assertEquals("2.34", DecimalUtils.formatString("2.345"))
        assertEquals("2.35", DecimalUtils.formatString("2.346"))
        assertEquals("1.5", DecimalUtils.formatString("1.50"))
        // Rounding half down takes 1.005 to 1.00, which compares exactly equal to 1.0.
        assertEquals(1.0, DecimalUtils.formatDouble(1.005), 0.0)
        assertEquals("1200", DecimalUtils.formatInt2String(1200))
        assertEquals(7L, DecimalUtils.formatLong(7L))
    }

    @Test(expected = NumberFormatException::class)
    fun nonNumericTextThrows() {
        DecimalUtils.formatString2Double("abc")
    }

    @Test
    fun addsThroughDecimalText() {
        // Adding through decimal text gives exactly 0.3, where plain double addition of 0.1 and
        // 0.2 would not.
        assertEquals(0.3, DecimalUtils.add(0.1, 0.2), 0.0)
        assertEquals(0.3f, DecimalUtils.add(0.1f, 0.2f), 0f)
    }

    @Test
    fun zeroDivisorReturnsDividend() {
        // A zero divisor at any scale returns the dividend unchanged instead of throwing.
        assertEquals(BigDecimal("7"), DecimalUtils.divide(BigDecimal("7"), BigDecimal("0.00")))
        assertEquals(BigDecimal("7"), DecimalUtils.divideAndRemainder(BigDecimal("7"), BigDecimal.ZERO))
        assertEquals(BigDecimal("3.33"), DecimalUtils.divide(BigDecimal("10.00"), BigDecimal("3")))
        // -7 divided by 3 returns -1, the remainder, which takes the dividend's sign.
        assertEquals(BigDecimal("-1"), DecimalUtils.divideAndRemainder(BigDecimal("-7"), BigDecimal("3")))
        assertTrue(DecimalUtils.isZero(BigDecimal("0.00")))
    }
}
