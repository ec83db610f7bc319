/*
 * Collects the title, message and both buttons' texts and listeners in mutable fields, then builds
 * and shows an AlertDialog from them in one call. Any field left unset is passed on as null.
 */
package app.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A two-button alert: set the fields, then show(). */
public final class AlertBuilder {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public AlertBuilder(Context context) {
        this.context = context;
    }

    /**
     * The fields are read only when show() runs.
     */
    public AlertDialog show() {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).show();
    }
}
