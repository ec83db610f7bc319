package app.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import app.webview.R;

public final class DialogUtils {
    /** Width of the screen in pixels, set when the browser screen opens. */
    public static int screenWidth;

    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(context.getString(R.string.ok), null).show();
    }
}
