/*
 * Names the two camera facings, front and back, as enum constants.
 */
package com.elneren.chameleonwallpaper

enum class CameraState {
    FRONT, BACK;
}
