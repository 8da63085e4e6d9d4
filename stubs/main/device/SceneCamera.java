// Stand-in for the phone's camera, a device that can't be had here. What the lens sees is the
// image file (PNG or JPEG, any size) named by the system property camera.scene; a photo is that
// image written as a JPEG. With no scene, or one that can't be read, the camera fails.
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SceneCamera {
    /** The one lens this camera has. */
    public static final String LENS = "back";

    private SceneCamera() {}

    /** What the lens sees now. */
    public static Bitmap look() throws IOException {
        String scene = System.getProperty("camera.scene");
        Bitmap view = scene == null ? null : BitmapFactory.decodeFile(scene);
        if (view == null) throw new IOException("the camera sees nothing: camera.scene names no readable image");
        return view;
    }

    public static void takePhoto(File file) throws IOException {
        Bitmap view = look();
        try (FileOutputStream out = new FileOutputStream(file)) {
            view.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
