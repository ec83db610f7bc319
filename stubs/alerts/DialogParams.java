// Stand-in for appcompat's alert dialog parameters, under the name the code uses.
package alerts;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;
    /** A plain list: a click calls itemsListener and closes the dialog. */
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    /** An adapter list: a click calls onClickListener; singleChoice checks checkedItem. */
    public ListAdapter adapter;
    public DialogInterface.OnClickListener onClickListener;
    public int checkedItem = -1;
    public boolean singleChoice;

    public DialogParams(Context context) {
        this.context = context;
    }
}
