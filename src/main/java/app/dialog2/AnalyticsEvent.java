package app.dialog2;

/** An event on the bus: 332341 a video went full screen, 33221 load {@link #url}. */
public final class AnalyticsEvent {
    public final int code;
    public final String url;

    public AnalyticsEvent(int code) {
        this(code, null);
    }

    public AnalyticsEvent(int code, String url) {
        this.code = code;
        this.url = url;
    }
}
