/*
 * A full-screen, transparent dialog that explains why a permission is needed before the app asks
 * for it. The caller sets a listener, supplies the texts through setContent, then shows the
 * dialog. Each of the three clickable views reports the stored request code, together with whether
 * the confirm button was the one tapped, and then dismisses the dialog.
 */
package cn.quaderex.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.github.xudaojie.qrcodelib.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private PermissionDialogListener listener;

    private TextView titleView, descriptionView, contentView;
    /**
     * Stays 1 until setContent replaces it; the value is handed back to the listener unchanged.
     */
    private Integer requestCode = 1;

    public void setListener(@NonNull PermissionDialog.PermissionDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Cancel and the backdrop both count as a refusal; only sureBtn yields true. setListener
        // must be called before the dialog can be clicked.
        if (view.getId() == R.id.cancleBtn) {
            listener.onResult(requestCode, false);
        } else {
            if (view.getId() == R.id.sureBtn) {
                listener.onResult(requestCode, true);
            } else {
                listener.onResult(requestCode, false);
            }
        }
        dismiss();
    }

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.FullBaseDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.permissions_layout, null);
        setContentView(view);

        // The transparent background and the MATCH_PARENT size let the layout's shadeBg view fill
        // the screen, so a tap outside the content lands on it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        titleView = findViewById(R.id.showTv);
        descriptionView = findViewById(R.id.descriptTv);
        contentView = findViewById(R.id.contentTv);
        findViewById(R.id.cancleBtn).setOnClickListener(this);
        findViewById(R.id.sureBtn).setOnClickListener(this);
        findViewById(R.id.shadeBg).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The text views are looked up in the constructor, so this can be called before show().
     */
    public void setContent(Integer requestCode, String title, String description, String content) {
        this.requestCode = requestCode;
        titleView.setText(title);
        descriptionView.setText(description);
        contentView.setText(content);
    }

    public interface PermissionDialogListener {
        void onResult(Integer requestCode, Boolean result);
    }
}
