// Stand-in for the recognizer SDK's argument checks (not served by any registry).
package com.microblink.internal

object Validate {
    /** Rejects a value outside [0, 1] (NaN included). */
    @JvmStatic
    fun validateParamValues(value: Float, name: String) {
        require(value in 0f..1f) { "$name must be in [0, 1], was $value" }
    }

    /** Rejects a pair whose first value is not below its second. */
    @JvmStatic
    fun validateParamPairs(first: Float, second: Float, name: String) {
        require(first < second) { "Invalid $name: $first must be less than $second" }
    }
}
