package app.web;

import android.content.DialogInterface;
import android.os.Process;

/**
 * The activation result dialogs' button: kind 3 (the key was accepted) closes the dialog; kinds 2 (the key
 * has expired), 4 (a wrong key) and 5 (activation cancelled) leave the app locked: it closes.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ButtonClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind != 3) {
            Process.killProcess(Process.myPid());
        }
    }
}
