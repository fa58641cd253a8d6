package com.sy277.v27

/**
 * The discount fields of a game that DiscountView shows.
 */
class DiscountBean(
    val goodType: Int,
    val flashType: Int,
    val showDiscount: Int,
    val isFlash: Int,
    val flashDiscount: Double,
    val discount: Double,
    val hideDiscountLabel: Int
) {
    /** A sale game (goodType 1): its discount reads "X折" in every build. */
    val isSale: Boolean
        get() = goodType == 1
}
