/*
 * Both helpers send the message to `LogcatManager` at debug level, even `error`.
 */
package com.microblink.camera.ui.internal

import com.microblink.logcat.LogcatManager

internal fun error(message: String) {
    LogcatManager.event().debug { message }
}

internal fun log(message: String) {
    LogcatManager.event().debug { message }
}
