package app.graphics;

/** A per-thread scratch array for colour conversions. */
public final class ThreadLocalDoubles {
    public static final ThreadLocal<double[]> values = new ThreadLocal<>();
}
