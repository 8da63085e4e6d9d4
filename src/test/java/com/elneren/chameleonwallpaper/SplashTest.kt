/*
 * Times the splash screen against Robolectric's paused main looper. The until helper idles only as
 * far as the given number of milliseconds after create, so each check lands at a fixed point. The
 * test expects the fade-in animation from create, the name turned cyan by 1000 ms, and the switch
 * to MainActivity with the splash finishing at 1500 ms but not at 1499.
 */
package com.elneren.chameleonwallpaper

import android.graphics.Color
import android.os.SystemClock
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Test
    fun splashFadesInTurnsTheNameCyanThenHandsOverToTheMainScreen() {
        val controller = Robolectric.buildActivity(splash::class.java).create()
        val created = SystemClock.uptimeMillis()
        val splash = controller.get()
        assertTrue(splash.findViewById<ImageView>(R.id.imageView5).animation is AlphaAnimation)
        controller.start().resume().visible()
        // maxOf keeps the wait from going negative once the clock is already past the mark.
        val until = { millis: Long -> Host.idle(maxOf(0, created + millis - SystemClock.uptimeMillis())) }

        until(1000)
        assertEquals(Color.CYAN, splash.findViewById<TextView>(R.id.elneren).currentTextColor)
        until(1499)
        // peek leaves the queue as it is, so the later read still finds the launch.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        until(1500)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
