/*
 * Callback pair for the confirm and cancel buttons of a confirm dialog.
 */
package cn.quaderex.listener;

public interface ConfirmListener {
    void selectSure();

    void selectCancel();
}
