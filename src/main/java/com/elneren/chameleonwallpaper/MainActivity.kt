/*
 * Hosts the app's main screen, wiring buttons, switches and a seek bar to the wallpaper features
 * and running the ad flow in front of the live wallpaper. Button taps check storage permissions,
 * then set the top-level flag and invokesource before launching takephoto, while the two switches
 * set flag and start or stop RSSPullService. The seek bar writes blurrstrength, and the mad mode
 * dialog starts camservice, sends the user home and ends the process after fifteen seconds. The
 * live wallpaper button either shows a rewarded video, whose callbacks set allowwall and then open
 * the chooser, or opens the chooser directly when no video is loaded. The top-level variables hold
 * one value per process, not per activity, so they outlive this activity's finish calls.
 */
package com.elneren.chameleonwallpaper

import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.androidhiddencamera.HiddenCameraUtils
import com.romainpiel.shimmer.Shimmer
import com.romainpiel.shimmer.ShimmerButton

/**
 * Shared by every mad mode start; addCategory and the flags are applied again on each tap, and
 * since intent categories form a set, repeat taps leave the intent unchanged.
 */
val startMain = Intent(Intent.ACTION_MAIN)

/**
 * Created and given an ad request in onCreate; as a lateinit value, reading it before onCreate
 * runs throws UninitializedPropertyAccessException.
 */
lateinit var mInterstitialAd:InterstitialAd

/**
 * Set to "button" just before a button tap starts takephoto, marking how that capture was started.
 */
var invokesource=""
var servicecount=0
/**
 * Becomes true in onRewarded and is read in onRewardedVideoAdClosed; nothing in this activity sets
 * it back to false, so it stays true for the rest of the process.
 */
var allowwall=false
var wallstate=0
/**
 * Blur amount, 10 until the seek bar moves; onProgressChanged then keeps it at 1 or more.
 */
var blurrstrength=10f

/**
 * Mode string, "color" or "blurr", written by both switches and by color() and blurr() before each
 * service start or capture.
 */
var flag="color"

@SuppressLint("Registered")
class MainActivity : AppCompatActivity(), RewardedVideoAdListener {


