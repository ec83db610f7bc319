package app.events;

import android.webkit.PermissionRequest;

/** Grants a page's permission request on the UI thread (kind 1). */
public final class ContextWrapperHolder implements Runnable {
    public final Object owner;
    public final int kind;
    public final PermissionRequest request;

    public ContextWrapperHolder(Object owner, int kind, PermissionRequest request) {
        this.owner = owner;
        this.kind = kind;
        this.request = request;
    }

    @Override
    public void run() {
        request.grant(request.getResources());
    }
}
