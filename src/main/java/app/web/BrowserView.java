/*
 * Configures a ScrollWebView and its ProgressBar for one BrowserActivity and keeps the references
 * later callbacks need. The constructor restores the saved text zoom through the shared AppUtils
 * preferences and applies fixed and AppConfig-driven web settings. It tunes the web view's
 * extension when one is present, and installs the page and chrome clients last, after the settings
 * are in place. animateProgress drives progress changes through a single ValueAnimator, replacing
 * any running one.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import config.AppConfig;
import app.dialog2.AppUtils;
import app.webview.BrowserActivity;
import app.webview.FlagHolder;
import app.webview.StringLookup;
import app.webview2.ScrollWebView;

public final class BrowserView {
	
	public final BrowserActivity host;
	
	public final Activity activity;
	
	public final ScrollWebView webView;

	public final ProgressBar progressBar;
	
	public View customView;
	
	public IX5WebChromeClient.CustomViewCallback customViewCallback;

	public ValueAnimator progressAnimator;
	
	public final WebSettings webSettings;
	
	public View progressView;
	
	public int zoomLevel = 0;
	
	public BrowserView(BrowserActivity holder, ScrollWebView webView,
			ProgressBar progressBar, Activity activity) {
		// Both clients receive this before the fields are assigned; they are installed only at the
		// end of the constructor.
		PageClient pageClient = new PageClient(0, this);
		ChromeClient chromeClient = new ChromeClient(this);
		this.host = holder;
		this.webView = webView;
		this.progressBar = progressBar;
		this.activity = activity;
		webSettings = webView.getSettings();
		
		webView.addJavascriptInterface(new JsBridge2(this),
			StringLookup.lookup(""));
		
		webSettings.setBlockNetworkImage(false);
		// FlagHolder.context must be set before any BrowserView is built, or construction fails
		// with IllegalStateException.
		final Context ctx = FlagHolder.context;
		if (ctx == null) throw new IllegalStateException();
		final int defaultValue = AppUtils.textZoom;
		// AppUtils.prefs is a static shared with other callers and is created lazily on first use.
		if (AppUtils.prefs == null) {
			AppUtils.prefs = ctx.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
		}
		final SharedPreferences prefs = AppUtils.prefs;
		// A stored text zoom below 50 is reset to 100 and saved back
		if ((AppUtils.textZoom = prefs.getInt("", defaultValue)) < 50) {
			AppUtils.textZoom = 100;
			final Context saveContext = FlagHolder.context;
			if (saveContext == null) throw new IllegalStateException();
			final int inputValue = AppUtils.textZoom;
			if (AppUtils.prefs == null) {
				AppUtils.prefs = saveContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
			}
			// commit writes the corrected value synchronously, on this thread.
			AppUtils.prefs.edit().putInt("",
				inputValue)
				.commit();
		}
		
		webSettings.setTextZoom(AppUtils.textZoom);
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setLoadWithOverviewMode(true);

		settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		if (!"".equals(AppConfig.userAgent)) {
			settings.setUserAgentString(AppConfig.userAgent);
		}

		// AppConfig.cacheEnabled chooses between normal HTTP caching and network-only loading, and
		// also switches the application cache below.
		if (AppConfig.cacheEnabled) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		settings.setAppCacheEnabled(AppConfig.cacheEnabled);
		// Long.MAX_VALUE leaves the application cache without a practical size cap.
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		// The app cache directory comes from the application context and the database directory
		// from the web view's context; getDir creates either one if it is missing.
		String file = webView.getContext().getApplicationContext().getDir(StringLookup.lookup(""), Context.MODE_MULTI_PROCESS).getPath();
		settings.setAppCachePath(file);
		file = webView.getContext().getDir(StringLookup.lookup(""), Context.MODE_MULTI_PROCESS).getPath();
		settings.setDatabasePath(file);
		settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		settings.setLoadsImagesAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// Extension-specific tuning runs only when the web view provides the extension; without
		// it, both steps are skipped.
		if (webView.getX5WebViewExtension() != null) {
			final Bundle data = new Bundle();

			data.putBoolean(StringLookup.lookup(""), true);
			data.putBoolean(StringLookup.lookup(""), false);
			data.putInt(StringLookup.lookup(""), 1);
			webView.getX5WebViewExtension().invokeMiscMethod(StringLookup.lookup(""), data);
		}
		IX5WebViewExtension ex = webView.getX5WebViewExtension();
		if (ex != null) {
			ex.setScrollBarFadingEnabled(false);
		}
		
		webView.setEnabled(true);
		webView.requestFocus();
		webView.requestFocus(View.FOCUS_DOWN);
		webView.requestFocusFromTouch();
		// The bar's range is 0 to 100, and it starts empty with no secondary progress.
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
		progressBar.setPadding(-5, 0, -5, 0);
		progressBar.setSecondaryProgress(0);
		webView.setWebViewClient(pageClient);
		webView.setWebChromeClient(chromeClient);
	}

	public static String marker() {
		return "";
	}

	public static void ignore(String first, String second) {
		
	}
	
	/**
	 * Animates the progress value from start to end over duration milliseconds on a decelerating
	 * curve; for example, (30, 100, 500) eases from 30 to 100 in half a second.
	 */
	public final void animateProgress(int start, int end, int duration) {
		// A running animation is stopped first. Only its update listeners are removed, so its
		// ProgressAnimatorListener still receives the cancel and end callbacks.
		if (progressAnimator != null && progressAnimator.isRunning()) {
			progressAnimator.removeAllUpdateListeners();
			progressAnimator.cancel();
		}
		
		progressAnimator = ValueAnimator.ofInt(start, end);
		progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
		progressAnimator.addListener(new ProgressAnimatorListener(1, this));
		
		progressAnimator.setDuration(duration);
		progressAnimator.setInterpolator(new DecelerateInterpolator());
		progressAnimator.start();
	}

}
