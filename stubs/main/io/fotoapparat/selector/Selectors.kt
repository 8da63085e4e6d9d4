// Stand-in for the Fotoapparat camera library (io.fotoapparat), which no registry here serves:
// the members takephoto calls, over the camera stand-in device.SceneCamera.
package io.fotoapparat.selector

import android.util.Size

/**
 * Matches the lens string "back", where Fotoapparat selects a LensPosition.Back value.
 */
fun back(): (Collection<String>) -> String? = { lenses -> lenses.firstOrNull { it == "back" } }

fun highestResolution(): (Collection<Size>) -> Size? = { sizes -> sizes.maxByOrNull { it.width * it.height } }

fun lowestResolution(): (Collection<Size>) -> Size? = { sizes -> sizes.minByOrNull { it.width * it.height } }
