/*
 * Asks whether a report containing a given keyword should be treated as a crisis report, with the
 * keyword coloured red inside grey text. Confirm and cancel report true or false to the listener
 * and close the dialog; back closes it without reporting.
 */
package cn.quaderex.feitu.dialog.crisis;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

public class CrisisTipDialog extends Dialog {
    private ConfirmListener listener;
    Context context;
    private TextView titleText;

    public CrisisTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.crisis_tip_dialog);
        super.onCreate(savedInstanceState);
        titleText = findViewById(R.id.crisis_tip_title);
        findViewById(R.id.crisis_tip_sure).setOnClickListener(v -> {
            // listener must be set before either answer button is tapped, as it is called without
            // a null check.
            listener.onConfirm(true);
            dismiss();
        });
        findViewById(R.id.crisis_tip_cancle).setOnClickListener(v -> {
            listener.onConfirm(false);
            dismiss();
        });
        findViewById(R.id.crisis_tip_back).setOnClickListener(v -> {
            dismiss();
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * titleText is found in onCreate, so this must run after the dialog has been shown.
     */
    public void showKeyword(String keyword) {
        String defaultMsg = "报告内容含有关键字" + keyword + "是否确认为危机报告？？";

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(defaultMsg);
        ForegroundColorSpan defaultGreyColor = new ForegroundColorSpan(context.getResources().getColor(R.color.setting_grey_text));
        ForegroundColorSpan specialRedColor = new ForegroundColorSpan(context.getResources().getColor(R.color.verify_red));
        // Offset 9 is the length of the fixed prefix before the keyword; with a two-character
        // keyword the red span covers 9 to 11, and grey resumes from 11 to the end.
        spannableStringBuilder.setSpan(defaultGreyColor, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(specialRedColor, 9, ("报告内容含有关键字" + keyword).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.setting_grey_text)), ("报告内容含有关键字" + keyword).length(), defaultMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(spannableStringBuilder);
    }

    public interface ConfirmListener {
        void onConfirm(Boolean confirm);
    }
}
