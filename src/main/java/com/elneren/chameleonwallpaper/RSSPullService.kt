/*
 * Listens for shakes and opens the takephoto activity in response, at most once per five seconds.
 * Starting the service starts the shake detector, which keeps running until the service is
 * destroyed.
 */
package com.elneren.chameleonwallpaper

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.hardware.SensorManager

import com.squareup.seismic.ShakeDetector

class RSSPullService : IntentService(RSSPullService::class.simpleName),
        ShakeDetector.Listener {
/**
 * lasttime holds the time of the last launch. Comparing it with curTime enforces the 5000 ms gap.
 */
var lasttime=System.currentTimeMillis()
var curTime=System.currentTimeMillis()
    val sd = ShakeDetector(this)

    // Handled here rather than on the worker thread, which stops the service once the intent is
    // handled: the detector keeps listening until the service is stopped.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onHandleIntent(intent)
        return START_NOT_STICKY
    }

    override fun onHandleIntent(intent: Intent?) {
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sd.start(sensorManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        sd.stop()
    }



    override fun hearShake() {
        curTime=System.currentTimeMillis()

    // When wallstate is 1, it is reset to 0 and stopService is called with a takephoto intent.
    if(wallstate==1){
            wallstate=0
        val intent=Intent(this, takephoto::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        this.stopService(intent)
    }


// lasttime starts at construction time, so shakes within five seconds of the service being created
// are also ignored.
if((curTime-lasttime)>5000){
    invokesource="shake"
    val intent = Intent(this, takephoto::class.java)
    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
    lasttime=System.currentTimeMillis()

}

    }
}
