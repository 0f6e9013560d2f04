/*
 * Holds one static counter that any class in the process can read or change.
 */
package cn.quaderex.feitu.fragment;

public class GlobalState {
    /**
     * Logins since the main screen last started; MainActivity resets it.
     */
    public static int loginCount;
}
