/*
 * Saves a URL handed over by the web page to a file under a save directory, then shows the saved
 * path in a toast and opens the file. run() fetches its directories, messages, name parts and
 * permission names through StringLookup. It rejects a supplied name that resolves outside the save
 * directory, requests storage permissions where needed, and continues only when
 * BrowserActivity.checkStoragePermission() returns true. With no name, it builds one from a
 * prefix, four random characters and an extension mapped from the URL's MIME type. Mode 0 and
 * every other mode run the same steps, and any exception ends in a toast.
 */
package app.web;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import app.webview.R;
import app.webview.BrowserActivity;
import app.webview.StringLookup;
import app.dialog.AppConstants;
import app.dialog2.AppUtils;
import storage.FileCopier;
import hashing.FileHasher;
import request.PermissionRequest;
import permission.PermissionCheck;

/**
 * A Runnable that holds everything it needs in final fields, so one instance performs one save
 * when run() is called.
 */
public final class DownloadTask2 implements Runnable {
    /**
     * Selects the switch branch in run(); 0 and any other value currently follow identical steps.
     */
    public final int mode;
    public final Activity activity;
    public final String fileName, url;

    /**
     * Only stores its arguments; all work happens in run(), which JsBridge.down posts to the UI
     * thread.
     */
    public DownloadTask2(Activity activity, String fileName, String url, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fileName = fileName;
        this.url = url;
        emptyText();
    }
    /**
     * Both helpers have no side effects, so the calls to them scattered through run() change
     * nothing.
     */
    public static void ignore(String first, String second) {}
    public static String emptyText() { return ""; }

