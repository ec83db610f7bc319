/*
 * Handles scanner clicks by kind. Kind 1 flips the activity's flashOn flag first and then calls
 * updateFlash. Every other kind opens a content picker limited to images, and its result returns
 * to the activity under request code 100.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.flash.activity.FlashActivity;

/** Scanner clicks: kinds 0 and 2 pick an image to decode, kind 1 toggles the flash. */
public final class ActivityClickListener implements View.OnClickListener {

    public final FlashActivity activity;
    public final int kind;

    public ActivityClickListener(FlashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            activity.flashOn = !activity.flashOn;
            activity.updateFlash();
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 100);
        }
    }
}
