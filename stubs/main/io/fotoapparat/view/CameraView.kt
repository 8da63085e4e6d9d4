// Stand-in for the Fotoapparat camera library (io.fotoapparat), which no registry here serves:
// the members takephoto calls, over the camera stand-in device.SceneCamera.
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Where the preview would show; the camera stand-in draws none. */
class CameraView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
