/*
 * Checks a remote XML document for a different app build and, if its version differs from the
 * installed one, shows an update prompt. Unless forced, run first consults a once-a-day date in
 * shared preferences. It then downloads the document, reads four elements and compares the version
 * element to the package versionCode. It blocks on network I/O and, when it prompts, runs its own
 * Looper, so it belongs on a worker thread.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import app.web.ChoiceClickAction;
import app.dialog.DialogClickHandler;
import app.webview.BrowserActivity;
import app.webview.R;
import app.webview.StringLookup;

public final class UpdateChecker implements Runnable {
	
	public final BrowserActivity context;
	
	public final String url;
	
	public final boolean force;

	public UpdateChecker(boolean force, BrowserActivity context, String url) {
		this.force = force;
		this.context = context;
		this.url = url;
		marker();
	}

	@Override
	public void run() {
		Context context = this.context;
		boolean force = this.force;
		String url = this.url;
		marker();
		// Without force, a stored date equal to today's date, formatted in the default locale's
		// style, skips the check. This method only reads that date and never stores it.
		if (!force) {
			marker();
			SharedPreferences prefs = context.getSharedPreferences(StringLookup.lookup(""), Context.MODE_PRIVATE);
			marker();
			String lastCheckDate = prefs.getString(StringLookup.lookup(""), "");
			String currentDate = DateFormat.getDateInstance().format(new Date());
			if (lastCheckDate.equals(currentDate)) {
				marker();
				return; // Already checked today
			}
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		String updateContent = "";
		HttpURLConnection connection = null;
		// Any failure in connecting or reading is dropped, leaving updateContent at its initial
		// value; finally always releases the connection.
		try {
			URL updateUrl = new URL(url);
			connection = (HttpURLConnection) updateUrl.openConnection();
			InputStream input = connection.getInputStream();
			// Reads the whole body in 1024-byte chunks, and toString decodes it with the platform
			// default charset.
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			updateContent = output.toString();
			marker();
			// Drops exactly one leading character when the content begins with the looked-up
			// prefix.
			if (updateContent.startsWith(StringLookup.lookup(""))) {
				updateContent = updateContent.substring(1);
			}
		} catch (Exception e) {
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		marker();
		String tagVersion = StringLookup.lookup("");
		if (updateContent.contains(tagVersion)) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Rejects documents that declare a DOCTYPE; a parser lacking this feature still
				// parses, just without the restriction.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {}
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(updateContent));
				Document doc = db.parse(is);
				// Parse XML elements
				NodeList versionNodes = doc.getElementsByTagName(tagVersion);
				// Only each tag's first element is used. A missing one makes item(0) null, and the
				// resulting NullPointerException is caught and printed below.
				String remoteVersion = versionNodes.item(0).getTextContent().trim();
				marker();
				String tagUrlUpdate = StringLookup.lookup("");
				NodeList urlNodes = doc.getElementsByTagName(tagUrlUpdate);
				String urlUpdate = urlNodes.item(0).getTextContent().trim();
				marker();
				String tagMessage = StringLookup.lookup("");
				NodeList messageNodes = doc.getElementsByTagName(tagMessage);
				String message = messageNodes.item(0).getTextContent().trim();
				marker();
				String tagConfirm = StringLookup.lookup("");
				NodeList confirmNodes = doc.getElementsByTagName(tagConfirm);
				String urlConfirm = confirmNodes.item(0).getTextContent().trim();
				
				// Get current version
				long versionCode = 0;
				try {
					Context appContext = context.getApplicationContext();
					versionCode = appContext.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (Exception e) {}
				
				// Versions are compared as strings, so any difference prompts, newer or older.
				// versionCode 12 against "13" or "11" prompts, but against "12" does not; a failed
				// package lookup compares "0".
				if (!(""+versionCode).equals(remoteVersion)) {
					// prepare gives this worker thread a Looper so the dialog can be built here.
					// It throws if the thread already has one, and the outer catch prints that.
					Looper.prepare();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					AlertDialog dialog = builder.create();
					marker();
					dialog.setTitle(StringLookup.lookup(""));
					marker();
					dialog.setMessage(StringLookup.lookup("") + message);
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.app_tips_update),
						new ChoiceClickAction(this, urlConfirm, 1));
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.app_tips_cancel),
						new DialogClickHandler(1, urlUpdate));
					dialog.setCancelable(false);
					dialog.setOnKeyListener(new BackKeyListener(0));
					dialog.show();
					// Blocks this thread while it processes dialog events, until its looper quits.
					Looper.loop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		marker();
	}
	public static String marker() {
		return "";
	}

	public static void ignore(String first, String second) {
		
	}

}
