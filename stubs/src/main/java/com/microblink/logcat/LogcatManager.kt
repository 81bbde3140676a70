// Stand-in for the recognizer SDK's logger (not served by any registry): writes through android.util.Log.
package com.microblink.logcat

import android.util.Log

object LogcatManager {
    private const val TAG = "BlinkRecognizer"

    @JvmStatic
    fun event(): Event = Event

    object Event {
        fun debug(message: () -> String) {
            Log.d(TAG, message())
        }

        fun exception(throwable: () -> Throwable) {
            val t = throwable()
            Log.e(TAG, t.message, t)
        }
    }
}