    /**
     * Ad objects are created before the listeners that use them are attached, and the startup
     * permission requests are issued only after all click handlers are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

       setContentView(R.layout.activity_main)
        // Runs the shimmer animation on the live wallpaper button, one sweep per 1500 ms.
        val shimmer = Shimmer().setDuration(1500);
        shimmer.start(findViewById<ShimmerButton>(R.id.wallbut));

       // Keeps the screen in its default orientation however the device is held.
       requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR



        // The completion callback is empty, so the ad loads below do not wait for initialization
        // to finish.
        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus?) {

            }
        })
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        mAdView = findViewById(R.id.adView)
        mAdView.loadAd(AdRequest.Builder().build())
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is attached before loadRewardedVideoAd so the loaded and failed callbacks
        // reach this activity.
        mRewardedVideoAd.rewardedVideoAdListener = this

        loadRewardedVideoAd()

        findViewById<Switch>(R.id.switch1).setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {

                if (isChecked) {

                    // Unchecking switch2 first runs its listener with false, which stops
                    // RSSPullService if that switch was on; the service is then started again with
                    // flag set to "color".
                    findViewById<Switch>(R.id.switch2).setChecked(false)
                    flag = "color"
                    val service = Intent(this@MainActivity, RSSPullService::class.java)
                    startService(service)
                    // Handler() binds to the main thread's looper here, so 500 ms later a second
                    // start command reaches the service, the hint toast appears and this activity
                    // closes, leaving the service running.
                    Handler().postDelayed({
                        startService(service)
                        Toast.makeText(this@MainActivity, "Shake to change wallpaper from home screen", Toast.LENGTH_LONG).show()
                        finish()
                    }, 500)


                } else {
                    // Reached on a manual uncheck and also when switch2's listener unchecks this
                    // switch; the service stops whatever the current flag is.
                    val service = Intent(this@MainActivity, RSSPullService::class.java)
                    stopService(service)
                }
            }

        })


        // Mirror of switch1 with flag "blurr"; because each listener unchecks the other, at most
        // one switch stays on.
        findViewById<Switch>(R.id.switch2).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {

                if (isChecked) {

                    findViewById<Switch>(R.id.switch1).setChecked(false)
                    flag = "blurr"
                    val service = Intent(this@MainActivity, RSSPullService::class.java)
                    startService(service)
                    Handler().postDelayed({
                        startService(service)
                        Toast.makeText(this@MainActivity, "Shake to change wallpaper from home screen", Toast.LENGTH_LONG).show()
                        finish()
                    }, 500)


                } else {
                    val service = Intent(this@MainActivity, RSSPullService::class.java)
                    stopService(service)
                }
            }

        })


    findViewById<Button>(R.id.button).setOnClickListener(object : View.OnClickListener{
        override fun onClick(view: View?) {

            // Permissions are checked one at a time: with write missing the tap only requests
            // write (code 102) and captures nothing; with write granted but read missing it
            // requests read (code 103); only when both are held does it mark invokesource and
            // start the colour capture, so the user taps again after granting.
            if (ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this@MainActivity, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),102)


            }
            else {
                if (ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this@MainActivity, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),103)
                }
                else {

                    invokesource = "button"
                    color(this@MainActivity)
                }

            }



        }

    })



    findViewById<Button>(R.id.button2).setOnClickListener(object : View.OnClickListener{
        override fun onClick(view: View?) {

            // Same permission chain as the colour button, ending in blurr() instead of
            // color(this).
            if (ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this@MainActivity, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),102)


            }
            else {
                if (ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this@MainActivity, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),103)
                }
                else {

                    invokesource = "button"
                    blurr()

                }

            }


        }

    })


        // All three permissions are requested at startup. Android runs one request at a time and
        // drops those made while it is open, so each request also asks for the permissions after
        // it (101 all three, 102 both storage ones, 103 read alone).
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE),101)


        }


        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE),102)


        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),103)
        }



        val seek = findViewById<SeekBar>(R.id.seekBar)

        // findViewById returns a platform type here, so the safe call skips the listener if the
        // layout yields no seek bar.
        seek?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                // Maps progress to blurrstrength with a floor of 1: progress 25 gives 25f,
                // progress 0 gives 1f, so the stored value is never zero.
                if (seekBar.progress > 0) {

                    blurrstrength = seekBar.progress.toFloat()
                }
                if (seekBar.progress == 0) {
                    blurrstrength = 1f
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // Without the draw-over permission the positive button only opens that settings page, so
        // mad mode starts on a later tap once the permission is granted.
        findViewById<Button>(R.id.madmode).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                val builder = AlertDialog.Builder(ContextThemeWrapper(this@MainActivity, R.style.AlertDialogCustom))
                builder.setTitle("Mad Chameleon Mode")
                builder.setMessage("Mad chameleon mode is a beta feature that will continuosly change your home screen wallpaper for 15 seconds based on surrounding colors.However the ''TOUCH SCREEN EXCEPT NAVIGATION BAR AND NOTIFICATION BAR WILL BE DISABLED FOR 15 SECONDS''.Also , Mad Chameleon mode requires Draw over permission to run camera in background but '' CHAMELEON WALLPAPER WILL NEVER SHOW POPUP ADS''\n Do you want to start Mad Chameleon mode")

                builder.setPositiveButton(android.R.string.yes) { dialog, which ->

                    if (HiddenCameraUtils.canOverDrawOtherApps(this@MainActivity)) {


                        // Starts camservice, then sends the user to the home screen where the
                        // changing wallpaper can be seen.
                        startService(Intent(this@MainActivity, camservice::class.java))
                        Toast.makeText(this@MainActivity,"Mad Chameleon mode running",Toast.LENGTH_SHORT).show()

                        startMain.addCategory(Intent.CATEGORY_HOME)
                        startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(startMain)

                        // Mad Chameleon mode ends by terminating the process after 15 seconds
                        Handler().postDelayed(object :Runnable{
                            override fun run() {

                                Toast.makeText(this@MainActivity,"stoped",Toast.LENGTH_SHORT).show()
                                // System.exit ends the whole process, so camservice and every
                                // other component of this app stop with it; the exit status comes
                                // from the stid of a newly created camservice object.
                                System.exit(camservice().stid)

                            }
                        },15000)


                    } else {

                        Toast.makeText(this@MainActivity, "Check Chemeleon wallpaper and tap on ''Try Mad Chameleon Mode button'' again", Toast.LENGTH_LONG).show()
                        HiddenCameraUtils.openDrawOverPermissionSetting(this@MainActivity)

                    }

                }

                builder.setNegativeButton(android.R.string.no) { dialog, which -> }
                builder.show()

            }

        })

        // The chooser is reached by two paths: after a rewarded video through
        // onRewardedVideoAdClosed, or at once when no video is loaded.
        findViewById<ShimmerButton>(R.id.wallbut).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // With a video ready the user must accept and watch it; nothing opens here, the
                // close callback decides.
                if (mRewardedVideoAd.isLoaded) {

                    val builder = AlertDialog.Builder(ContextThemeWrapper(this@MainActivity, R.style.AlertDialogCustom))
                    builder.setTitle("Video ad")
                    builder.setMessage("Please watch a video ad to set live wallpaper")

                    builder.setPositiveButton(android.R.string.yes) { dialog, which ->

                        mRewardedVideoAd.show()
                    }

                    builder.setNegativeButton(android.R.string.no) { dialog, which ->

                    }
                    builder.show()


                }
                else {

                    // Also the path after onRewardedVideoAdFailedToLoad, since isLoaded stays
                    // false; the system live wallpaper preview opens with MyWallpaperService
                    // preselected.
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        ComponentName(this@MainActivity, MyWallpaperService::class.java))
                    startActivity(intent)
                }
            }

        })

        // The three info icons only show text dialogs with no buttons and change no state.
        findViewById<ImageView>(R.id.buttinfo).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                val builder = AlertDialog.Builder(ContextThemeWrapper(this@MainActivity, R.style.AlertDialogCustom))
                builder.setTitle("Info")
                builder.setMessage(" If you want to set a solid color wallpaper aim your phone's rear camera toward the object you want to pick the color from and tap the ''Set color wallpaper'' button. Don't get too close to the object. For accurate color scanning maintain a distance of about 30cm between phone and object\n For blur wallpaper aim your phone's rear camera toward the scenery you want to set as blur wallpaper and tap the ''Set blur wallpaper'' button.")
                builder.show()

            }

        })
        findViewById<ImageView>(R.id.shakeinfo).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                val builder = AlertDialog.Builder(ContextThemeWrapper(this@MainActivity, R.style.AlertDialogCustom))
                builder.setTitle("Shake to set wallpaper info")
                builder.setMessage("THIS FEATURE WILL EXIT THIS SCREEN AND WILL TAKE YOU TO HOME SCREEN. If you want to set a solid color wallpaper aim your phone's rear camera toward the object you want to pick the color from and shake your phone. Don't get too close to the object. For accurate color scanning maintain a distance of about 30cm between phone and object\n For blur wallpaper aim your phone's rear camera toward the scenery you want to set as blur wallpaper and shake the phone. SHAKE TO SET WALLPAPER ONLY WORKS UNTIL APP STAY OPEN IN BACKGROUND")
                builder.show()

            }

        })

        findViewById<ImageView>(R.id.wallinfo).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                val builder = AlertDialog.Builder(ContextThemeWrapper(this@MainActivity, R.style.AlertDialogCustom))
                builder.setTitle("Info")
                builder.setMessage(" This allows you set the Chameleon gradient shift live wallpaper. Gradient shift live wallpaper will change the color according to your phone orientation, gently tilt your phone to experience gradient shift effect. Also gradient shift wallpaper requires very minimal resources and will have no considerable effect on your phone performance or battery life.")
                builder.show()

            }

        })



    }

    /**
     * Both are assigned in onCreate before any listener or ad callback can read them.
     */
    lateinit var mAdView: AdView
    lateinit var mRewardedVideoAd: RewardedVideoAd
    /**
     * Launches takephoto in a new task and records "color" as the mode; startActivity returns
     * before takephoto is created, so writing flag afterwards still comes first.
     */
    fun color(activity: MainActivity) {

        val i = Intent(activity, takephoto::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(i)
        flag = "color"
    }

    /**
     * Same as color() with "blurr", using this activity as the context.
     */
    fun blurr() {

        val i = Intent(this, takephoto::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        flag = "blurr"
    }

   /**
    * Results of this request arrive through the listener callbacks below, since the listener was
    * set in onCreate.
    */
   private fun loadRewardedVideoAd() {
       mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdRequest.Builder().build())
   }
   /**
    * Reloads first so the next tap on the wallpaper button can show another video, then opens the
    * chooser only if onRewarded has set allowwall; a video closed before the reward leaves it
    * false and shows a reminder instead.
    */
   override fun onRewardedVideoAdClosed() {

       loadRewardedVideoAd()

       if (allowwall) {

           val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
           intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
               ComponentName(this, MyWallpaperService::class.java))
           startActivity(intent)
       }
       else {

           Toast.makeText(this, " Please watch a video ad to set live wallpaper", Toast.LENGTH_LONG).show()
       }
   }

/**
 * Only informs the user; the isLoaded check on the button tap is what switches to the video path.
 */
override fun onRewardedVideoAdLoaded() {

    Toast.makeText(this, " Reward video is ready you can now set live wallpaper !", Toast.LENGTH_LONG).show()
   }

   override fun onRewardedVideoAdOpened() {


   }

    /**
     * The close callback reads this value to decide whether the chooser opens.
     */
    override fun onRewarded(reward: RewardItem?) {

        allowwall = true
    }

    override fun onRewardedVideoStarted() {



    }

    override fun onRewardedVideoAdLeftApplication() {

    }

    /**
     * No retry is made here; isLoaded stays false, so the wallpaper button opens the chooser
     * directly until a video loads.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {

        Toast.makeText(this, "For now live wallpaper can be set without watching the video", Toast.LENGTH_LONG).show()

    }

    override fun onRewardedVideoCompleted() {


    }

}
