/*
 * Holds a shared empty int array and two helpers that do nothing beyond returning an empty string.
 */
package app.webview;

public abstract class StubUtils {
    public static final int[] emptyInts = new int[0];

    static {
        emptyText();
    }

    public static String emptyText() {
        return "";
    }

    public static void placeholderPair(final String key, final String value) {
        //  no-op
    }
}
