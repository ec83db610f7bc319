/*
 * Defers an input dialog until a button is clicked: the activity, title and message given at
 * construction are passed unchanged to AppUtils.showInputDialog on every click.
 */
package app.dialog2;

import android.content.DialogInterface;

import app.webview.BrowserActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	public final String title;
	
	public final String message;
	
	public final BrowserActivity context;
	
	public ConfirmClickListener(BrowserActivity context, String title, String message) {
		this.context = context;
		this.title = title;
		this.message = message;
		marker();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.showInputDialog(context, title, message);
		marker();
	}

	public static String marker() {
		return "";
	}

	public static void ignore(String first, String second) {
		
	}

}
