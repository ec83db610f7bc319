/*
 * Handles one press in the X5 image menu. It hands the pressed index and the hit result's extra,
 * used as the image URL, to ChoiceClickAction.onImageItem, with the activity taken from the
 * long-press listener.
 */
package app.dialog2;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.web.ChoiceClickAction;

/** An item of the X5 web view's image menu: acts as ChoiceClickAction.onImageItem. */
public final class ChoiceListener implements DialogInterface.OnClickListener {
    public final WebImageLongPressListener listener;
    public final WebView.HitTestResult result;

    public ChoiceListener(WebImageLongPressListener listener, WebView.HitTestResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChoiceClickAction.onImageItem(listener.activity, result.getExtra(), dialog, which);
    }
}
