/*
 * Draws a live wallpaper filled with one solid colour that follows how the device is tilted. The
 * engine reads the rotation-vector sensor. It turns tilt on one axis into green, and tilt on the
 * other axis into red one way or blue the other way. It repaints the whole surface on each sensor
 * event. Sensor listening and queued draws start when the wallpaper becomes visible and are
 * removed when it is hidden or its surface is destroyed. tilt and tiltx are fields of the service,
 * so every engine it creates shares them.
 */
package com.elneren.chameleonwallpaper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.preference.PreferenceManager
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder

import androidx.core.math.MathUtils

class MyWallpaperService : WallpaperService() {
    var tiltx=0F
    var tilt=0F
    var visible=false
    var firstmeasure=true
    inner class MyWallpaperEngine : WallpaperService.Engine(), SensorEventListener{
        private var width = 0
        internal var height = 0
        private val handler = Handler()
        private val drawRunner = Runnable { draw() }
        private val paint = Paint()
        private var visible = true
        var red =127
        var blue=127
        var green=127
        lateinit private var sensorManager:SensorManager
        private var rotationSensor:Sensor?=null
        /**
         * On becoming visible, the colour is reset to mid grey (127, 127, 127) before the first
         * draw. The sensor is registered only if the device has one, and then one draw is queued.
         */
        override fun onVisibilityChanged(visible: Boolean) {
            firstmeasure=true
            this.visible = visible
            if (visible) {
                red=127
                blue=127
                green=127
                if(rotationSensor!=null)
                    sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL)
                handler.post(drawRunner)
            } else {
                sensorManager.unregisterListener(this)
                handler.removeCallbacks(drawRunner)
            }
        }

        /**
         * The rotation-vector sensor is looked up once and is null on devices without one, which
         * is why registration checks it first. The first draw is queued on the handler rather than
         * run directly.
         */
        init {
            sensorManager=getSystemService(Context.SENSOR_SERVICE) as SensorManager
            rotationSensor=sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

            PreferenceManager.getDefaultSharedPreferences(this@MyWallpaperService)
            handler.post(drawRunner)
        }

        /**
         * Sensor updates and queued draws are stopped before the surface goes away, because draw
         * locks this surface's canvas.
         */
        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            sensorManager.unregisterListener(this)
            handler.removeCallbacks(drawRunner)
            super.onSurfaceDestroyed(holder)
            visible = false
            handler.removeCallbacks(drawRunner)
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int,
                                      height: Int) {
            this.width = width
            this.height = height
            super.onSurfaceChanged(holder, format, width, height)
        }

        /**
         * Fills the whole canvas with the current red, green and blue fields. It runs both from
         * the handler and directly from onSensorChanged.
         */
        fun draw() {
            val holder = surfaceHolder
            val c = holder.lockCanvas()
                c.drawRGB(red, green, blue)

            holder.unlockCanvasAndPost(c)
        }


        override fun onTouchEvent(event: MotionEvent) {



        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

        }

        override fun onSensorChanged(event: SensorEvent) {
            // Swap the tilt axes depending on the rotation vector's scalar component
            if(event.values[3]>=0.5){
            tilt=event.values[1]
            tiltx=event.values[0]}
            if(event.values[3]<0.5){
                tilt=event.values[0]
                tiltx=event.values[1]}



            // Green uses the magnitude of tiltx, so tilting either way brightens it.
            if(tiltx<0) {
                tiltx=tiltx*-1
            }

            // The value is scaled by 400 and clamped. For example, tiltx 0.3 gives 120, and 0.64
            // gives 256, which is clamped to 255.
            green=MathUtils.clamp((tiltx*400).toInt(),0,255)

            // Negative tilt shows as red and zeroes blue, while positive tilt shows as blue and
            // zeroes red. For example, tilt -0.2 gives red 80 and blue 0. A tilt of exactly 0
            // leaves both as they were.
            if(tilt<0){

                red=MathUtils.clamp((tilt*400).toInt()*-1,0,255)
                blue=0}

            if(tilt>0){
                blue=MathUtils.clamp((tilt*400).toInt(),0,255)
                red=0}

            // Repaints immediately on every sensor event instead of going through the handler.
            draw()






        }



    }

    /**
     * Each call returns a new engine bound to this service.
     */
    override fun onCreateEngine(): WallpaperService.Engine {
        return MyWallpaperEngine()
    }


}
