// Stand-in for the recognizer SDK's receipt edge detection state (1 = receipt too far away).
package com.microblink

class EdgeDetectionState(private val state: Int) {
    fun state(): Int = state
}
