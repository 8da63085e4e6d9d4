/*
 * Checks the main screen through its views and the ad callbacks that MainActivity implements.
 * setUp resets the globals and builds a new MainActivity, then clears what it started while coming
 * up, so each test sees only what its own taps start. Dialog tests read the latest AlertDialog
 * from ShadowDialog and press its positive button. confirm then idles the main looper, so that
 * callbacks the ad stubs post run before the asserts.
 */
package com.elneren.chameleonwallpaper

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

/** The main screen's switches, dialogs and the ad gate in front of the live wallpaper picker. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        Host.reset()
        main = Host.main()
        shadowOf(main).clearNextStartedActivities()
    }

    /**
     * The cast fails unless the latest dialog is an appcompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle(0)
    }

    private fun assertPicker(intent: Intent?) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent!!.action)
        // The picker intent must name MyWallpaperService as the live wallpaper component.
        assertEquals(ComponentName(main, MyWallpaperService::class.java),
            intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
    }

    @Test
    fun aShakeSwitchTurnsTheOtherOffStartsTheServiceAndClosesTheScreen() {
        val colour = main.findViewById<Switch>(R.id.switch1)
        val blur = main.findViewById<Switch>(R.id.switch2)
        blur.isChecked = true
        // Blur is switched on first, so that checking colour afterwards shows the colour switch
        // turning blur off and setting flag to "color".
        colour.isChecked = true

        assertFalse(blur.isChecked)
        assertEquals("color", flag)
        assertEquals(RSSPullService::class.java.name, shadowOf(main).nextStartedService.component!!.className)
        // The toast is expected only after 500 ms of main-looper time.
        Host.idle(500)
        assertEquals("Shake to change wallpaper from home screen", ShadowToast.getTextOfLatestToast())
        assertTrue(main.isFinishing)

        colour.isChecked = false
        // Unchecking the colour switch is expected to stop the same shake service.
        assertEquals(RSSPullService::class.java.name, shadowOf(main).nextStoppedService.component!!.className)
    }

    @Test
    fun madModeWithDrawOverStartsTheCameraServiceAndShowsTheHomeScreen() {
        // ShadowSettings sets what Settings.canDrawOverlays returns, which is the check that
        // HiddenCameraUtils.canOverDrawOtherApps makes.
        ShadowSettings.setCanDrawOverlays(true)
        main.findViewById<Button>(R.id.madmode).performClick()
        confirm()

        assertEquals(camservice::class.java.name, shadowOf(main).nextStartedService.component!!.className)
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun madModeWithoutDrawOverOpensItsSettingsInstead() {
        ShadowSettings.setCanDrawOverlays(false)
        main.findViewById<Button>(R.id.madmode).performClick()
        confirm()

        assertNull(shadowOf(main).nextStartedService)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Try Mad Chameleon Mode"))
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        assertEquals("package:" + main.packageName, settings.dataString)
    }

    @Test
    fun aLoadedAdOpensThePickerOnlyAfterItsReward() {
        main.findViewById<View>(R.id.wallbut).performClick()
        assertEquals("Video ad", dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        // peek leaves any intent queued, so opening the dialog alone must not start the picker.
        assertNull(shadowOf(main).peekNextStartedActivity())

        confirm()
        assertPicker(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun closingTheAdBeforeItsRewardOnlyShowsAToast() {
        // Calls the close callback directly with no onRewarded before it, as if the user left the
        // ad early.
        main.onRewardedVideoAdClosed()

        // The leading space is part of the expected text and must match.
        assertEquals(" Please watch a video ad to set live wallpaper", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun whenTheAdFailsToLoadThePickerOpensAtOnce() {
        // A new instance has never loaded, so no rewarded ad is ready when the failure comes in.
        main.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(main)
        main.onRewardedVideoAdFailedToLoad(3)
        assertEquals("For now live wallpaper can be set without watching the video", ShadowToast.getTextOfLatestToast())

        main.findViewById<View>(R.id.wallbut).performClick()
        assertPicker(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun eachInfoImageExplainsItsFeature() {
        for ((image, words) in listOf(R.id.buttinfo to "Set color wallpaper", R.id.shakeinfo to "shake your phone",
                R.id.wallinfo to "gradient shift live wallpaper")) {
            main.findViewById<View>(image).performClick()
            // dialog() rereads the latest dialog on each pass, which is the one this click just
            // opened.
            assertTrue(dialog().isShowing)
            assertTrue(dialog().findViewById<TextView>(android.R.id.message)!!.text.contains(words))
        }
    }
}
