package app.dialog2;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps the back key from closing a dialog that must be answered (kind 0 update, 1 activation). */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;

    public BackKeyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
