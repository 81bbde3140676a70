/*
 * Unlike a real reader's planes, these are built once per image and then reused. YUV planes are
 * all zero, with pixel stride 1 and no row padding, and JPEG data is an all-black picture of the
 * image's size.
 */
package com.microblink.camera.testing

import android.graphics.ImageFormat
import android.media.Image
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import javax.imageio.ImageIO
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowImageReader

/** Test-only shadow: gives ImageReader images real planes (a real JPEG for JPEG readers,
 *  zeroed Y/U/V for YUV readers) instead of the null that the un-shadowed native returns. */
@Implements(className = "android.media.ImageReader\$SurfaceImage")
class JpegSurfaceImageShadow : ShadowImageReader.ShadowSurfaceImage() {
    @RealObject lateinit var img: Image
    private var planes: Array<Image.Plane>? = null

    companion object {
        fun jpeg(w: Int, h: Int): ByteArray {
            System.setProperty("java.awt.headless", "true")
            val bi = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
            return ByteArrayOutputStream().also { ImageIO.write(bi, "jpg", it) }.toByteArray()
        }
    }

    @Implementation
    protected fun getPlanes(): Array<Image.Plane> {
        planes?.let { return it }
        val planeCls = Class.forName("android.media.ImageReader\$SurfaceImage\$SurfacePlane")
        val ctor = planeCls.declaredConstructors.first { it.parameterCount == 4 }.apply { isAccessible = true }
        val w = getWidth(); val h = getHeight()
        val bufs: List<Triple<Int, Int, ByteBuffer>> = if (getFormat() == ImageFormat.JPEG)
            listOf(Triple(0, 0, ByteBuffer.wrap(jpeg(w, h))))
        else listOf(Triple(w, 1, ByteBuffer.allocateDirect(w * h)),
                    Triple(w / 2, 1, ByteBuffer.allocateDirect(w * h / 4)),
                    Triple(w / 2, 1, ByteBuffer.allocateDirect(w * h / 4)))
        val arr = java.lang.reflect.Array.newInstance(planeCls, bufs.size)
        bufs.forEachIndexed { i, (row, pix, b) -> java.lang.reflect.Array.set(arr, i, ctor.newInstance(img, row, pix, b)) }
        @Suppress("UNCHECKED_CAST")
        return (arr as Array<Image.Plane>).also { planes = it }
    }
}
