// Stand-in for the Fotoapparat camera library (io.fotoapparat), which no registry here serves:
// the members takephoto calls, over the camera stand-in device.SceneCamera.
package io.fotoapparat

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.View
import device.SceneCamera
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.Logger
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.view.CameraView
import java.io.File
import java.io.IOException

class Fotoapparat(
    private val context: Context,
    view: CameraView,
    focusView: View? = null,
    private val lensPosition: (Collection<String>) -> String?,
    scaleType: ScaleType,
    cameraConfiguration: CameraConfiguration,
    private val cameraErrorCallback: (Exception) -> Unit,
    private val logger: Logger
) {
    private var started = false

    /**
     * Starts at once on the caller's thread, while the library opens the camera asynchronously.
     */
    fun start() {
        when {
            context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ->
                cameraErrorCallback(SecurityException("no camera permission"))
            lensPosition(listOf(SceneCamera.LENS)) == null ->
                cameraErrorCallback(IllegalStateException("no camera has the chosen lens position"))
            else -> {
                started = true
                logger.log("camera started")
            }
        }
    }

    fun stop() {
        started = false
    }

    fun takePicture() = PhotoResult()

    inner class PhotoResult {
        /** Writes the photo to [file]; the result is available once it is written, and never when the camera failed. */
        fun saveToFile(file: File): PendingResult<Unit> {
            if (!started) {
                cameraErrorCallback(IllegalStateException("camera is not started"))
                return PendingResult(null)
            }
            return try {
                // Writes the photo synchronously, so the file is complete before whenAvailable
                // posts. The library captures and saves on a background thread.
                SceneCamera.takePhoto(file)
                logger.log("photo saved to $file")
                PendingResult(Unit)
            } catch (e: IOException) {
                cameraErrorCallback(e)
                PendingResult(null)
            }
        }
    }
}

/** A result that callbacks receive on the main thread; a null value is one that never comes. */
class PendingResult<T : Any>(private val value: T?) {
    fun whenAvailable(callback: (T) -> Unit) {
        value?.let { Handler(Looper.getMainLooper()).post { callback(it) } }
    }
}
