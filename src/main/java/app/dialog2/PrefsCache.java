package app.dialog2;

import java.util.Hashtable;

/** Values that start-up reads (the splash ad's state) and the splash writes. */
public final class PrefsCache {
    public static final Hashtable<String, String> cache = new Hashtable<>();
}
