/*
 * Takes one photo with the back camera, turns it into a wallpaper and then sends the user to the
 * home screen. onCreate builds the camera and schedules takePhoto about 500 ms later, or first
 * shows an interstitial ad and takes the photo once the ad closes. onStart and onStop start and
 * stop the camera and record this in fotoapparatState, which onResume reads. takePhoto saves the
 * picture to dest, and flag then sends it either to getDominantColor, which shrinks it to one
 * pixel, or to blur, which blurs and rotates it. Both paths set the result as the wallpaper and
 * leave for the home screen.
 */
package com.elneren.chameleonwallpaper

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.romainpiel.shimmer.Shimmer

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.log.loggers
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.selector.back
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.lowestResolution

import kotlinx.android.synthetic.main.activity_takephoto.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class takephoto : AppCompatActivity() {
    /**
     * Stays null until createFotoapparat runs in onCreate, and callers use ?. so a null camera
     * just skips the call.
     */
    var fotoapparat: Fotoapparat? = null
    /**
     * Set to ON in onStart and to OFF in onStop, and null until one of them has run.
     */
    var fotoapparatState : FotoapparatState? =null
    var cameraStatus: CameraState? = null
    var flashState: FlashState? = null
    val filename = "test.png"
    val sd = Environment.getExternalStorageDirectory()
    /**
     * One file carries the image between steps: it holds the photo, blur reads it back, and the
     * colour path overwrites it with the one-pixel result.
     */
    val dest = File(sd, filename)

    val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val animHide = AnimationUtils.loadAnimation(this, R.anim.rotate)
        setContentView(R.layout.activity_takephoto)
        MobileAds.initialize(this) {}
        createFotoapparat()

        Shimmer().setDuration(5000).start(shimmer_tv)
        imageView4.startAnimation(animHide)
        // Only the value "shake" shows the hint, and any other value clears the text.
        if(invokesource=="shake") {
            photomessage.setText("If you are stuck on this screen just shake again !")
         } else{photomessage.setText("") }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR

        cameraStatus = CameraState.BACK
        flashState = FlashState.OFF

        // On close the listener loads a fresh ad for a later run, then takes the photo that the ad
        // held back.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {}
            override fun onAdFailedToLoad(adError: LoadAdError) {}
            override fun onAdOpened() {}
            override fun onAdClicked() {}
            override fun onAdLeftApplication() {}
            override fun onAdClosed() {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                Handler().postDelayed({ takePhoto() }, 500)
            }
        }
    }

    fun createFotoapparat() {
        // The preview uses the highest resolution, while the saved picture uses the lowest, which
        // keeps the file small before it is decoded at a reduced size.
        fotoapparat = Fotoapparat(
            context = this,
            view = camera_view,
            focusView = null,
            lensPosition = back(),
            scaleType = ScaleType.CenterCrop,
            cameraConfiguration = CameraConfiguration(
                previewResolution = highestResolution(),
                pictureResolution = lowestResolution()
            ),
            cameraErrorCallback = {
                println("Recorder errors: $it")
            },
            logger = loggers(
                logcat()
            )
        )
        // Every third run shows the interstitial ad instead of taking the photo right away
        servicecount = servicecount + 1
        // After the reset to 1, the next call makes it 2 and the one after makes it 3, so from
        // then on the ad branch comes up on every second call.
        if (servicecount == 3) {
            if ( mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            } else {
                // With no ad loaded, the photo is taken as on any other run, so a missing ad does
                // not stop the capture.
                Handler().postDelayed({ takePhoto() }, 500)
            }
            servicecount=1
        }
        else {
            // The delay runs after onCreate returns, so onStart has already called start on the
            // camera by the time takePicture runs.
            Handler().postDelayed({ takePhoto() }, 500)
        }
    }

    fun takePhoto() {
        // Without all three permissions, this call only opens the request and takes no photo.
        if (hasNoPermissions()) {
            requestPermission()
        }
        else {
            fotoapparat?.takePicture()?.saveToFile(dest)?.whenAvailable {

                // inSampleSize 8 shrinks each side by eight, so a 640x480 picture decodes to
                // 80x60.
                var bitmap =  BitmapFactory.Options().apply {inSampleSize=8
                        }.let {  BitmapFactory.decodeFile(dest.toString(),it)}
                // Only the colour path uses this bitmap, because blur decodes dest again itself;
                // any other flag value leaves the wallpaper unchanged.
                if(flag=="color"){getDominantColor(bitmap)}
                if(flag=="blurr"){blur()}
            }
        }
    }
    override fun onStart() {
        super.onStart()
        if (hasNoPermissions()) {
            requestPermission()
        }
        else {
            fotoapparat?.start()
            fotoapparatState = FotoapparatState.ON
        }
    }
    /**
     * Returns true if any one of the three permissions is missing.
     */
    fun hasNoPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
    }
    fun requestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 0)
    }
    override fun onStop() {
        super.onStop()
        fotoapparat?.stop()
        fotoapparatState = FotoapparatState.OFF
    }
    override fun onResume() {
        super.onResume()
        // onStart sets ON whenever permissions are present, so this branch fires only after a stop
        // set OFF and a restart found permissions missing that were granted before this resume. On
        // first launch the state is null, so the branch does not fire.
        if (!hasNoPermissions() && fotoapparatState == FotoapparatState.OFF) {
            val mainactivity = Intent(baseContext, MainActivity::class.java)
            startActivity(mainactivity)
            stopService(mainactivity)
        }
    }
    /**
     * Needs the earlier decode to have produced a bitmap, because the !! throws on null. The photo
     * is scaled to 1x1 and written over dest, and that single pixel is read back and set as the
     * wallpaper.
     */
    fun getDominantColor(bitmap: Bitmap?) {
        // Scaling down to a single pixel leaves the average colour of the photo
        val newBitmap = Bitmap.createScaledBitmap(bitmap!!, 1, 1, true)
        try {
            FileOutputStream(dest).use { out ->
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)

                // A 1x1 image stays 1x1 at inSampleSize 8, so this reads back exactly the pixel
                // just written.
                var mybitmap =  BitmapFactory.Options().apply {inSampleSize=8
                }.let {  BitmapFactory.decodeFile(dest.toString(),it)}

                val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(applicationContext)
                try {
                    // setBitmap throws IOException when the wallpaper can't be set, which shows
                    // the error toast and keeps the activity open.
                    wallpaperManager.setBitmap(mybitmap)
                    Toast.makeText(this, "Wallpaper set!", Toast.LENGTH_SHORT).show()
                    wallstate = 1
                    // finish only marks the activity to close, so the lines after it still run and
                    // start startMain with the home category in a new task.
                    finish()
                    startMain.addCategory(Intent.CATEGORY_HOME)
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(startMain)
                } catch (e: IOException) {
                    Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
                }
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    private fun blur() {
        val bitmap = BitmapFactory.Options().apply {
                inSampleSize = 8
            }.let {  BitmapFactory.decodeFile(dest.toString(),it)}!!

        val bitmapOrig = Bitmap.createBitmap(bitmap)
        val rs: RenderScript = RenderScript.create(this)
        val inputAllocation: Allocation = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT)
        // The output allocation takes the input's type, so it has the same size and pixel format
        // and can be copied into bitmapOrig.
        val outputAllocation: Allocation = Allocation.createTyped(rs, inputAllocation.type)


        val script: ScriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        script.setInput(inputAllocation)
        // ScriptIntrinsicBlur accepts a radius above 0 and up to 25, and setRadius throws for
        // blurrstrength outside that range.
        script.setRadius(blurrstrength)

        script.forEach(outputAllocation)

        outputAllocation.copyTo(bitmapOrig)
        // The RenderScript objects are destroyed only after copyTo, because the pixels must leave
        // the output allocation first.
        inputAllocation.destroy()
        outputAllocation.destroy()
        script.destroy()
        rs.destroy()
        val matrix = Matrix()
        // A 90-degree turn swaps width and height, so 80x60 becomes 60x80.
        matrix.postRotate(90F)
        val scaledBitmap = Bitmap.createBitmap(bitmapOrig, 0, 0, bitmapOrig.width, bitmapOrig.height, matrix, true)
        val wallpaperManager = WallpaperManager.getInstance(applicationContext)
        try {
            wallpaperManager.setBitmap(scaledBitmap)
            Toast.makeText(this, "Wallpaper set!", Toast.LENGTH_SHORT).show()
            wallstate = 1
            finish()
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(startMain)
        } catch (e: IOException) {
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
        }
    }
}
