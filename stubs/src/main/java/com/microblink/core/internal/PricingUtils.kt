// Stand-in for the recognizer SDK's price check.
package com.microblink.core.internal

import com.microblink.core.FloatType

object PricingUtils {
    /** A price is valid when it is a finite amount above zero. */
    @JvmStatic
    fun valid(price: FloatType?): Boolean = price != null && price.value().isFinite() && price.value() > 0f
}
