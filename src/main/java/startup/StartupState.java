/*
 * A single static int, shared by all code in the process.
 */
package startup;

public final class StartupState {
    public static int value;
}
