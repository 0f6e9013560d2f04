/*
 * Runs on the main thread, posted by MainActivity.onUpdateChecked. It fills and shows the
 * activity's single reused update dialog with the latest version. It hands confirmation to
 * UpdateConfirmCallback, which starts the download service with the stored URL.
 */
package cn.quaderex.feitu.activity;

import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.view.UpdateDialog;

import com.example.administrator.feituapp.R;

class UpdateDialogTask implements Runnable {
    final MainActivity activity;
    final String latestVersion;
    final UpdateAppResponse.ResultBean bean;
    final String downloadUrl;

    UpdateDialogTask(MainActivity activity, String latestVersion, UpdateAppResponse.ResultBean bean, String downloadUrl) {
        this.activity = activity;
        this.latestVersion = latestVersion;
        this.bean = bean;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {

        if (activity.updateDialog == null) {
            activity.updateDialog = new UpdateDialog(activity, R.style.ScheduleExitDialogNoBg);
        }
        activity.updateDialog.setVersion(latestVersion);
        // Only nonzero values get here because onUpdateChecked skips 0. The flag is set both ways
        // on every run since the dialog is reused and could keep an earlier forced state.
        if (bean.getUpOperation() == 2) {
            activity.updateDialog.setForceUpdate(true);
        } else {
            activity.updateDialog.setForceUpdate(false);
        }
        activity.updateDialog.setOnConfirmListener(new UpdateConfirmCallback(this));
        activity.updateDialog.show();
    }
}
