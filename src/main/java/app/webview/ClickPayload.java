package app.webview;

/** What the download dialog's OK (DialogClickListener's default kind) starts: the URL and the screen. */
public final class ClickPayload {
    public final Object url;
    public final Object activity;

    public ClickPayload(Object url, Object activity) {
        this.url = url;
        this.activity = activity;
    }
}
