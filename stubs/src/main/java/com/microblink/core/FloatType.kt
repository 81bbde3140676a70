// Stand-in for the recognizer SDK's recognized number (a price or amount).
package com.microblink.core

class FloatType(private val value: Float) {
    fun value(): Float = value
}
