/*
 * Dispatches Android Message objects for one of three owners, chosen once at construction by the
 * final mode field: a flash activity held weakly (mode 0), dialog buttons (mode 1), or a browser
 * activity held directly (mode 2). In mode 0, codes 101 and 102 show a toast, finish the activity
 * and dismiss its progress dialog. In mode 1, code 1 dismisses the dialog carried in the message,
 * and button codes -1, -2 and -3 are forwarded to the click listener carried in the message. In
 * mode 2, code 1 finds and configures either the X5 or the system web view, wires its listeners
 * and clients, loads the default page and sets up the pull-to-refresh frame around it.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;

import config.AppConfig;
import app.flash.activity.FlashActivity;
import app.web.BrowserView;
import app.web.PageClient;
import app.web.WebPageClient;
import app.web.WebViewController;
import app.webview.R;
import app.webview.BrowserActivity;
import app.webview.X5DownloadListener;
import app.webview.SystemDownloadListener;
import app.webview.DelayedInitRunnable;
import app.webview.PtrHolder;
import app.webview.StringLookup;
import app.webview.WebLongClickListener;
import app.browser.main.base.CustomWebViewGroup;
import app.webview2.ScrollWebView;
import app.webview2.TouchWebView;

public final class WebMessageHandler extends Handler {
    /**
     * Takes a tag and a message but has an empty body, so calls to it have no effect.
     */
    public static void trace(String tag, String msg) {
    }

    /**
     * Returns an empty string; every call site in handleMessage discards the result.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Selects the branch taken in handleMessage: 0, 1 or 2, fixed by whichever constructor ran.
     */
    public final int mode;
    /**
     * Holds the owner for the mode. In mode 0 it is a WeakReference to the FlashActivity, and in
     * mode 2 it is the BrowserActivity itself. Mode 1 reads it as a WeakReference to a
     * DialogInterface.
     */
    public Object target;

    /**
     * Creates a mode 1 handler for dialog dismiss and button messages.
     */
    public WebMessageHandler() {
        this.mode = 1;
        emptyString();
    }

    /**
     * Creates a mode 0 handler that reaches the activity only through a WeakReference, so a queued
     * message does not keep a finished activity reachable.
     */
    public WebMessageHandler(final FlashActivity activity) {
        this.mode = 0;
        this.target = new WeakReference<FlashActivity>(activity);
        emptyString();
    }

    /**
     * Creates a mode 2 handler with a strong reference to the browser activity, whose web view
     * fields it fills in when code 1 arrives.
     */
    public WebMessageHandler(final BrowserActivity activity) {
        this.mode = 2;
        this.target = activity;
        emptyString();
    }

    /**
     * Runs on the Looper of the thread that built this handler, since every constructor uses
     * Handler's no-argument constructor.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (this.mode) {
            case 0: {
                // The activity may already have been collected; when it is gone or the message is
                // null, the message is dropped.
                FlashActivity activity = ((WeakReference<FlashActivity>) this.target).get();
                if (activity != null && msg != null) {
                    String tip = StringLookup.decode("");
                    switch (msg.what) {
                        case 101: {
                            // Code 101 toasts only when msg.obj, read as a String, is null or
                            // empty. The activity finishes either way.
                            if (TextUtils.isEmpty((String) msg.obj)) {
                                android.widget.Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                            }
                            activity.finish();
                            // The dialog is dismissed after finish is requested, and a null
                            // progressDialog is skipped.
                            if (activity.progressDialog != null) {
                                activity.progressDialog.dismiss();
                                break;
                            } else {
                                break;
                            }
                        }
                        // Code 102 always toasts before finishing and dismissing, whatever msg.obj
                        // holds.
                        case 102: {
                            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                            activity.finish();
                            if (activity.progressDialog != null) {
                                activity.progressDialog.dismiss();
                                break;
                            } else {
                                break;
                            }
                        }
                        default:
                            break;
                    }
                }
                emptyString();
                return;
            }
            case 1: {
                switch (msg.what) {
                    // Code 1 carries the dialog itself in msg.obj and only dismisses it.
                    case 1: {
                        ((DialogInterface) msg.obj).dismiss();
                        break;
                    }
                    default: {
                        // -1, -2 and -3 match DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
                        // BUTTON_NEUTRAL. msg.obj is the click listener, and it receives the
                        // dialog taken from target plus the same code as the button id. Other
                        // codes are ignored.
                        if (msg.what == -1 || msg.what == -2 || msg.what == -3) {
                            ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference<DialogInterface>) this.target).get(), msg.what);
                            break;
                        }
                        break;
                    }
                }
                emptyString();
                return;
            }
            default: {
                // Code 0 does nothing and never reaches super.handleMessage. Every other code is
                // passed to super, after the setup below when the code is 1.
                int what = msg.what;
                if (what != 0) {
                    if (what == 1) {
                        // The directory names are decoded once and shared by both web view
                        // branches.
                        boolean useX5 = AppConfig.useX5Core;
                        String geolocationDir = StringLookup.decode("");
                        String databaseDir = StringLookup.decode("");
                        BrowserActivity activity = (BrowserActivity) this.target;
                        // i is 0 in the X5 branch, where the system branch passes the literal 1 to
                        // the same constructors.
                        int i = 0;
                        if (useX5) {
                            // Start time for the elapsed-milliseconds value logged after the
                            // default page load is started.
                            long startTime = System.currentTimeMillis();
                            // useNewLayout picks the pull-to-refresh variant of the view id.
                            // Either way the found view is cast to ScrollWebView, so both layouts
                            // must contain one.
                            activity.currentWebView = activity.findViewById(AppConfig.useNewLayout ? R.id.web_x5_ptr : R.id.web_x5);
                            activity.x5WebView = (ScrollWebView) activity.currentWebView;
                            activity.x5WebView.setDrawingCacheEnabled(true);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            activity.currentWebView.setLayoutParams(layoutParams);
                            // Long press handling and the delayed init are skipped entirely when
                            // disableLongPress is set. Otherwise the runnable gets its own Handler
                            // and runs 2000 ms later on this thread's Looper.
                            if (!AppConfig.disableLongPress) {
                                activity.currentWebView.setOnLongClickListener(new WebLongClickListener(i));
                                final Handler handler = new Handler();
                                handler.postDelayed(new DelayedInitRunnable(activity, handler, i), 2000);
                            }
                            // The progress bar is created here because BrowserView is handed
                            // activity.progressBar two lines later.
                            activity.initProgressBar();
                            activity.x5WebView.setWebViewPage(activity);
                            activity.x5WebView.setDownloadListener(new X5DownloadListener(activity));
                            new BrowserView(activity, activity.x5WebView, activity.progressBar, activity.activity);
                            // This replaces the WebLongClickListener set above, because a view
                            // keeps one long-click listener at a time; it is set even when
                            // disableLongPress is on.
                            activity.x5WebView.setOnLongClickListener(new WebImageLongPressListener(activity, activity.x5WebView));
                            WebSettings webSettings = activity.x5WebView.getSettings();
                            webSettings.setAllowFileAccess(true);
                            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            webSettings.setSupportZoom(false);
                            webSettings.setBuiltInZoomControls(false);
                            webSettings.setDisplayZoomControls(false);
                            webSettings.setUseWideViewPort(true);
                            webSettings.setSupportMultipleWindows(false);
                            webSettings.setLoadWithOverviewMode(true);
                            webSettings.setAppCacheEnabled(true);
                            webSettings.setDatabaseEnabled(true);
                            webSettings.setDomStorageEnabled(true);
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setGeolocationEnabled(true);
                            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            webSettings.setDisplayZoomControls(false);
                            webSettings.setUseWideViewPort(true);
                            webSettings.setLoadWithOverviewMode(true);
                            // Long.MAX_VALUE removes any practical cap on the application cache
                            // size.
                            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
                            String appCacheDir = StringLookup.decode("");
                            // getDir with MODE_PRIVATE returns an app-private directory, creating
                            // it if needed. Its path backs the cache, database and geolocation
                            // storage.
                            webSettings.setAppCachePath(activity.getDir(appCacheDir, Context.MODE_PRIVATE).getPath());
                            webSettings.setDatabasePath(activity.getDir(databaseDir, Context.MODE_PRIVATE).getPath());
                            webSettings.setGeolocationDatabasePath(activity.getDir(geolocationDir, Context.MODE_PRIVATE).getPath());
                            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                            // The page client is attached before loadDefaultUrl, so the first load
                            // goes through it.
                            activity.x5WebView.setWebViewClient(new PageClient(1, activity));
                            if (!AppConfig.skipDefaultUrl) {
                                activity.loadDefaultUrl();
                            }
                            // Milliseconds from the start of this branch up to here, appended to a
                            // decoded prefix and written with TbsLog.
                            String elapsed = StringLookup.decode("") + (System.currentTimeMillis() - startTime);
                            emptyString();
                            trace("", "");
                            TbsLog.d(StringLookup.decode(""), elapsed);
                            // The cookie sync manager is created first, and sync runs only after
                            // setX5Options has applied its settings.
                            CookieSyncManager.createInstance(activity);
                            activity.setX5Options();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            // This is the system WebView path. It takes the same steps with
                            // TouchWebView, WebViewController and WebPageClient, but sets no app
                            // cache and attaches the page client before the settings.
                            activity.currentWebView = activity.findViewById(AppConfig.useNewLayout ? R.id.web_system_ptr : R.id.web_system);
                            activity.systemWebView = (TouchWebView) activity.currentWebView;
                            activity.systemWebView.setDrawingCacheEnabled(true);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            activity.systemWebView.setLayoutParams(layoutParams);
                            if (!AppConfig.disableLongPress) {
                                activity.systemWebView.setOnLongClickListener(new WebLongClickListener(1));
                                final Handler handler = new Handler();
                                handler.postDelayed(new DelayedInitRunnable(activity, handler, 1), 2000);
                            }
                            activity.initProgressBar();
                            activity.systemWebView.setWebViewPage(activity);
                            activity.systemWebView.setDownloadListener(new SystemDownloadListener(activity));
                            new WebViewController(activity, activity.systemWebView, activity.progressBar, activity.activity);
                            // This again replaces the WebLongClickListener set above with the
                            // image long-press handler.
                            activity.systemWebView.setOnLongClickListener(new WebImageLongPressHandler(activity, activity.systemWebView));
                            activity.systemWebView.setWebViewClient(new WebPageClient(1, activity));
                            android.webkit.WebSettings webSettings = activity.systemWebView.getSettings();
                            webSettings.setAllowFileAccess(true);
                            webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            webSettings.setSupportZoom(false);
                            webSettings.setBuiltInZoomControls(false);
                            webSettings.setDisplayZoomControls(false);
                            webSettings.setUseWideViewPort(true);
                            webSettings.setSupportMultipleWindows(false);
                            webSettings.setDomStorageEnabled(true);
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setGeolocationEnabled(true);
                            // Password saving is turned off only in this branch.
                            webSettings.setSavePassword(false);
                            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            webSettings.setDisplayZoomControls(false);
                            webSettings.setUseWideViewPort(true);
                            webSettings.setLoadWithOverviewMode(true);
                            webSettings.setDatabasePath(activity.getDir(databaseDir, Context.MODE_PRIVATE).getPath());
                            webSettings.setGeolocationDatabasePath(activity.getDir(geolocationDir, Context.MODE_PRIVATE).getPath());
                            webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.skipDefaultUrl) {
                                activity.loadDefaultUrl();
                            }
                            CookieSyncManager.createInstance(activity);
                            activity.setX5Options();
                            CookieSyncManager.getInstance().sync();
                        }
                        // The frame is chosen by the found view's type, not by useX5. A
                        // CustomWebViewGroup gets the X5 frame and holder flag 0; any other view
                        // gets the system frame and flag 1.
                        if (activity.currentWebView instanceof CustomWebViewGroup) {
                            final PtrClassicFrameLayout ptrFrame = activity.findViewById(R.id.ptr_x5);
                            // With useNewLayout the plain view is hidden and the frame is shown;
                            // without it the reverse holds, so only one of the pair is visible.
                            activity.findViewById(R.id.web_x5).setVisibility(AppConfig.useNewLayout ? View.GONE : View.VISIBLE);
                            ptrFrame.setVisibility(AppConfig.useNewLayout ? View.VISIBLE : View.GONE);
                            ptrFrame.setLastUpdateTimeRelateObject(this);
                            ptrFrame.setPtrHandler(new PtrHolder(this, ptrFrame, 0));
                        } else {
                            final PtrClassicFrameLayout ptrFrame = activity.findViewById(R.id.ptr_system);
                            activity.findViewById(R.id.web_system).setVisibility(AppConfig.useNewLayout ? View.GONE : View.VISIBLE);
                            ptrFrame.setVisibility(AppConfig.useNewLayout ? View.VISIBLE : View.GONE);
                            ptrFrame.setLastUpdateTimeRelateObject(this);
                            ptrFrame.setPtrHandler(new PtrHolder(this, ptrFrame, 1));
                        }
                    }
                    // Reached for every code except 0.
                    super.handleMessage(msg);
                }
                emptyString();
                return;
            }
        }
    }
}
