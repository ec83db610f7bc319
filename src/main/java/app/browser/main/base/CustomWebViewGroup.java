package app.browser.main.base;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The X5 web view base of the browser's X5 view. */
public class CustomWebViewGroup extends WebView {

    public CustomWebViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
