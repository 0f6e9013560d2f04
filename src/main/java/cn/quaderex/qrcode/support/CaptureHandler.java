/*
 * Runs ZXing decoding of camera preview frames off the main thread and reports the outcome back on
 * it. The constructor sets the reader's hints, starts the decode thread and asks CameraManager for
 * one frame, which arrives on decodeHandler. decode then posts a success or failure message to
 * this handler, which runs on the main looper. A failure requests the next frame, so frames are
 * decoded one at a time; a success hands the result to the activity and requests nothing more.
 * quit stops the decode thread and drops results still queued.
 */
package cn.quaderex.qrcode.support;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.quaderex.qrcode.QrcodeActivity;
import cn.quaderex.qrcode.qrcodelib.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Decodes preview frames with ZXing on a thread of its own: a found code goes to the activity,
 * a frame without one asks for the next.
 */
public final class CaptureHandler extends Handler {

    /**
     * DECODE is the what value handed to CameraManager for frame messages to decodeHandler; the
     * other two travel from the decode thread back to this handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final QrcodeActivity activity;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Used only on the decode thread, after the constructor has set its hints.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    public CaptureHandler(QrcodeActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Hints left out keep ZXing's defaults, so a null format list lets the reader try every
        // format it supports.
        if (decodeFormats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Expects obj to hold the frame's luminance bytes and arg1 and arg2 its width and
                // height; the what value is not checked.
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
        };
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is the crop, from 0,0 at full width and height, and it is not
            // mirrored.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (ReaderException ignored) {
        } finally {
            // Clears the reader's state after every frame, whether it decoded, threw or found
            // nothing, so the next frame starts fresh.
            reader.reset();
        }
        // obtainMessage on this handler moves the result to the main looper; a null result means
        // no code was found.
        obtainMessage(result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED) {
            activity.handleDecodeResult((Result) message.obj, null);
        } else if (message.what == DECODE_FAILED) {
            restartPreviewAndDecode();
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.resetViewfinder();
    }

    public void quit() {
        decodeThread.quit();
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
