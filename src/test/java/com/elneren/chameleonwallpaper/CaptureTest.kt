/*
 * Runs the capture path from the colour and blur buttons under Robolectric. A tap on MainActivity
 * records an intent for takephoto, and Host.startCapture builds takephoto from that intent. Idling
 * the main looper then lets the stubbed camera's photo reach the app, and the result is read from
 * the shadow WallpaperManager. Host.reset runs before each test because servicecount,
 * blurrstrength and the camera scene are process-wide and the tests depend on their starting
 * values.
 */
package com.elneren.chameleonwallpaper

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.SeekBar
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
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
import org.robolectric.shadows.ShadowToast

/** The colour and blur wallpaper buttons, through takephoto and the camera, and the ads on that path. */
@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    @Before
    fun setUp() = Host.reset()

    /** Taps [button] on a new main screen and runs the takephoto screen it opens until the photo is used. */
    private fun capture(button: Int): takephoto {
        val main = Host.main()
        main.findViewById<Button>(button).performClick()
        val photo = Host.startCapture(main)
        // The tests allow 600 ms of main-looper time for the photo to be taken, saved and used.
        // Any work posted to run later than that has not run when the asserts read the wallpaper.
        Host.idle(600)
        return photo
    }

    @Test
    fun colourButtonSetsTheSceneColourAsWallpaper() {
        Host.grantAll()
        Host.scene(64, 48, Color.rgb(40, 160, 90))
        val photo = capture(R.id.button)

        val wallpaper = Host.wallpaper()!!
        // The colour button reduces the photo to a single pixel, so a 1×1 wallpaper carries only
        // the scene's colour.
        assertEquals(1, wallpaper.width)
        assertEquals(1, wallpaper.height)
        Host.assertNear(Color.rgb(40, 160, 90), wallpaper.getPixel(0, 0))
        assertEquals("Wallpaper set!", ShadowToast.getTextOfLatestToast())
        assertTrue(photo.isFinishing)
        // After setting the wallpaper the capture screen finishes, and the activity it starts next
        // carries CATEGORY_HOME, which returns the user to the launcher.
        assertTrue(shadowOf(photo).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun blurButtonSetsTheSceneAtAnEighthTurnedAQuarter() {
        Host.grantAll()
        Host.scene(80, 48, Color.BLUE)
        capture(R.id.button2)

        val wallpaper = Host.wallpaper()!!
        // Worked example: the 80×48 scene at an eighth is 10×6, and a quarter turn swaps the sides
        // to 6 wide by 10 high.
        assertEquals(6, wallpaper.width)
        assertEquals(10, wallpaper.height)
    }

    @Test
    fun blurStrengthFollowsTheSeekBarButNeverDropsBelowOne() {
        val seekBar = Host.main().findViewById<SeekBar>(R.id.seekBar)
        seekBar.progress = 25
        assertEquals(25f, blurrstrength)
        // Any other progress passes straight through, as 25 gives 25, but 0 gives 1 rather than 0.
        seekBar.progress = 0
        assertEquals(1f, blurrstrength)
    }

    @Test
    fun withoutStoragePermissionsATapAsksForWriteThenReadAndTakesNoPhoto() {
        val main = Host.main()
        val app = shadowOf(Host.app)
        app.grantPermissions(Manifest.permission.CAMERA)
        // Clears the activities the main screen started while coming up, so the final null check
        // sees only what these taps started.
        shadowOf(main).clearNextStartedActivities()

        main.findViewById<Button>(R.id.button).performClick()
        // single() also fails when several permissions are asked for at once, so write must be
        // requested on its own while read is still missing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).lastRequestedPermission.requestedPermissions.single())

        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.findViewById<Button>(R.id.button2).performClick()
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun withNothingInFrontOfTheCameraTheWallpaperStays() {
        Host.grantAll()
        // No scene is set here and reset cleared camera.scene, so the camera fails, the wallpaper
        // stays unset and the screen stays open.
        val photo = capture(R.id.button)

        assertNull(Host.wallpaper())
        assertFalse(photo.isFinishing)
    }

    @Test
    fun aCaptureScreenThatCameBackWithoutItsCameraReturnsToTheMainScreenOnceAllowed() {
        Host.grantAll()
        Host.main()
        // The screen ends up stopped, and CAMERA is denied before restart, as if the permission
        // were taken away while the screen was in the background.
        val controller = Robolectric.buildActivity(takephoto::class.java).setup().pause().stop()
        shadowOf(Host.app).denyPermissions(Manifest.permission.CAMERA)
        controller.restart().start()
        Host.grantAll()
        controller.resume()

        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun everyThirdCaptureShowsTheInterstitialAndStillTakesThePhoto() {
        Host.grantAll()
        Host.scene(16, 16, Color.RED)
        capture(R.id.button)
        capture(R.id.button)
        val main = Host.main()
        assertEquals(Color.LTGRAY, (main.findViewById<AdView>(R.id.adView).background as ColorDrawable).color)
        assertTrue(mInterstitialAd.isLoaded)
        Host.scene(16, 16, Color.BLUE)
        main.findViewById<Button>(R.id.button).performClick()
        // Only created, so the interstitial can be checked before start. The stub's show clears
        // the loaded flag, so false here means show was called during create.
        val third = Robolectric.buildActivity(takephoto::class.java, shadowOf(main).nextStartedActivity).create()
        assertFalse("the interstitial is showing", mInterstitialAd.isLoaded)
        third.start().resume()
        Host.idle(600)

        Host.assertNear(Color.BLUE, Host.wallpaper()!!.getPixel(0, 0))
        // The counter is expected to read 1, not 3, once this third capture with its ad is done.
        assertEquals(1, servicecount)
    }

    @Test
    fun theThirdCaptureTakesThePhotoAtOnceWhenNoInterstitialIsLoaded() {
        Host.grantAll()
        Host.scene(16, 16, Color.GREEN)
        // Setting servicecount to 2 makes the next tap the third capture. A new InterstitialAd has
        // never loaded, so no ad can hold the photo back.
        servicecount = 2
        val main = Host.main()
        mInterstitialAd = InterstitialAd(main)
        main.findViewById<Button>(R.id.button).performClick()
        Host.startCapture(main)
        Host.idle(600)

        Host.assertNear(Color.GREEN, Host.wallpaper()!!.getPixel(0, 0))
    }
}
