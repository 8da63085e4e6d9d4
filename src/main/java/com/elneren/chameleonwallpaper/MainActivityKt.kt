@file:JvmName("MainActivityKt")

package com.elneren.chameleonwallpaper

import android.content.Intent

import com.google.android.gms.ads.InterstitialAd

val startMain = Intent(Intent.ACTION_MAIN)

lateinit var mInterstitialAd:InterstitialAd

/**
 * Set to "shake" by RSSPullService just before it opens takephoto.
 */
var invoksource=""
var servicecount=0
var allowwall=false
var wallstatet=0
var blurrstrength=10f

var flag="color"
