/*
 * Button that swaps in a fixed waiting text and ignores clicks between startProgress and
 * stopProgress.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button that shows a waiting text and takes no clicks while its request runs.
 */
public class SubmitProgressButton extends androidx.appcompat.widget.AppCompatButton {

    private CharSequence idleText;

    public SubmitProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startProgress() {
        // Saved so stopProgress can put the label back.
        idleText = getText();
        setText("请稍候…");
        setClickable(false);
    }

    public void stopProgress() {
        // Without a saved label the text is left as it is, but clicks are enabled either way.
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
        setClickable(true);
    }
}
