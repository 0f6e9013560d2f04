/*
 * Dialog in the FullBaseDialog style with a message and an optional icon; it can close itself
 * after a delay.
 */
package cn.quaderex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

public class LoadingDialog extends Dialog {

    private final TextView messageView;
    private final ImageView iconView;

    public LoadingDialog(Context context) {
        super(context, R.style.FullBaseDialog);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.loading_message);
        iconView = findViewById(R.id.loading_icon);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        // Setting an icon also makes its view visible; until then the view keeps the visibility
        // the layout gives it.
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the dialog and, when dismiss is true, closes it after millis.
     */
    public void showFor(long millis, boolean dismiss) {
        show();
        if (dismiss) {
            // A main-looper handler runs dismiss on the UI thread whatever thread called this; for
            // example, showFor(1500, true) closes the dialog 1.5 seconds after showing it.
            new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, millis);
        }
    }
}
