/*
 * Static helpers used by the browser screen. They cover file-size formatting, a lazily created
 * shared ResultCallback, a short hashed device id, runtime permission checks and requests,
 * status-bar colouring with a light or dark icon choice, the activation input dialog, and toasts.
 * State shared between calls lives in static fields, for example the callback guarded by lock and
 * the reused toast. Permission checks go through PermissionCheck, requests go through
 * PermissionRequest, and outcomes are recorded with the callback's deliver.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.callback.ResultCallback;
import app.dialog.DialogClickHandler;
import app.dialog.ShowToastRunnable;
import permission.PermissionCheck;
import app.graphics.ThreadLocalDoubles;
import request.PermissionRequest;
import app.webview.BrowserActivity;
import app.webview.FlagHolder;
import app.webview.StringLookup;

public abstract class AppUtils {

    /**
     * Stays null until the first getResultCallback call creates it.
     */
    public static ResultCallback resultCallback;
    public static int textZoom = 100;
    public static SharedPreferences prefs;
    /**
     * A single toast is reused by showToast, so a new message replaces the text rather than
     * queuing another toast.
     */
    public static Toast toast;
    public static final Object lock = new Object();

    /**
     * The divisor is picked by 1024-based thresholds: below 1024 the size is used as is, below
     * 1048576 it is divided by 1024, below 1073741824 by 1048576, and otherwise by 1073741824. For
     * example, 1536 becomes 1.5 before formatting. No unit is appended here, and zero returns
     * early with the empty string.
     */
    public static String formatFileSize(long size) {
        String type = StringLookup.decode("");
        NumberFormat df = new DecimalFormat(type);
        String fileSizeString;
        if (size == 0) {
            return "";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / (1024 * 1024)) + "";
        } else {
            // 1024*1024*1024 is 1073741824, which still fits in an int, so the product does not
            // overflow before the division.
            fileSizeString = df.format((double) size / (1024 * 1024 * 1024)) + "";
        }
        return fileSizeString;
    }

    /**
     * Every call takes the lock, so threads racing on first use all get the same instance. That
     * instance has 11 worker threads and starts with result false.
     */
    public static ResultCallback getResultCallback() {
        synchronized (lock) {
            if (resultCallback == null) {
                resultCallback = new ResultCallback(11, false);
            }
            return resultCallback;
        }
    }

    public static void trace(String tag, String msg) {
    }

    /**
     * Joins a secure setting with Build.SERIAL, digests the bytes, hex-encodes the digest and
     * keeps its first 6 characters. If the algorithm is unavailable, the joined string is returned
     * unhashed.
     */
    public static String getDeviceId(Activity activity) {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), StringLookup.decode(""))
                + Build.SERIAL;
        try {
            MessageDigest mm = MessageDigest.getInstance("");
            byte[] byteArray = mm.digest(deviceId.getBytes());
            StringBuilder hexnumber = new StringBuilder();
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). Values below
                // 16 give a single digit, so a 0 is put in front; for example, 10 becomes "0a".
                String onebyte = Integer.toHexString(0xFF & byteArray[i]);
                if (onebyte.length() < 2) {
                    hexnumber.append(0);
                }
                hexnumber.append(onebyte);
            }
            return hexnumber.toString().substring(0, 6);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static void requestPermissions(final Activity activity) {
        // Only runs above API 21. Because || short-circuits, the checks stop at the first
        // permission that is missing, and then all four are requested in one call.
        if (Build.VERSION.SDK_INT > 21) {
            String firstPermission = StringLookup.decode("");
            int firstResult = PermissionCheck.check(activity, firstPermission);
            String secondPermission = StringLookup.decode("");
            String thirdPermission = StringLookup.decode("");
            String fourthPermission = StringLookup.decode("");
            if (firstResult != PackageManager.PERMISSION_GRANTED
                    || PermissionCheck.check(activity, fourthPermission) != PackageManager.PERMISSION_GRANTED
                    || PermissionCheck.check(activity, thirdPermission) != PackageManager.PERMISSION_GRANTED
                    || PermissionCheck.check(activity, secondPermission) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequest.request(activity,
                        new String[]{thirdPermission, secondPermission, firstPermission, fourthPermission});
            }
        }
    }

    /**
     * Returns true only if every non-null, non-empty permission is granted, and the loop stops at
     * the first one that is denied. A null context, an empty array, or entries that are all null
     * or empty leave the result false.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean hasAllPermissions = false;
        if (context != null) {
            for (String permission : permissions) {
                if ((permission != null) && (!permission.equals(""))) {
                    int permissionCheck = context.checkSelfPermission(permission);
                    hasAllPermissions = permissionCheck == PackageManager.PERMISSION_GRANTED;
                    String permissionMessage = permission + "" + hasAllPermissions;
                    Log.i(StringLookup.decode(""), permissionMessage);
                    if (!hasAllPermissions) {
                        break;
                    }
                }
            }
        }
        return hasAllPermissions;
    }

    /**
     * On API 23 and up, the first ungranted permission triggers one request for the whole array
     * and delivers false at once, without waiting for the answer. If all are granted, or the API
     * is below 23, true is delivered. A null activity returns without delivering anything.
     */
    public static void requestPermissionsWithCallback(Activity activity, ResultCallback callback, String... permissions) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (PermissionCheck.check(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequest.request(activity, permissions);
                    callback.deliver(false);
                    return;
                }
            }
            callback.deliver(true);
        } else {
            callback.deliver(true);
        }
    }

    public static void applyStatusBarTheme(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);

        // Reuses a per-thread double[3] as scratch space for the XYZ values and creates it the
        // first time a thread gets here. The length check rejects any other array stored in that
        // slot.
        double[] xyz = (double[]) ThreadLocalDoubles.values.get();
        if (xyz == null) {
            xyz = new double[3];
            ThreadLocalDoubles.values.set(xyz);
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        if (xyz.length != 3) {
            String errorMessage = StringLookup.decode("");
            throw new IllegalArgumentException(errorMessage);
        }
        double dR, dG, dB;
        // Each channel is linearised with the sRGB curve: values under 0.04045 are divided by
        // 12.92, and the others become ((c+0.055)/1.055)^2.4.
        dR = r / 255.0;
        if (dR < 0.04045) {
            dR = dR / 12.92;
        } else {
            dR = Math.pow((dR + 0.055) / 1.055, 2.4);
        }
        dG = g / 255.0;
        if (dG < 0.04045) {
            dG = dG / 12.92;
        } else {
            dG = Math.pow((dG + 0.055) / 1.055, 2.4);
        }
        dB = b / 255.0;
        if (dB < 0.04045) {
            dB = dB / 12.92;
        } else {
            dB = Math.pow((dB + 0.055) / 1.055, 2.4);
        }
        // Only Y, the luminance on a 0–100 scale, is used below. White gives Y =
        // 100×(0.2126+0.7152+0.0722) = 100, which sets the light status bar flag. Pure red gives
        // about 21.26, which clears the flags.
        xyz[0] = 100 * (0.4124 * dR + 0.3576 * dG + 0.1805 * dB);
        xyz[1] = 100 * (0.2126 * dR + 0.7152 * dG + 0.0722 * dB);
        xyz[2] = 100 * (0.0193 * dR + 0.1192 * dG + 0.9505 * dB);
        double y = xyz[1];
        if (y / 100 >= 0.5) {// bright color
            // setSystemUiVisibility replaces the whole flag set, so any other UI flags on the
            // decor view are cleared as well.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {// dark color
            window.getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * The dialog is laid out vertically: the given number, a read-only but selectable field
     * holding getDeviceId's short id, and an empty key field. The positive button goes to
     * DialogActionListener with both fields and the url, and the negative button goes to
     * DialogClickHandler kind 2.
     */
    public static void showInputDialog(final BrowserActivity activity, String no, String url) {
        LinearLayout layout = new LinearLayout(activity);
        TextView tv = new TextView(activity);
        String str = StringLookup.decode("");
        tv.setText(no.concat(str));
        layout.addView(tv);
        TextView tv1 = new TextView(activity);
        tv1.setText(StringLookup.decode(""));
        layout.addView(tv1);
        EditText editText2 = new EditText(activity);
        String id = getDeviceId(activity);
        editText2.setText(id);
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        editText2.setLayoutParams(layoutParams2);
        // TYPE_NULL together with a null key listener stops the id from being edited, while
        // setTextIsSelectable still lets the user select it.
        editText2.setInputType(InputType.TYPE_NULL);
        editText2.setKeyListener(null);
        editText2.setTextIsSelectable(true);
        editText2.setOnClickListener(new CopyClickListener(activity, editText2));
        layout.addView(editText2);
        TextView tv2 = new TextView(activity);
        tv2.setText(StringLookup.decode(""));
        layout.addView(tv2);
        final EditText editText = new EditText(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        editText.setLayoutParams(layoutParams);
        layout.addView(editText);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(10, 10, 10, 10);
        // The dialog is created rather than shown from the builder, so the title, view, buttons
        // and key listener are all attached before show.
        final AlertDialog dia = new AlertDialog.Builder(activity).create();
        dia.setTitle(StringLookup.decode(""));
        dia.setView(layout);
        DialogActionListener clickHandler = new DialogActionListener(editText, activity,
                editText2, url);
        String ok = StringLookup.decode("");
        dia.setButton(AlertDialog.BUTTON_POSITIVE, ok, clickHandler);
        DialogClickHandler cancelHandler = new DialogClickHandler(2, activity);
        String cancel = StringLookup.decode("");
        dia.setButton(AlertDialog.BUTTON_NEGATIVE, cancel, cancelHandler);
        // Along with BackKeyListener consuming the back key, this means only the two buttons can
        // close the dialog.
        dia.setCancelable(false);
        dia.setOnKeyListener(new BackKeyListener(1));
        dia.show();
    }

    public static String emptyString() {
        return "";
    }

    public static void showToastOnUiThread(Activity activity, String msg) {
        // The literal 1 is the value of Toast.LENGTH_LONG.
        activity.runOnUiThread(new ShowToastRunnable(activity, msg, 1));
    }

    /**
     * The first successful call fixes the toast to the context passed at that time. If anything
     * here throws, for example Toast.makeText on a thread without a looper, a fresh toast is
     * posted through FlagHolder.mainHandler instead.
     */
    public static void showToast(Context context, String content) {
        try {
            if (toast != null) {
                toast.setText(content);
            } else {
                toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            FlagHolder.mainHandler.post(new ShowToastRunnable(context, content, Toast.LENGTH_SHORT));
        }
    }

}
