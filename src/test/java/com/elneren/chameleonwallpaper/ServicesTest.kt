/*
 * Runs the app's services directly through Robolectric service controllers. Sensor events go
 * through the shadow SensorManager, which delivers them to every registered listener. A sensor
 * must be added with the sensor helper before the code asks for it, or the code finds none. The
 * live wallpaper test replaces the engine's surface holder with one that draws into a 2×2 bitmap,
 * so each frame can be read pixel by pixel.
 */
package com.elneren.chameleonwallpaper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.TextView
import com.android.internal.view.BaseSurfaceHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The services Android starts: the shake listener, the Mad Chameleon camera and the live wallpaper. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    /**
     * A getter, so each use reads the SensorManager of the current test's application.
     */
    private val sensors get() = shadowOf(Host.app.getSystemService(SensorManager::class.java))

    @Before
    fun setUp() = Host.reset()

    /**
     * newInstance only builds the sensor. Adding it to the shadow manager is what lets
     * getDefaultSensor return it.
     */
    private fun sensor(type: Int) = ShadowSensor.newInstance(type).also { sensors.addSensor(it) }

    @Test
    fun aShakeOpensTakephotoAtMostOncePerFiveSeconds() {
        val accelerometer = sensor(Sensor.TYPE_ACCELEROMETER)
        Host.grantAll()
        Host.main()
        val service = Robolectric.buildService(RSSPullService::class.java).create().startCommand(0, 1)
        var time = 0L
        val shake = {
            repeat(5) {
                // Sensor timestamps are in nanoseconds, so the events are 100 ms apart and one
                // shake spans 0.5 s, with 15 on every axis.
                time += 100_000_000
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(floatArrayOf(15f, 15f, 15f)).setTimestamp(time).build())
            }
        }
        val app = shadowOf(Host.app)

        shake()
        // The first shake comes right after the service started.
        assertNull("no launch within 5 s of the start", app.nextStartedActivity)
        Thread.sleep(5001) // the service keeps time by the wall clock
        shake()
        val photo = Robolectric.buildActivity(takephoto::class.java, app.nextStartedActivity).setup().get()
        assertEquals("If you are stuck on this screen just shake again !", photo.findViewById<TextView>(R.id.photomessage).text)
        shake()
        // This shake follows straight after the launch it caused.
        assertNull("no launch within 5 s of the last", app.nextStartedActivity)
        service.destroy()
        // Destroying the service must remove its accelerometer listener.
        assertTrue("turning shake mode off stops listening", sensors.listeners.isEmpty())
    }

    @Test
    fun madModeCameraServiceSetsTheColourWallpaperAndAsksToRunAgain() {
        Host.grantAll()
        ShadowSettings.setCanDrawOverlays(true)
        Host.scene(32, 32, Color.rgb(200, 30, 120))
        val controller = Robolectric.buildService(camservice::class.java, Intent(Host.app, camservice::class.java))
            .create().startCommand(0, 1)
        // Ten milliseconds of main-looper time is all the test allows for the shot and the
        // onImageCapture the camera stub posts.
        Host.idle(10)

        val wallpaper = Host.wallpaper()!!
        assertEquals(1, wallpaper.width)
        Host.assertNear(Color.rgb(200, 30, 120), wallpaper.getPixel(0, 0))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        controller.destroy()
        // Once destroyed, the service is expected to have started camservice again.
        assertEquals(camservice::class.java.name, shadowOf(Host.app).nextStartedService.component!!.className)
    }

    @Test
    fun madModeCameraServiceWithoutDrawOverReportsAnErrorAndSetsNothing() {
        Host.grantAll()
        ShadowSettings.setCanDrawOverlays(false)
        Host.scene(32, 32, Color.RED)
        val service = Robolectric.buildService(camservice::class.java).create().startCommand(0, 1).get()
        Host.idle(10)

        // With overlays refused, the camera stub's startCamera reports an error instead of
        // starting. The service is expected to toast "Error" and stop itself.
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(Host.wallpaper())
    }

    @Test
    fun theLiveWallpaperIsGreyUntilTiltedThenColouredByTheTilt() {
        val rotation = sensor(Sensor.TYPE_ROTATION_VECTOR)
        val engine = Robolectric.setupService(MyWallpaperService::class.java).onCreateEngine() as MyWallpaperService.MyWallpaperEngine
        val frame = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        // The wallpaper host hands the engine its surface; here it is a bitmap.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", object : BaseSurfaceHolder() {
            override fun lockCanvas() = Canvas(frame)
            override fun unlockCanvasAndPost(canvas: Canvas) {}
            override fun onUpdateSurface() {}
            override fun onRelayoutContainer() {}
            override fun onAllowLockCanvas() = true
            override fun isCreating() = false
            override fun setKeepScreenOn(screenOn: Boolean) {}
        })
        // Sends one rotation event and reads the frame straight after, so the engine is expected
        // to draw inside the event callback.
        val tilt = { values: FloatArray ->
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation).setValues(values).build())
            frame.getPixel(0, 0)
        }

        Host.idle(0)
        // Before any event, after one idle, the frame is mid grey with 127 in each channel.
        assertEquals(Color.rgb(127, 127, 127), frame.getPixel(0, 0))
        // Visibility is what starts and stops the engine's rotation listening, as the final
        // hasListener check shows.
        engine.onVisibilityChanged(true)
        assertEquals(Color.rgb(80, 40, 0), tilt(floatArrayOf(0.1f, -0.2f, 0f, 0.9f)))
        assertEquals(Color.rgb(0, 120, 100), tilt(floatArrayOf(-0.3f, 0.25f, 0f, 0.9f)))
        assertEquals("axes swap below 0.5", Color.rgb(0, 40, 255), tilt(floatArrayOf(0.7f, 0.1f, 0f, 0.2f)))
        engine.onVisibilityChanged(false)
        assertFalse(sensors.hasListener(engine))
    }
}
