/*
 * Answers the browser's dialogs, with typeId choosing what a button press does and payload
 * carrying the BrowserActivity or, for downloads, a ClickPayload. The branches open a decoded
 * intent action, request the permissions in schemePrefixes, run the file chooser, finish the
 * activity, or start a download by wiring up the download bar. In the file chooser, which is read
 * as the chosen row. The camera row uses request code 11 and both system choosers use 10000, so
 * the activity can tell the results apart.
 */
package app.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import app.dialog2.AppUtils;
import request.PermissionRequest;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int typeId;
    public final Object payload;

    public DialogClickListener(final int typeId, final Object payload) {
        this.typeId = typeId;
        this.payload = payload;
        emptyText();
    }

    public static void placeholderPair(String key, String value) {
    }

    public static String emptyText() {
        return "";
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (typeId) {
            case 0:
                dialog.dismiss();
                emptyText();
                placeholderPair("", "");
                final String action = StringLookup.decode("");
                final Intent intent = new Intent(action);
                ((BrowserActivity) payload).startActivity(intent);
                emptyText();
                break;
            case 1:
                dialog.dismiss();
                final String[] permissions = BrowserActivity.schemePrefixes;
                PermissionRequest.request((BrowserActivity) payload, permissions);
                emptyText();
                break;
            case 2:
                final BrowserActivity browser = (BrowserActivity) payload;
                if (which == 0) {
                    emptyText();
                    placeholderPair("", "");
                    final String captureAction = StringLookup.decode("");
                    emptyText();
                    // The file name is the current time in milliseconds plus a decoded suffix,
                    // placed under the app's private files directory.
                    final File cameraFile = new File(browser.getFilesDir(), System.currentTimeMillis() + StringLookup.decode(""));
                    // For a new name the parent directories are created; an existing file of the
                    // same name is deleted, so the capture writes a fresh file.
                    if (!cameraFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        cameraFile.getParentFile().mkdirs();
                    } else if (cameraFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        cameraFile.delete();
                    }
                    try {
                        Intent capture = new Intent(captureAction);
                        // The authority is the package name plus a decoded suffix, and
                        // FileProvider throws if no provider matches it. The uri is kept on the
                        // activity so it is still available when the result for request code 11
                        // arrives.
                        browser.cameraImageUri = FileProvider.getUriForFile(
                                browser,
                                (browser.getPackageName() + StringLookup.decode("")),
                                cameraFile
                        );
                        emptyText();
                        placeholderPair("", "");
                        final String extraKey = StringLookup.decode("");
                        capture.putExtra(extraKey, browser.cameraImageUri);
                        browser.startActivityForResult(capture, 11);
                    } catch (Exception e) {
                        // Any failure shows the exception message and cancels the file chooser
                        // instead of leaving it open.
                        AppUtils.showToast(browser, e.getMessage());
                        browser.cancelFileChooser();
                    }
                } else {
                    emptyText();
                    final String title = StringLookup.decode("");
                    // A which other than 0, 1 or 2 launches nothing.
                    if (which == 1) {
                        emptyText();
                        final Intent chooserIntent = new Intent(StringLookup.decode(""));
                        emptyText();
                        placeholderPair("", "");
                        chooserIntent.addCategory(StringLookup.decode(""));
                        emptyText();
                        chooserIntent.setType(StringLookup.decode(""));
                        browser.startActivityForResult(Intent.createChooser(
                                chooserIntent, title), 10000);
                    } else if (which == 2) {
                        emptyText();
                        final Intent chooserIntent = new Intent(StringLookup.decode(""));
                        emptyText();
                        chooserIntent.setType("");
                        browser.startActivityForResult(Intent.createChooser(
                                chooserIntent, title), 10000);
                    }
                }
                emptyText();
                break;
            case 3:
                ((BrowserActivity) payload).finish();
                emptyText();
                break;
            default:// start download
                // Shows the download bar and points the left button at a DownloadStartListener for
                // this url. The left button is clicked at once, so the download begins without a
                // second tap. The right button then gets stop (action 2) and the center button
                // gets cancel (action 3).
                ClickPayload payloads = (ClickPayload) payload;
                final String url = (String) payloads.url;
                final BrowserActivity activity = (BrowserActivity) payloads.activity;
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.leftButton.setOnClickListener(
                        new DownloadStartListener(activity, url));
                activity.leftButton.performClick();
                activity.rightButton.setOnClickListener(
                        new ActionClickListener(activity, 2));
                activity.centerButton.setOnClickListener(
                        new ActionClickListener(activity, 3));
                dialog.dismiss();
                emptyText();
                break;
        }
    }
}
