/*
 * Handles a dialog button click in one of three ways chosen by kind, with target holding what that
 * way needs. Kind 0 dismisses the dialog and asks the system to open a file, kind 1 may end the
 * process, and any other kind opens a further non-cancelable alert on a BrowserActivity.
 */
package app.dialog;

import app.web.ButtonClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.util.ContextWrapperHolder;
import app.webview.BrowserActivity;
import app.webview.StringLookup;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

  /**
   * Selects the branch in onClick: 0, 1, or anything else. It must agree with the runtime type of
   * target (a ContextWrapperHolder, a String, or a BrowserActivity), or the cast there throws
   * ClassCastException.
   */
  public final int kind;

  public final Object target;

  public DialogClickHandler(int kind, Object target) {
    this.kind = kind;
    this.target = target;
    marker();
  }

@Override
public void onClick(DialogInterface dialog, int n) {
    switch (kind) {
        case 0:
            ContextWrapperHolder holder = (ContextWrapperHolder) target;
            dialog.dismiss();
            try {
                String action = StringLookup.lookup("");
                Intent intent = new Intent(action);
                if (Build.VERSION.SDK_INT >= 24) {
                    Context ctx = holder.context;
                    String provider = holder.context.getPackageName() + StringLookup.lookup("");
                    Uri uri = FileProvider.getUriForFile(ctx, provider, (File) holder.file);
                    // setFlags replaces any earlier flags, so the read grant has to be added after
                    // it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, ActivityUtils.getMimeType((File) holder.file));
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile((File) holder.file), ActivityUtils.getMimeType((File) holder.file));
                }
                holder.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can handle the intent. holder.context must be an Activity here, and the
                // exception text is posted to the UI thread through ShowToastRunnable.
                Activity activity = (Activity) holder.context;
                String error = e.toString();
                activity.runOnUiThread(
                        new ShowToastRunnable(
                                activity,
                                error,
                                0
                        )
                );
            }
            break;
        case 1:
            // Ends the process only when the target equals the compared constant; any other string
            // leaves the click without effect.
            if (((String) target).equals("")) {
                System.exit(0);
            }
            break;
        default:
            BrowserActivity browserActivity = (BrowserActivity) target;
            // The alert cannot be cancelled, so its only way out is the negative button, handled
            // by ButtonClickListener with kind 5.
            AlertDialog alertDialog = new AlertDialog.Builder(browserActivity).create();
            String message = StringLookup.lookup("");
            alertDialog.setMessage(message);
            String title = StringLookup.lookup("");
            alertDialog.setTitle(title);
            alertDialog.setCancelable(false);
            ButtonClickListener listener = new ButtonClickListener(5);
            String label = StringLookup.lookup("");
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, label, listener);
            alertDialog.show();
    }
}

	public static String marker() {
		return "";
	}

	public static void ignore(String first, String second) {
		
	}

}
