package app.webview;

/** The code's hidden strings pass through here unchanged: nothing is decoded. */
public final class StringLookup {

    public static String lookup(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
