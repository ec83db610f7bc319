package app.webview;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/** Logs when the media scanner has indexed a saved image. */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("", path + " " + uri);
    }
}
