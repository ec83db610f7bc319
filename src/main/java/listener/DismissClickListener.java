package listener;

import android.content.DialogInterface;

/** Closes the dialog: kind 6 the storage permission question, kind 7 the exit question. */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
