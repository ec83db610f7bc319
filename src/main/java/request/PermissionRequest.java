package request;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionRequest {

    /** Asks for the permissions; the answer reaches onRequestPermissionsResult with request code 1. */
    public static void request(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
