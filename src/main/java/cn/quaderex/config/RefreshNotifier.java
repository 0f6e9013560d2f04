/*
 * A single process-wide flag; once raised, it stays raised until someone sets it back to false.
 */
package cn.quaderex.config;

/**
 * Raised when the user's profile changed; MineFragment reloads on its next resume.
 */
public class RefreshNotifier {
    private static boolean refresh;

    public static void setRefresh(boolean value) {
        refresh = value;
    }

    public static boolean isRefresh() {
        return refresh;
    }
}
