// Stand-in for appcompat's spinner in dialog mode, on the platform Spinner: its popup is DialogActionListener.
package widget;

import android.content.Context;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import app.dialog2.DialogActionListener;

public class SpinnerView extends Spinner {
    public final DialogActionListener popup = new DialogActionListener(this);

    public SpinnerView(Context context) {
        super(context, MODE_DIALOG);
    }

    public Context getPopupContext() {
        return getContext();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        popup.setAdapter(new ListPopupAdapter(adapter));
    }

    @Override
    public void setPrompt(CharSequence prompt) {
        super.setPrompt(prompt);
        popup.setTitle(prompt);
    }

    @Override
    public boolean performClick() {
        if (!popup.isShowing()) {
            popup.showWithOffsets(0, 0);
        }
        return true;
    }

    /** The platform Spinner refuses an item click listener; a dialog-mode popup fires it (see DialogActionListener). */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        setOnItemClickListenerInt(listener);
    }
}
