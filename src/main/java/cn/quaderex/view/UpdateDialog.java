/*
 * Dialog from the dialog_update layout showing a version and two buttons. setVersion stores and
 * displays the version that the sure button later passes to the listener. setForceUpdate hides the
 * cancel button, blocks back and outside dismissal, and keeps the dialog open after sure is
 * pressed.
 */
package cn.quaderex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.listener.UpdateConfirmListener;

import com.example.administrator.feituapp.R;

/**
 * Offers the new version; a forced update has no way to close the dialog but the update itself.
 */
public class UpdateDialog extends Dialog {

    private String version;
    private boolean forceUpdate;
    private UpdateConfirmListener listener;
    private final TextView versionView;
    private final View cancelView;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_update);
        versionView = findViewById(R.id.update_version);
        cancelView = findViewById(R.id.update_cancel);
        cancelView.setOnClickListener(v -> dismiss());
        findViewById(R.id.update_sure).setOnClickListener(v -> {
            // A forced update stays on screen after the press, so the dialog cannot be left.
            if (!forceUpdate) {
                dismiss();
            }
            if (listener != null) {
                // Passes the version from setVersion, or null if it was never called.
                listener.onConfirm(version);
            }
        });
    }

    public void setVersion(String version) {
        this.version = version;
        // Formats the version into the update_version string resource.
        versionView.setText(getContext().getString(R.string.update_version, version));
    }

    public void setForceUpdate(boolean force) {
        forceUpdate = force;
        // setCancelable(false) also ignores the back key and touches outside the dialog.
        setCancelable(!force);
        cancelView.setVisibility(force ? View.GONE : View.VISIBLE);
    }

    public void setOnConfirmListener(UpdateConfirmListener listener) {
        this.listener = listener;
    }
}
