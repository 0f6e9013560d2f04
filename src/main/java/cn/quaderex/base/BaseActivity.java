/*
 * Base for the app's screens. It registers each activity with AppExitManager for the activity's
 * lifetime and owns one loading dialog. It implements BaseView.error by hiding that dialog and
 * showing a toast, so a failed request never leaves the spinner up. The init helpers fill the
 * shared title bar and assume the layout holds title_tv and back_btn.
 */
package cn.quaderex.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.quaderex.common2.utils.AppExitManager;
import cn.quaderex.helper.ToastUtils;
import cn.quaderex.loading.LoadingDialogUtil;
import cn.quaderex.view.BaseView;
import cn.quaderex.widget.LoadingDialog;

import com.example.administrator.feituapp.R;

public class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Created in onCreate, so it is non-null from then until the activity is gone.
     */
    protected Dialog mLoadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppExitManager.getInstance().add(this);
        mLoadingProgressDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, so the dialog's window is not left attached to a
        // destroyed activity.
        dismissLoadingDialog();
        AppExitManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void error(String error) {
        dismissLoadingDialog();
        ToastUtils.show(this, error);
    }

    public void showDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.sure, null).show();
    }

    public void showLoadingDialog() {
        LoadingDialogUtil.show(mLoadingProgressDialog);
    }

    /**
     * Needs the dialog to be a LoadingDialog, which onCreate provides unless a subclass replaces
     * the field.
     */
    public void showLoadingDialog(String message) {
        ((LoadingDialog) mLoadingProgressDialog).setMessage(message);
        showLoadingDialog();
    }

    public void dismissLoadingDialog() {
        // The guard makes the call harmless when nothing is showing, for example when error runs
        // without an earlier showLoadingDialog.
        if (mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
    }

    public void initStatusBar() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.title_bar));
    }

    /**
     * Shows the activity's label in the title bar.
     */
    public void initTitle() {
        TextView titleView = findViewById(R.id.title_tv);
        titleView.setText(getTitle());
        titleView.setVisibility(View.VISIBLE);
    }

    public void initBackBtn() {
        Button backBtn = findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        // Routes the button through onBackPressed, so a subclass that overrides it sees both the
        // button and the system back.
        backBtn.setOnClickListener(v -> onBackPressed());
    }
}
