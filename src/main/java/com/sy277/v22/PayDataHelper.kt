package com.sy277.v22

/** The top-up under way: the amount the pay screens charge. */
class PayDataHelper private constructor() {

    var mAmount = 0.0

    companion object {
        private val instance = PayDataHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
