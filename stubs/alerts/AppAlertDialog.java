// Stand-in for appcompat's alert dialog, on the platform's AlertDialog: title, message, two buttons whose
// clicks go through WebMessageHandler (mode 1), and a plain or single-choice list.
package alerts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;

import java.lang.ref.WeakReference;

import app.dialog2.WebMessageHandler;

public class AppAlertDialog extends AlertDialog {
    public final AlertController controller = new AlertController();
    public final WebMessageHandler handler = new WebMessageHandler();

    public AppAlertDialog(DialogParams params) {
        super(params.context);
        handler.target = new WeakReference<DialogInterface>(this);
        setTitle(params.title);
        setMessage(params.message);
        if (params.positiveListener != null) {
            setButton(BUTTON_POSITIVE, params.positiveText, handler.obtainMessage(BUTTON_POSITIVE, params.positiveListener));
        }
        if (params.negativeListener != null) {
            setButton(BUTTON_NEGATIVE, params.negativeText, handler.obtainMessage(BUTTON_NEGATIVE, params.negativeListener));
        }
        setOnCancelListener(params.cancelListener);
        ListAdapter adapter = params.adapter;
        if (adapter == null && params.items != null) {
            adapter = new ArrayAdapter<>(params.context, params.singleChoice
                    ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, params.items);
        }
        if (adapter == null) {
            return;
        }
        AlertController.RecycleListView list = new AlertController.RecycleListView(params.context);
        list.setAdapter(adapter);
        if (params.singleChoice) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setItemChecked(params.checkedItem, true);
        }
        // Unlike appcompat, which dismisses after an adapter-list click unless the list is
        // single-choice, this stub dismisses only for an items list, even a single-choice one, and
        // calls the listener without a null check.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (params.items != null) {
                params.itemsListener.onClick(this, position);
                dismiss();
            } else {
                params.onClickListener.onClick(this, position);
            }
        });
        controller.listView = list;
        setView(list);
    }
}
