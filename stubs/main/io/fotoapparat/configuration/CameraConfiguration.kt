// Stand-in for the Fotoapparat camera library (io.fotoapparat), which no registry here serves:
// the members takephoto calls, over the camera stand-in device.SceneCamera.
package io.fotoapparat.configuration

import android.util.Size

/** The sizes to choose among those the camera offers; the camera stand-in offers only its scene's. */
class CameraConfiguration(
    val previewResolution: (Collection<Size>) -> Size?,
    val pictureResolution: (Collection<Size>) -> Size?
)
