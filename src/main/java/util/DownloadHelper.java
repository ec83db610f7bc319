/*
 * Posts short toasts through the main handler and records one header value per download URL. A
 * later put for the same URL replaces the earlier value.
 */
package util;

import android.content.Context;
import android.widget.Toast;

import java.util.Hashtable;

import app.dialog.ShowToastRunnable;
import app.webview.FlagHolder;

public final class DownloadHelper {
    /** Header values seen for each download URL. */
    public static final Hashtable<String, String> headers = new Hashtable<>();

    public static void showNotice(Context context, String message) {
        FlagHolder.mainHandler.post(new ShowToastRunnable(context, message, Toast.LENGTH_SHORT));
    }

    /**
     * Hashtable throws NullPointerException if url or value is null.
     */
    public static void cacheHeader(String url, String value) {
        headers.put(url, value);
    }
}
