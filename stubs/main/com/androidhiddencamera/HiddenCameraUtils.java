// Stand-in for the HiddenCamera library (com.androidhiddencamera), which no registry here serves:
// the members camservice and MainActivity call, over the camera stand-in device.SceneCamera.
package com.androidhiddencamera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class HiddenCameraUtils {
    private HiddenCameraUtils() {}

    public static boolean canOverDrawOtherApps(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void openDrawOverPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
