// Stand-in for Umeng's analytics SDK (not served): init only lets the call run; nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
