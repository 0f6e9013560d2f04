/*
 * Callback that receives a version string when an update is confirmed.
 */
package cn.quaderex.listener;

public interface UpdateConfirmListener {
    void onConfirm(String version);
}
