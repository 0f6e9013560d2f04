/*
 * Passes the version confirmed in the update dialog, with the task's download URL, to
 * MainActivity.startUpdateService.
 */
package cn.quaderex.feitu.activity;

import cn.quaderex.listener.UpdateConfirmListener;

class UpdateConfirmCallback implements UpdateConfirmListener {

    final UpdateDialogTask task;

    UpdateConfirmCallback(UpdateDialogTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(String version) {
        task.activity.startUpdateService(version, task.downloadUrl);
    }
}
