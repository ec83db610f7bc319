/*
 * Holds a context, a message and a duration so a toast can be shown later by whatever runs it,
 * such as runOnUiThread or a handler post.
 */
package app.dialog;

import android.content.Context;
import android.widget.Toast;

public final class ShowToastRunnable implements Runnable {
    public final Context context;
    public final String message;
    public final int duration;

    public ShowToastRunnable(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, duration).show();
    }
}
