/*
 * Posts the activity's finish on the main thread when made, to run 5 × 60 × 1000 = 300000 ms
 * later. shutdown removes that post.
 */
package cn.quaderex.qrcode.qrcodelib.zxing.timer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        // Keeping one Runnable lets shutdown remove exactly the callback that was posted.
        finisher = activity::finish;
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
