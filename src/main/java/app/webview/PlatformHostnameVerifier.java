package app.webview;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    public static String emptyText() {
        return "";
    }

    public static void placeholderPair(String key, String value) {
        // 无操作占位
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Delegates to the platform's default hostname check instead of accepting every host.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
