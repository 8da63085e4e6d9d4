/*
 * Takes one photo through the hidden-camera library, reduces it to a single colour, and sets that
 * colour as the system wallpaper. onStartCommand configures the camera to write into test.png on
 * external storage and schedules the capture. onImageCapture decodes that file at reduced size and
 * passes it to getDominantColor. getDominantColor scales it to one pixel, overwrites the same file
 * with it, decodes it back and applies it through WallpaperManager. The same file therefore serves
 * as both the capture target and the output.
 */
package com.elneren.chameleonwallpaper

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.widget.Toast

import com.androidhiddencamera.CameraConfig
import com.androidhiddencamera.HiddenCameraService

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class camservice : HiddenCameraService(){
    val sd = Environment.getExternalStorageDirectory()
    val filename = "test.png"
    val dest=File(sd,filename)
    /**
     * Start id of the latest request, used by stopSelf(stid).
     */
    var stid=0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        stid=startId
        Toast.makeText(this, "start", Toast.LENGTH_SHORT).show()

                val cameraConfig = CameraConfig()
                        .getBuilder(this)
                        .setCameraFacing(0)
                        .setCameraResolution(7821)
                        .setImageFormat(849)
                        .setImageFile(dest)
                        .build()

                startCamera(cameraConfig)
                // The capture runs on a later handler pass, 10 ms after startCamera returns.
                Handler().postDelayed(Runnable {
                    takePicture()

                }, 10)


        return START_NOT_STICKY
    }

    override fun onCameraError(errorCode: Int) {
        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
        stopSelf()
    }
    override fun onImageCapture(imageFile: File) {

        val options = BitmapFactory.Options()
        // inSampleSize 8 keeps every eighth pixel in each direction, so a 4000x3000 photo decodes
        // to 500x375.
        options.inSampleSize = 8
            // BitmapFactory options to downsize the image
            // factor of downsizing the image

            val bit = BitmapFactory.decodeFile(dest.toString(),options)

            getDominantColor(bit)



    }


    override fun onDestroy() {
        super.onDestroy()

        val shake=Intent(this, camservice::class.java)
        startService(shake)


    }





    /**
     * bitmap must not be null; null throws NullPointerException.
     */
    fun getDominantColor(bitmap: Bitmap?) {

        // Filtered scaling down to 1x1 leaves a single pixel whose colour is what the wallpaper
        // shows.
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap!!, 1, 1, true)

        try {
            // The 1x1 PNG replaces the photo in dest. Decoding it back gives the bitmap that the
            // wallpaper manager receives.
            FileOutputStream(dest).use { out ->
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            val options = BitmapFactory.Options()
            options.inSampleSize = 8
            // BitmapFactory options to downsize the image
            // factor of downsizing the image

            val final = BitmapFactory.decodeFile(dest.toString(),options)


            val wallpaperManager = WallpaperManager.getInstance(applicationContext)
            try {
                // Success and failure stop the camera and the service in the same way, and failure
                // also shows a toast.
                wallpaperManager.setBitmap(final)
                stopCamera()
                stopSelf(stid)
                stopSelf()
                stopService(Intent(this, HiddenCameraService::class.java))

            } catch (e: IOException) {
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
                stopCamera()
                stopSelf(stid)
                stopSelf()
                stopService(Intent(this, HiddenCameraService::class.java))

            }
            }


        } catch (e: IOException) {
            e.printStackTrace()
        }




    }
    /**
     * Returns null, so the service cannot be bound and is only used through startService.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
