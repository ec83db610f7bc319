package app.util;

import android.content.Context;

/** The context and file that DialogClickHandler kind 0 opens. */
public final class ContextWrapperHolder {
    public final Context context;
    public final Object file;

    public ContextWrapperHolder(Context context, Object file) {
        this.context = context;
        this.file = file;
    }
}
