/*
 * Shows a splash screen in which the image and the title fade in while the title's colour changes
 * over one second. After 1.5 seconds it opens MainActivity and finishes itself so that going back
 * does not return to it.
 */
package com.elneren.chameleonwallpaper

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class splash : AppCompatActivity() {

    private val SPLASH_TIME_OUT: Long = 500

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val fadeIn: Animation = AnimationUtils.loadAnimation(this,R.anim.fadein)
        val colorAnimator = ValueAnimator.ofFloat( 0f, 255f)


        findViewById<ImageView>(R.id.imageView5).startAnimation(fadeIn)
          findViewById<TextView>(R.id.elneren).startAnimation(fadeIn)

        // The value a runs from 0 to 255, with red falling as green and blue rise. At 0 the text
        // is pure red, at 127 it is grey (128, 127, 127), and at 255 it is cyan (0, 255, 255).
        colorAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            val a = animation.animatedValue as Float
            findViewById<TextView>(R.id.elneren).setTextColor(Color.rgb(255-a.toInt(),a.toInt(),a.toInt()))



        })
        colorAnimator.interpolator = LinearInterpolator()
        colorAnimator.duration = 1000
        colorAnimator.start()

// The launch is delayed 1500 ms, so the one-second colour animation finishes before MainActivity
// opens.
Handler().postDelayed({
    startActivity(Intent(this, MainActivity::class.java))
    finish()
},1500)

    }
}
