/*
 * At process start, fills the shared FlagHolder fields (application context, a main-thread Handler
 * and the main thread's id) and DialogUtils' screen width, before any activity starts.
 */
package app.webview;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import app.dialog2.DialogUtils;

public class BrowserApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FlagHolder.context = this;
        FlagHolder.mainHandler = new Handler(Looper.getMainLooper());
        FlagHolder.mainThreadId = Process.myTid();
        DialogUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
