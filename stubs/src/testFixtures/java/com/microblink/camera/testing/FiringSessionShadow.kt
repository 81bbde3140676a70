/*
 * A real capture session keeps streaming a repeating request until it is stopped or replaced. This
 * shadow answers every request, repeating or not, exactly once. It runs on the given handler or
 * executor, or inline when the handler is null. Its results always report exposure, focus and
 * white balance as already converged or locked. Timestamps step 33 ms per frame from one counter
 * shared by every session in the process.
 */
package com.microblink.camera.testing

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.os.Handler
import android.view.Surface
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.TotalCaptureResultBuilder

/** Test-only shadow: answers every capture / repeating request once with onCaptureStarted +
 *  onCaptureCompleted (+ sequence completed), and posts one frame into each ImageReader target. */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
class FiringSessionShadow : ShadowCameraCaptureSessionImpl() {
    @RealObject lateinit var session: CameraCaptureSession

    companion object {
        val frame = AtomicLong(0)
        val seq = AtomicInteger(100)
        @JvmField var log = false
    }

    private fun fire(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, run: (Runnable) -> Unit, repeating: Boolean): Int {
        val fn = frame.incrementAndGet()
        val ts = fn * 33_000_000L
        val seqId = seq.incrementAndGet()
        val targets: Collection<Surface> = request.targets
        if (log) println("FIRE ${if (repeating) "repeating" else "capture"} seq=$seqId frame=$fn targets=${targets.map { it.javaClass.simpleName }}")
        run(Runnable {
            for (s in targets) {
                if (s.javaClass.name.endsWith("ShadowImageReader\$FakeSurface")) {
                    val outer = s.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(s)
                    val cnt = outer.javaClass.getDeclaredField("imageCount").apply { isAccessible = true }.get(outer) as AtomicLong
                    cnt.set(ts - 1)
                    val c = s.lockCanvas(null); s.unlockCanvasAndPost(c)
                }
            }
            val result = TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.SENSOR_TIMESTAMP, ts)
                .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED)
                .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED)
                .set(CaptureResult.CONTROL_AWB_STATE, CaptureResult.CONTROL_AWB_STATE_CONVERGED)
                .set(CaptureResult.CONTROL_AE_MODE, request.get(CaptureRequest.CONTROL_AE_MODE) ?: 1)
                .set(CaptureResult.CONTROL_AF_MODE, request.get(CaptureRequest.CONTROL_AF_MODE) ?: 4)
                .set(CaptureResult.CONTROL_AWB_MODE, request.get(CaptureRequest.CONTROL_AWB_MODE) ?: 1)
                .set(CaptureResult.FLASH_MODE, request.get(CaptureRequest.FLASH_MODE) ?: 0)
                .set(CaptureResult.FLASH_STATE, if ((request.get(CaptureRequest.FLASH_MODE) ?: 0) != 0) CaptureResult.FLASH_STATE_FIRED else CaptureResult.FLASH_STATE_READY)
                .setSequenceId(seqId)
                .build()
            runCatching {
                CaptureResult::class.java.getDeclaredField("mFrameNumber").apply { isAccessible = true }.setLong(result, fn)
                CaptureResult::class.java.getDeclaredField("mRequest").apply { isAccessible = true }.set(result, request)
            }.onFailure { println("FIRE reflect: $it") }
            callback?.onCaptureStarted(session, request, ts, fn)
            callback?.onCaptureCompleted(session, request, result)
            if (!repeating) callback?.onCaptureSequenceCompleted(session, seqId, fn)
        })
        return seqId
    }

    private fun runner(handler: Handler?): (Runnable) -> Unit = { r -> if (handler != null) handler.post(r) else r.run() }
    private fun runner(executor: Executor): (Runnable) -> Unit = { r -> executor.execute(r) }

    @Implementation
    override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int =
        fire(request, callback, runner(handler), true)
    @Implementation
    override fun setSingleRepeatingRequest(request: CaptureRequest, executor: Executor, callback: CameraCaptureSession.CaptureCallback): Int =
        fire(request, callback, runner(executor), true)
    @Implementation
    override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int =
        fire(request, callback, runner(handler), false)
    @Implementation
    override fun captureSingleRequest(request: CaptureRequest, executor: Executor, callback: CameraCaptureSession.CaptureCallback): Int =
        fire(request, callback, runner(executor), false)
}
