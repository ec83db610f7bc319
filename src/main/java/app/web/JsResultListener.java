/*
 * Completes a page's JS dialog for either web view's JsResult type. The parity of kind decides
 * between confirm and cancel, the runtime type of result picks which API is called, and the dialog
 * is dismissed afterwards.
 */
package app.web;

import android.content.DialogInterface;

/** A page's alert (kinds 0, 1) or confirm (2, 3): odd kinds confirm the result, even kinds cancel it. */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final Object result;
    public final int kind;

    /** result: android.webkit.JsResult or the X5 JsResult. */
    public JsResultListener(Object result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For example, kind 3 (a confirm's OK) gives 3 % 2 == 1 and confirms, while kind 2
        // cancels.
        boolean confirm = kind % 2 == 1;
        if (result instanceof android.webkit.JsResult) {
            android.webkit.JsResult jsResult = (android.webkit.JsResult) result;
            if (confirm) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        } else {
            // Any result that is not a system JsResult is cast to the X5 type, so any other type
            // would throw a ClassCastException here.
            com.tencent.smtt.export.external.interfaces.JsResult jsResult =
                    (com.tencent.smtt.export.external.interfaces.JsResult) result;
            if (confirm) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        }
        dialog.dismiss();
    }
}
