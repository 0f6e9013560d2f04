/*
 * Dialog built from the dialog_confirm layout, with an optional title, a message and two buttons.
 * Each button first dismisses the dialog and then, if a listener is set, calls selectSure or
 * selectCancel. The listener is read at click time, so it can be set at any point after
 * construction.
 */
package cn.quaderex.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.quaderex.listener.ConfirmListener;

import com.example.administrator.feituapp.R;

/**
 * A message with a sure and a cancel button; null button texts keep the defaults.
 */
public class ConfirmDialog extends Dialog {

    private ConfirmListener listener;
    /**
     * Kept as a field so setMessage can change the text after the dialog is built.
     */
    private final TextView messageView;

    public ConfirmDialog(Context context, String message, String sureText, String cancelText) {
        this(context, null, message, sureText, cancelText);
    }

    /**
     * Protected so subclasses can pass a title; the public constructor passes null.
     */
    protected ConfirmDialog(Context context, String title, String message, String sureText, String cancelText) {
        super(context, R.style.FullBaseDialog);
        setContentView(R.layout.dialog_confirm);
        TextView titleView = findViewById(R.id.confirm_title);
        titleView.setText(title);
        // A null or empty title hides the title view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView = findViewById(R.id.confirm_message);
        messageView.setText(message);
        Button sure = findViewById(R.id.confirm_sure);
        Button cancel = findViewById(R.id.confirm_cancel);
        // Null keeps the layout's own button text, while an empty string would blank it.
        if (sureText != null) {
            sure.setText(sureText);
        }
        if (cancelText != null) {
            cancel.setText(cancelText);
        }
        sure.setOnClickListener(v -> {
            dismiss();
            // Without a listener the buttons only close the dialog.
            if (listener != null) {
                listener.selectSure();
            }
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.selectCancel();
            }
        });
    }

    public void setOnSelectListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
