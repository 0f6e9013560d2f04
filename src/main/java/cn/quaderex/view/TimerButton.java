/*
 * Button holding a 60-second CountDownTimer that ticks once a second. Each tick writes the seconds
 * left as the button's text, and when the count ends the button is enabled again with the get-code
 * text.
 */
package cn.quaderex.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import com.example.administrator.feituapp.R;

/**
 * Counts down 60 seconds after a code was sent; it takes no clicks until the count ends.
 */
public class TimerButton extends androidx.appcompat.widget.AppCompatButton {

    private CountDownTimer timer;
    private int time;

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // Cancels any running timer first, so two timers never tick on the same button.
        stopTimer();
        // Set before the first tick, so getTime reads 60 straight away.
        time = 60;
        setEnabled(false);
        timer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59,990 ms left shows as 59s.
                time = (int) (millisUntilFinished / 1000);
                setText(time + "s");
            }

            @Override
            public void onFinish() {
                time = 0;
                timer = null;
                setEnabled(true);
                setText(R.string.get_verification_code);
            }
        }.start();
    }

    public void stopTimer() {
        if (timer != null) {
            // cancel does not run onFinish.
            timer.cancel();
            timer = null;
        }
    }

    public int getTime() {
        return time;
    }

    public CountDownTimer getTimer() {
        // Null when no count is running.
        return timer;
    }
}
