/*
 * Unlike a real window, every setFixedSize call fires surfaceCreated and then surfaceChanged at
 * once, even for a surface that already exists.
 */
package com.microblink.camera.testing

import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView

/** Test-only shadow: PreviewView's SurfaceView gets a real Surface (from a SurfaceTexture), and a
 *  requested fixed size is reported back as created + changed, as a device's window would. */
@Implements(SurfaceView::class)
class PreviewSurfaceViewShadow : ShadowSurfaceView() {
    private val holder = object : FakeSurfaceHolder() {
        private val realSurface by lazy { Surface(SurfaceTexture(0)) }

        override fun getSurface(): Surface = realSurface

        override fun setFixedSize(width: Int, height: Int) {
            callbacks.toList().forEach {
                it.surfaceCreated(this)
                it.surfaceChanged(this, PixelFormat.RGBA_8888, width, height)
            }
        }
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = holder
}
