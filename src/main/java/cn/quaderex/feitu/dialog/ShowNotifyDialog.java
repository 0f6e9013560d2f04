/*
 * Shows a single message with a confirm button and reports every dismissal to a callback.
 */
package cn.quaderex.feitu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

public class ShowNotifyDialog extends Dialog {

    private DismissCallback listener;

    public ShowNotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(DismissCallback listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The callback is invoked without a null check, so setListener must be called before the
        // dialog is dismissed.
        listener.onDismissed();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.show_notify_dialog);
        super.onCreate(savedInstanceState);

        findViewById(R.id.submit_btn).setOnClickListener(v -> {dismiss();});
    }

    public void showMessage(String message) {
        // show comes first because the text view only exists after onCreate has set the content.
        show();
        ((TextView)findViewById(R.id.notify_l)).setText(message);
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
