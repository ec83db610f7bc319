package util;

import android.content.Context;
import android.widget.Toast;

import java.util.Hashtable;

public final class DownloadHelper {
    /** Header values seen for each download URL. */
    public static final Hashtable<String, String> headers = new Hashtable<>();

    public static void showNotice(Context context, String message) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void cacheHeader(String url, String value) {
        headers.put(url, value);
    }
}
