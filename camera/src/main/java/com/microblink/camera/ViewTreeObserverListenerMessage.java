/*
 * A shared Function0 whose invoke always returns one constant message string.
 */
package com.microblink.camera;

import kotlin.jvm.functions.Function0;

public final class ViewTreeObserverListenerMessage implements Function0<String> {
    /**
     * Single reused instance, since the class holds no state to vary between callers.
     */
    public static final ViewTreeObserverListenerMessage INSTANCE = new ViewTreeObserverListenerMessage();

    @Override
    public final String invoke() {
        return "viewTreeObserverListener -> invokeOnCancellation()";
    }
}