    /**
     * Returns true only when saveDir + name, after resolving "..", links and the like, sits under
     * the directory saveDir names; an IOException during canonicalisation counts as outside.
     */
    private static boolean staysInside(String saveDir, String name) {
        try {
            // Appending "x" and taking the parent gives the directory saveDir denotes when it ends
            // in a separator, e.g. "/a/b/" gives "/a/b"; without one, "/a/b" gives "/a".
            File base = new File(saveDir + "x").getAbsoluteFile().getParentFile().getCanonicalFile();
            File target = new File(saveDir + name).getAbsoluteFile().getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator stops a sibling such as "/a/bc" from matching base "/a/b"; a
            // root base already ends in one.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    @Override
    public final void run() {
        emptyText();
        String saveDir = StringLookup.lookup(emptyText());
        emptyText();
        String dirName = StringLookup.lookup(emptyText());
        emptyText();
        ignore(emptyText(), emptyText());
        String memoryErrorText = StringLookup.lookup(emptyText());
        emptyText();
        ignore(emptyText(), emptyText());
        String namePrefix = StringLookup.lookup(emptyText());
        emptyText();
        ignore(emptyText(), emptyText());
        String alphabet = StringLookup.lookup(emptyText());
        emptyText();
        ignore(emptyText(), emptyText());
        emptyText();
        ignore(emptyText(), emptyText());
        String url = this.url;
        emptyText();
        ignore(emptyText(), emptyText());
        emptyText();
        ignore(emptyText(), emptyText());
        String unsupportedText = StringLookup.lookup(emptyText());
        emptyText();
        String fileName = this.fileName;
        emptyText();
        String permissionOne = StringLookup.lookup(emptyText());
        Activity activity = this.activity;
        emptyText();
        ignore(emptyText(), emptyText());
        String permissionTwo = StringLookup.lookup(emptyText());
        emptyText();
        emptyText();
        ignore(emptyText(), emptyText());
        String suffix = StringLookup.lookup(emptyText());
        // An empty name is replaced later by a generated one, so only a caller-supplied name is
        // checked here, and a failure returns before any branch runs.
        if (!fileName.equals(emptyText()) && !staysInside(saveDir, fileName)) {
            AppUtils.showToast(activity, unsupportedText);
            return;
        }
        switch (mode) {
            case 0: {
                try {
                    // On API levels above 21, both permissions are requested when the second is
                    // not yet granted; saving then depends only on checkStoragePermission() below.
                    if (Build.VERSION.SDK_INT > 21 && PermissionCheck.check(activity,
                            permissionTwo) != PackageManager.PERMISSION_GRANTED) {
                        PermissionRequest.request(activity, new String[]{permissionOne,
                                permissionTwo});
                    }

                    // The cast requires the activity to be a BrowserActivity; otherwise the
                    // ClassCastException lands in the catch below and becomes a toast.
                    if (((BrowserActivity) activity).checkStoragePermission()) {
                        if (fileName.equals(emptyText())) {
                            // No name given: build one from the MIME type in the data URL
                            int i1 = url.indexOf(emptyText());
                            // A negative i1 makes substring throw, which the outer catch reports;
                            // the MIME type is the text of beforeMark after position i2.
                            String beforeMark = url.substring(0, i1);
                            int i2 = url.indexOf(emptyText());
                            String ext = beforeMark.substring(i2 + 1);
                            MimeTypeMap mtm = MimeTypeMap.getSingleton();
                            String e = mtm.getExtensionFromMimeType(ext);
                            // getExtensionFromMimeType returns null for unknown types; break
                            // leaves the switch, so nothing is written.
                            if (e == null) {
                                AppUtils.showToast(activity, unsupportedText);
                                break;
                            } else {
                                StringBuilder sb = new StringBuilder();
                                StringBuilder prefixed = new StringBuilder(namePrefix);
                                String separator = emptyText();
                                Random rand = new Random();
                                StringBuilder randomPart = new StringBuilder(4);
                                // Each of the four characters is picked from the first 36 of
                                // alphabet, so a shorter alphabet throws from charAt and ends in
                                // the error toast.
                                for (int i = 0; i < 4; i++) {
                                    int index = rand.nextInt(36);
                                    randomPart.append(alphabet.charAt(index));
                                }
                                fileName = sb.append(prefixed.append(randomPart).toString()).append(separator).append(e).toString();
                            }
                        }
                        // A name lacking the looked-up mark is refused with the same message as an
                        // unknown type.
                        if (!fileName.contains(emptyText())) {
                            AppUtils.showToast(activity, unsupportedText);
                        } else {
                            if (url.contains(emptyText())) {
                                // Keeps only the URL text after the first mark; that copy can be
                                // large, so OutOfMemoryError is caught and ends this branch
                                // without saving.
                                try {
                                    url = url.substring(url.indexOf(emptyText()) + 1);
                                } catch (OutOfMemoryError error) {
                                    AppUtils.showToast(activity, memoryErrorText);
                                    break;
                                }
                            }
                            File f = new File(dirName);
                            if (!f.exists()) {
                                // The result of mkdirs is not checked; a failure shows up later
                                // when FileCopier writes.
                                f.mkdirs();
                            }
                            // saveDir is a plain prefix, as in staysInside, so it needs a trailing
                            // separator for the file to land inside it.
                            String fileIn = saveDir + fileName;
                            FileCopier.copy(url, fileIn);
                            // For names ending in suffix, the file is renamed with that suffix
                            // replaced by the hash of its contents, and the new path is what gets
                            // reported and opened.
                            if (fileIn.endsWith(suffix)) {
                                new FileHasher(activity);
                                String fileOut = fileIn.replace(suffix, "" + FileHasher.hash(new File(fileIn)));
                                new File(fileIn).renameTo(new File(fileOut));
                                fileIn = fileOut;
                            }
                            AppUtils.showToast(activity, String.format(activity.getString(R.string.file_saved), fileIn));
                            AppConstants.openFile(activity, new File(fileIn));
                        }
                    }
                } catch (Exception e) {
                    emptyText();
                    ignore(emptyText(), emptyText());
                    Activity a = activity;
                    String text = StringLookup.lookup(emptyText());
                    AppUtils.showToast(a, text);
                }
                break;
            }
            // Repeats the case 0 steps for every other mode; its break statements leave the switch
            // in the same way.
            default: {
                try {
                    if (Build.VERSION.SDK_INT > 21 && PermissionCheck.check(activity,
                            permissionTwo) != PackageManager.PERMISSION_GRANTED) {
                        PermissionRequest.request(activity, new String[]{permissionOne,
                                permissionTwo});
                    }

                    if (((BrowserActivity) activity).checkStoragePermission()) {
                        if (fileName.equals(emptyText())) {
                            // No name given: build one from the MIME type in the data URL
                            int i1 = url.indexOf(emptyText());
                            String beforeMark = url.substring(0, i1);
                            int i2 = url.indexOf(emptyText());
                            String ext = beforeMark.substring(i2 + 1);
                            MimeTypeMap mtm = MimeTypeMap.getSingleton();
                            String e = mtm.getExtensionFromMimeType(ext);
                            if (e == null) {
                                AppUtils.showToast(activity, unsupportedText);
                                break;
                            } else {
                                StringBuilder sb = new StringBuilder();
                                StringBuilder prefixed = new StringBuilder(namePrefix);
                                String separator = emptyText();
                                Random rand = new Random();
                                StringBuilder randomPart = new StringBuilder(4);
                                for (int i = 0; i < 4; i++) {
                                    int index = rand.nextInt(36);
                                    randomPart.append(alphabet.charAt(index));
                                }
                                fileName = sb.append(prefixed.append(randomPart).toString()).append(separator).append(e).toString();
                            }
                        }
                        if (!fileName.contains(emptyText())) {
                            AppUtils.showToast(activity, unsupportedText);
                        } else {
                            if (url.contains(emptyText())) {
                                try {
                                    url = url.substring(url.indexOf(emptyText()) + 1);
                                } catch (OutOfMemoryError error) {
                                    AppUtils.showToast(activity, memoryErrorText);
                                    break;
                                }
                            }
                            File f = new File(dirName);
                            if (!f.exists()) {
                                f.mkdirs();
                            }
                            String fileIn = saveDir + fileName;
                            FileCopier.copy(url, fileIn);
                            if (fileIn.endsWith(suffix)) {
                                new FileHasher(activity);
                                String fileOut = fileIn.replace(suffix, "" + FileHasher.hash(new File(fileIn)));
                                new File(fileIn).renameTo(new File(fileOut));
                                fileIn = fileOut;
                            }
                            AppUtils.showToast(activity, String.format(activity.getString(R.string.file_saved), fileIn));
                            AppConstants.openFile(activity, new File(fileIn));
                        }
                    }
                } catch (Exception e) {
                    emptyText();
                    ignore(emptyText(), emptyText());
                    Activity a = activity;
                    String text = StringLookup.lookup(emptyText());
                    AppUtils.showToast(a, text);
                }
            }
        }
        emptyText();
    }
}
