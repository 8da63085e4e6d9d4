/*
 * Two flash modes, torch or off, as enum constants.
 */
package com.elneren.chameleonwallpaper

enum class FlashState {
    TORCH,OFF;
}
