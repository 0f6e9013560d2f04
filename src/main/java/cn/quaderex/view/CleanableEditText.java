/*
 * Edit text that adds a TextWatcher in its constructor and, after each change, passes its view id
 * and new length to a single callback. It can also switch between hidden and visible password
 * input.
 */
package cn.quaderex.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * An input that reports its length to a callback on every change.
 */
public class CleanableEditText extends androidx.appcompat.widget.AppCompatEditText {

    private CleanableEditCallback callBack;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made before setCallBack, such as text set from the layout, are not
                // reported.
                if (callBack != null) {
                    // Passing getId lets one callback serve several inputs and tell them apart.
                    callBack.onTextLengthChanged(getId(), s.length());
                }
            }
        });
    }

    public void setCallBack(CleanableEditCallback callBack) {
        this.callBack = callBack;
    }

    public void setPasswordState(boolean hidden) {
        setInputType(InputType.TYPE_CLASS_TEXT | (hidden ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        // Puts the cursor at the end of the text after the input type changes.
        setSelection(length());
    }
}
