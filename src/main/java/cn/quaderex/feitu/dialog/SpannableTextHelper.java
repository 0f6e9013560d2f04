/*
 * Builds one styled string for text that holds a coloured link phrase, with the suffix left plain.
 */
package cn.quaderex.feitu.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.example.administrator.feituapp.R;

public class SpannableTextHelper {

    /**
     * The first text, then the second in the link colour, then the suffix.
     */
    public static SpannableString buildSpan(Context context, int textRes, int linkRes, String suffix) {
        String text = context.getString(textRes);
        String link = context.getString(linkRes);
        SpannableString span = new SpannableString(text + link + suffix);
        // Colours exactly the link part: with a 6-character text and a 5-character link, the span
        // covers characters 6 to 10. The exclusive ends keep text inserted at its edges outside
        // the colour.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verify_blue)), text.length(), text.length() + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
