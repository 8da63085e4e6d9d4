// Stand-in for the Fotoapparat camera library (io.fotoapparat), which no registry here serves:
// the members takephoto calls, over the camera stand-in device.SceneCamera.
package io.fotoapparat.parameter

/**
 * Only CenterCrop here; Fotoapparat also offers CenterInside.
 */
enum class ScaleType {
    CenterCrop
}
