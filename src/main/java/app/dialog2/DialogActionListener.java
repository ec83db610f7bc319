/*
 * Handles clicks from a dialog in one of two modes, fixed by the constructor used. Mode 0 checks a
 * typed activation code against a digest of other typed text plus a string. It saves the results
 * in the activity's preferences and shows a result dialog. Mode 1 backs a SpinnerView popup by
 * listing its items in a single-choice AppAlertDialog. The four object fields are reused with
 * different meanings per mode. In mode 1, setAdapter must come before showWithOffsets or nothing
 * is shown, and each item click selects that item and dismisses the dialog.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import alerts.DialogParams;
import alerts.AppAlertDialog;
import app.dialog.AppConstants;
import app.web.ButtonClickListener;
import app.webview.BrowserActivity;
import app.webview.StringLookup;
import builders.DialogBuilder;
import widget.ListPopupAdapter;
import widget.ListPopupInterface;
import widget.ListViewHelper;
import widget.SpinnerView;

public final class DialogActionListener implements DialogInterface.OnClickListener, ListPopupInterface {
    /**
     * In onClick, 1 takes the spinner path; 0 or any other value takes the code-check path.
     */
    public final int mode;
    /**
     * Mode 0: the EditText holding the entered code. Mode 1: the AppAlertDialog currently shown,
     * or null before the first show and after dismiss.
     */
    public KeyEvent.Callback view;
    public final Object target;
    /**
     * Mode 0: the BrowserActivity used for dialogs and preferences. Mode 1: the popup title from
     * setTitle, which may be null.
     */
    public Object text;
    /**
     * Mode 0: the EditText whose text is hashed. Mode 1: the ListPopupAdapter supplied by
     * setAdapter.
     */
    public Object adapter;

    /**
     * Sets up mode 0; the string is appended to the second EditText's text before hashing.
     */
    public DialogActionListener(EditText passwordEditText, BrowserActivity activity, EditText typedPasswordEditText, String str) {
        this.mode = 0;
        this.view = passwordEditText;
        this.text = activity;
        this.adapter = typedPasswordEditText;
        this.target = str;
        blankString();
    }

    /**
     * Mode 1 leaves view, text and adapter null until setTitle, setAdapter and showWithOffsets
     * fill them.
     */
    public DialogActionListener(SpinnerView spinnerView) {
        this.mode = 1;
        this.target = spinnerView;
        blankString();
    }

    @Override
    public void reportError(int p1) {
        blankString();
        logCall("", "");
        String tag = StringLookup.lookup("");
        blankString();
        Log.e(tag, StringLookup.lookup(""));
        blankString();
    }

    @Override
    public void reportWarning(int p1) {
        blankString();
        String tag = StringLookup.lookup("");
        blankString();
        Log.e(tag, StringLookup.lookup(""));
        blankString();
    }

    @Override
    public void reportInfo(int p1) {
        blankString();
        logCall("", "");
        String tag = StringLookup.lookup("");
        blankString();
        logCall("", "");
        Log.e(tag, StringLookup.lookup(""));
        blankString();
    }

    @Override
    public void setAdapter(ListAdapter p1) {
        // The cast throws ClassCastException for any other adapter type, so only a
        // ListPopupAdapter can back the popup.
        this.adapter = (ListPopupAdapter) p1;
        blankString();
    }

    @Override
    public boolean isShowing() {
        AppAlertDialog appAlertDialog = (AppAlertDialog) this.view;
        return appAlertDialog != null ? appAlertDialog.isShowing() : false;
    }

    @Override
    public int getVerticalOffset() {
        return 0;
    }

    /**
     * Clearing view afterwards makes isShowing report false and makes the next showWithOffsets
     * build a new dialog.
     */
    @Override
    public void dismiss() {
        AppAlertDialog appAlertDialog = (AppAlertDialog) this.view;
        if (appAlertDialog != null) {
            appAlertDialog.dismiss();
            this.view = null;
        }
        blankString();
    }

    @Override
    public void showWithOffsets(int i, int i2) {
        // With no adapter there are no rows to list, so the call returns without showing anything.
        if ((ListPopupAdapter) this.adapter == null) {
            blankString();
            return;
        }
        SpinnerView spinnerView = (SpinnerView) this.target;
        DialogBuilder builder = new DialogBuilder(spinnerView.getPopupContext());
        CharSequence charSequence = (CharSequence) this.text;
        DialogParams alertDialogParams = (DialogParams) builder.params;
        // A null title leaves the builder's title unset.
        if (charSequence != null) {
            alertDialogParams.title = charSequence;
        }
        ListPopupAdapter listPopupAdapter = (ListPopupAdapter) this.adapter;
        int selectedItemPosition = spinnerView.getSelectedItemPosition();
        alertDialogParams.adapter = listPopupAdapter;
        // Registering this object means a row click runs the mode 1 branch of onClick.
        alertDialogParams.onClickListener = this;
        // Pre-checks the spinner's current row; for example, selected position 2 shows the third
        // row checked.
        alertDialogParams.checkedItem = selectedItemPosition;
        alertDialogParams.singleChoice = true;
        AppAlertDialog appAlertDialog = builder.create();
        // Stored before show so that dismiss and isShowing act on this dialog.
        this.view = appAlertDialog;
        AlertController.RecycleListView listView = appAlertDialog.controller.listView;
        // The offsets are applied to the dialog's list view only and are not kept, so the offset
        // getters still return 0.
        ListViewHelper.setHorizontalOffset(listView, i);
        ListViewHelper.setVerticalOffset(listView, i2);
        ((AppAlertDialog) this.view).show();
        blankString();
    }

    @Override
    public int getHorizontalOffset() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        blankString();
        return null;
    }

    @Override
    public CharSequence getTitle() {
        CharSequence charSequence = (CharSequence) this.text;
        blankString();
        return charSequence;
    }

    @Override
    public void setTitle(CharSequence p1) {
        this.text = p1;
        blankString();
    }

    @Override
    public void setBackground(Drawable p1) {
        blankString();
        logCall("", "");
        String tag = StringLookup.lookup("");
        blankString();
        Log.e(tag, StringLookup.lookup(""));
        blankString();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String str;
        switch (this.mode) {
            case 1:
                Object spinnerView = this.target;
                ((SpinnerView) spinnerView).setSelection(i);
                // The item click is forwarded only when a listener is set, using the adapter's id
                // for the same position.
                if (((SpinnerView) spinnerView).getOnItemClickListener() != null) {
                    ((SpinnerView) spinnerView).performItemClick((View) null, i, ((ListPopupAdapter) this.adapter).getItemId(i));
                }
                // Closes the popup after every pick, which also clears view.
                dismiss();
                blankString();
                return;
            default:
                EditText editText4 = (EditText) this.view;
                // Surrounding whitespace is trimmed first, so the length test below counts only
                // the code and any date part.
                String str2 = (editText4.getText().toString()).trim();
                BrowserActivity browserActivity2 = (BrowserActivity) this.text;
                int length = str2.length();
                blankString();
                // lookup is the rejection message, lookup2 the button label and lookup3 the title
                // shared by every result dialog.
                String lookup = StringLookup.lookup("");
                blankString();
                logCall("", "");
                String lookup2 = StringLookup.lookup("");
                blankString();
                logCall("", "");
                String lookup3 = StringLookup.lookup("");
                // The first six characters are the code; any further characters are a hex
                // number of days (valid only as a multiple of 23) added to a fixed start date.
                if (length > 6) {
                    String substring = str2.substring(6);
                    str2 = str2.substring(0, 6);
                    Calendar calendar = Calendar.getInstance();
                    blankString();
                    logCall("", "");
                    // The start date comes from a looked-up string parsed with the Date(String)
                    // constructor.
                    calendar.setTime(new Date(StringLookup.lookup("")));
                    // Left at -1 when the suffix is not a multiple of 23 or is not valid hex. For
                    // example, suffix "45" is 69 = 3×23, which adds three days, while "46" (70)
                    // moves the date back one day.
                    int i3 = -1;
                    try {
                        int parseInt = Integer.parseInt(substring, 16);
                        if (parseInt % 23 == 0) {
                            i3 = parseInt / 23;
                        }
                    } catch (NumberFormatException unused) {
                    }
                    // Field 6 is Calendar.DAY_OF_YEAR; adding to it shifts by whole days and rolls
                    // over months and years.
                    calendar.add(6, i3);
                    Date time = calendar.getTime();
                    // An end date at or before now is rejected straight away with the failure
                    // dialog, before the code itself is compared.
                    if (time.compareTo(new Date()) <= 0) {
                        AlertDialog create = new AlertDialog.Builder(browserActivity2).create();
                        create.setMessage(lookup);
                        create.setTitle(lookup3);
                        // Not cancelable, so the dialog closes only through its single negative
                        // (-2) button; the int given to ButtonClickListener differs per outcome
                        // (2, 3, 4).
                        create.setCancelable(false);
                        create.setButton(-2, lookup2, new ButtonClickListener(2));
                        create.show();
                        blankString();
                        return;
                    }
                    String date2String = time.toString();
                    int preferencesMode = AppConstants.preferencesMode;
                    // Mode 0 is MODE_PRIVATE, the activity's own preference file; the end date is
                    // saved here before the code is compared.
                    SharedPreferences preferences = browserActivity2.getPreferences(0);
                    SharedPreferences.Editor editor = preferences.edit();
                    blankString();
                    editor.putString(StringLookup.lookup(""), date2String);
                    editor.commit();
                    blankString();
                    logCall("", "");
                    StringBuilder sb = new StringBuilder(StringLookup.lookup(""));
                    blankString();
                    logCall("", "");
                    // The success message is a looked-up prefix, then the end date in a looked-up
                    // pattern, then a looked-up suffix.
                    String string = new SimpleDateFormat(StringLookup.lookup("")).format(time);
                    StringBuilder append = sb.append(string);
                    blankString();
                    str = append.append(StringLookup.lookup("")).toString();
                } else {
                    blankString();
                    logCall("", "");
                    // Without a date part, the success message is a fixed looked-up string.
                    str = StringLookup.lookup("");
                }
                String str3 = ((EditText) this.adapter).getText().toString();
                String str4 = (String) this.target;
                // The code must equal the first six hex digits of the digest of the typed text plus the salt
                try {
                    blankString();
                    MessageDigest instance = MessageDigest.getInstance("");
                    // getBytes uses the platform default charset, so the digest depends on it for
                    // non-ASCII text.
                    instance.update((str3 + str4).getBytes());
                    byte[] bArr = instance.digest();
                    StringBuilder sb2 = new StringBuilder();
                    for (int i4 = 0; i4 < bArr.length; i4++) {
                        // Adding 256 and dropping the first character pads each byte to two
                        // lowercase hex digits; for example, 0x0A gives 266, which is "10a", which
                        // becomes "0a".
                        String replacement = Integer.toString((bArr[i4] & 255) + 256, 16).substring(1);
                        sb2.append(replacement);
                    }
                    str4 = sb2.toString().substring(0, 6);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    str4 = null;
                }
                // The match is case-sensitive against lowercase hex, so a code typed in uppercase
                // letters does not match.
                if (str4.equals(str2)) {
                    int preferencesMode = AppConstants.preferencesMode;
                    SharedPreferences preferences2 = browserActivity2.getPreferences(0);
                    SharedPreferences.Editor editor2 = preferences2.edit();
                    blankString();
                    logCall("", "");
                    String key = StringLookup.lookup("");
                    blankString();
                    // On a match, a looked-up key is set to an empty string, and then the value
                    // from AppUtils.getDeviceId is stored under another key; commit writes each
                    // one synchronously.
                    editor2.putString(key, "");
                    editor2.commit();
                    String string = AppUtils.getDeviceId(browserActivity2);
                    SharedPreferences preferences3 = browserActivity2.getPreferences(0);
                    SharedPreferences.Editor editor3 = preferences3.edit();
                    blankString();
                    logCall("", "");
                    editor3.putString(StringLookup.lookup(""), string);
                    editor3.commit();
                    AlertDialog create2 = new AlertDialog.Builder(browserActivity2).create();
                    create2.setMessage(str);
                    create2.setTitle(lookup3);
                    create2.setCancelable(false);
                    create2.setButton(-2, lookup2, new ButtonClickListener(3));
                    create2.show();
                } else {
                    AlertDialog create3 = new AlertDialog.Builder(browserActivity2).create();
                    create3.setMessage(lookup);
                    create3.setTitle(lookup3);
                    create3.setCancelable(false);
                    create3.setButton(-2, lookup2, new ButtonClickListener(4));
                    create3.show();
                }
                blankString();
                return;
        }
    }

    public static void logCall(String call, String arg) {
        return;
    }

    public static String blankString() {
        return "";
    }
}
