/*
 * Asks for a yes/no decision: the confirm and cancel buttons report true or false to the listener
 * and close the dialog, while the back button closes it without reporting anything.
 */
package cn.quaderex.feitu.dialog.crisis;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.example.administrator.feituapp.R;

public class CrisisInputDialog extends Dialog {
    private InputResultListener listener;

    public CrisisInputDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.crisis_input_dialog);
        super.onCreate(savedInstanceState);
        findViewById(R.id.crisis_input_sure).setOnClickListener(v -> {
            // listener is not null-checked, so it must be set before either answer button is
            // tapped.
            listener.onResult(true);
            dismiss();
        });
        findViewById(R.id.crisis_input_cancle).setOnClickListener(v -> {
            listener.onResult(false);
            dismiss();
        });
        findViewById(R.id.crisis_input_back).setOnClickListener(v -> {
            // No result is sent here, so the listener hears nothing about a back close.
            dismiss();
        });
    }

    public void setListener(InputResultListener listener) {
        this.listener = listener;
    }

    public interface InputResultListener {
        void onResult(Boolean confirm);
    }
}
