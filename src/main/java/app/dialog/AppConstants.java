package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.File;

import app.util.ContextWrapperHolder;

public final class AppConstants {
    public static int preferencesMode = 0;
    public static int defaultValue = 100;

    /** Asks whether to open the saved file; OK opens it with a view intent (DialogClickHandler kind 0). */
    public static void openFile(Activity activity, File file) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(2131492931))
                .setMessage(file.getName())
                .setPositiveButton(activity.getString(2131492909),
                        new DialogClickHandler(0, new ContextWrapperHolder(activity, file)))
                .setNegativeButton(activity.getString(2131492907), null)
                .show();
    }
}
