/*
 * Copies an EditText's current text to the system clipboard when a view is clicked, then confirms
 * with a short toast.
 */
package app.dialog2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.webview.BrowserActivity;
import app.webview.StringLookup;

public final class CopyClickListener implements View.OnClickListener {
	
	public final BrowserActivity activity;
	
	public final EditText editText;
	
	public CopyClickListener(BrowserActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
		marker();
	}

	@Override
	public void onClick(View v) {
		marker();
		// The looked-up service name must resolve to the clipboard service, or the cast or the
		// call below fails.
		ClipboardManager clipboard = (ClipboardManager)
			activity.getSystemService(StringLookup.lookup(""));
		
		// The same text serves as both the clip's label and its content.
		clipboard.setPrimaryClip(ClipData
			.newPlainText(editText.getText(), editText.getText()));
		marker();
		Toast.makeText(
			activity,
			StringLookup.lookup(""),
			Toast.LENGTH_SHORT
		).show();
		marker();
	}

	public static String marker() {
		return "";
	}

	public static void ignore(String first, String second) {
		
	}

}
