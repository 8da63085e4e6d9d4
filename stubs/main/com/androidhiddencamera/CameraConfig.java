// Stand-in for the HiddenCamera library (com.androidhiddencamera), which no registry here serves:
// the members camservice and MainActivity call, over the camera stand-in device.SceneCamera.
package com.androidhiddencamera;

import android.content.Context;

import java.io.File;

public class CameraConfig {
    private File imageFile;

    public Builder getBuilder(Context context) {
        return new Builder();
    }

    File getImageFile() {
        return imageFile;
    }

    /** The camera stand-in has one lens and one size and writes JPEG, so facing, resolution and format are taken as given. */
    public class Builder {
        public Builder setCameraFacing(int facing) {
            return this;
        }

        public Builder setCameraResolution(int resolution) {
            return this;
        }

        public Builder setImageFormat(int format) {
            return this;
        }

        public Builder setImageFile(File file) {
            imageFile = file;
            return this;
        }

        public CameraConfig build() {
            return CameraConfig.this;
        }
    }
}
