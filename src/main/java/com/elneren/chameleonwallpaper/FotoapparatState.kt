/*
 * Two run states, ON and OFF, as enum constants.
 */
package com.elneren.chameleonwallpaper

enum class FotoapparatState {
    ON, OFF;
}
