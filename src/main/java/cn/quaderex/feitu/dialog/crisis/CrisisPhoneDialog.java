/*
 * Collects one or more phone numbers separated by semicolons. The confirm button sets submitted
 * and calls dismiss, which checks the text and, on success, hands the numbers joined by commas to
 * the listener. On failure it marks the field red and keeps the dialog open. Any other dismiss
 * reports false with an empty string, and the text watcher clears the red marking on the next
 * edit.
 */
package cn.quaderex.feitu.dialog.crisis;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.quaderex.utils.PhoneNumberUtils;
import cn.quaderex.utils.PrivacyUtil;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CrisisPhoneDialog extends Dialog {
    /**
     * Set only by the confirm button and cleared at the start of each checking dismiss, so a later
     * close by other means reports false.
     */
    private Boolean submitted = false;
    private Boolean valid = true;
    private EditText phoneEdit;
    private PhoneResultListener listener;
    Context context;

    public CrisisPhoneDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        if (submitted) {
            submitted = false;
            String phones = phoneEdit.getText().toString();
            // Returning before super.dismiss leaves the dialog showing so the user can correct the
            // input.
            if (PrivacyUtil.isEmpty(phones)) {
                Drawable validBG = context.getDrawable(R.drawable.crisis_send_edittext_red_corner);
                phoneEdit.setBackground(validBG);
                valid = false;
                return;
            }
            // String.split drops trailing empty parts, so "A;B;" yields the same two entries as
            // "A;B".
            List<String> phoneNums = new ArrayList<>(Arrays.asList(phones.split(";")));

            for (String phoneNum : phoneNums) {
                if (!PhoneNumberUtils.isPhoneNumber(phoneNum)) {
                    Drawable validBG = context.getDrawable(R.drawable.crisis_send_edittext_red_corner);
                    phoneEdit.setBackground(validBG);
                    valid = false;

                    return;
                }
            }
            // Rejoins the numbers with commas: "A;B" becomes "A,B", and a single number is passed
            // on unchanged.
            StringBuilder phoneBuilder = new StringBuilder();
            for (int i = 0; i < phoneNums.size(); i++) {
                phoneBuilder.append(phoneNums.get(i));
                if (i != phoneNums.size() - 1) {
                    phoneBuilder.append(",");
                }
            }
            phones = phoneBuilder.toString();
            listener.onResult(true, phones);
        } else {
            // Closes that did not go through the confirm button end here with no numbers.
            listener.onResult(false, "");
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.crisis_sendphone_dialog);
        super.onCreate(savedInstanceState);

        phoneEdit = findViewById(R.id.crisis_send_edit);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // valid limits the background reset to the first edit after a failed check.
                if (!valid) {
                    Drawable validBG = context.getDrawable(R.drawable.crisis_send_edittext_corner);
                    phoneEdit.setBackground(validBG);
                    valid = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.crisis_send_sure).setOnClickListener(v -> {
            submitted = true;
            dismiss();
        });
    }


    public void setListener(PhoneResultListener listener) {
        this.listener = listener;
    }

    public interface PhoneResultListener {
        void onResult(Boolean state, String phones);
    }
}
