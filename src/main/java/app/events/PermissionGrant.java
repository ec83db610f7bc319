package app.events;

import android.webkit.PermissionRequest;

/** Grants a page's permission request on the UI thread: kind 1 the system web view's, kind 0 the X5 one's. */
public final class PermissionGrant implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object request;

    public PermissionGrant(Object owner, int kind, Object request) {
        this.owner = owner;
        this.kind = kind;
        this.request = request;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((PermissionRequest) request).grant(((PermissionRequest) request).getResources());
        } else {
            com.tencent.smtt.export.external.interfaces.PermissionRequest x5 =
                    (com.tencent.smtt.export.external.interfaces.PermissionRequest) request;
            x5.grant(x5.getResources());
        }
    }
}
