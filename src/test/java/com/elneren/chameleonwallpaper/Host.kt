/*
 * Plays the phone's part in the tests through a few channels. Robolectric shadows grant or deny
 * permissions and record the activities and services the app starts. The system property
 * camera.scene names the image that the camera stubs photograph. The shadow WallpaperManager keeps
 * whatever bitmap the app set.
 */
package com.elneren.chameleonwallpaper

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The phone's part in the tests: permissions, what the camera sees, and starting what the app asks for. */
object Host {
    val app get() = RuntimeEnvironment.getApplication()

    /** Brings the app's process state back to a fresh start. */
    fun reset() {
        servicecount = 0
        allowwall = false
        wallstate = 0
        blurrstrength = 10f
        flag = "color"
        invokesource = ""
        // Without this property the camera stubs fail, so every test starts with a camera that
        // sees nothing until scene is called.
        System.clearProperty("camera.scene")
    }

    fun grantAll() = shadowOf(app).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Points the camera at a plain scene of one colour. */
    fun scene(width: Int, height: Int, color: Int) {
        // The scene is saved as a lossless PNG, so any colour drift comes only from the JPEG
        // photo.
        val file = File.createTempFile("scene", ".png")
        file.outputStream().use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        System.setProperty("camera.scene", file.path)
    }

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Starts the capture screen that [from] asked for, as Android would. */
    fun startCapture(from: Activity): takephoto =
        Robolectric.buildActivity(takephoto::class.java, shadowOf(from).nextStartedActivity).setup().get()

    /**
     * Gives null until the app has set a system wallpaper.
     */
    fun wallpaper(): Bitmap? = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    /** A photo goes through JPEG, so its colours may be off by a little. */
    fun assertNear(expected: Int, actual: Int) = assertTrue(
        "expected about #${Integer.toHexString(expected)}, was #${Integer.toHexString(actual)}",
        listOf(16, 8, 0).all { Math.abs((expected shr it and 0xFF) - (actual shr it and 0xFF)) <= 3 })
}
