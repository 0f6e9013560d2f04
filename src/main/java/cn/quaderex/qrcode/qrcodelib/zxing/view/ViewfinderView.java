/*
 * Draws a half-transparent mask over the whole view except a centred square, then strokes the
 * square's border.
 */
package cn.quaderex.qrcode.qrcodelib.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the preview around the square in which a code is to be held, and frames the square.
 */
public final class ViewfinderView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 0x60 in the alpha byte makes the black mask see-through.
        maskPaint.setColor(0x60000000);
        framePaint.setColor(0xFF00C853);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square is two thirds of the shorter side. On 1080×1920 it is 720, so the frame runs
        // from 180 to 900 across and 600 to 1320 down.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        Rect frame = new Rect((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        // Four rectangles cover the view without overlap: a full-width band above the frame, the
        // two sides beside it, and a full-width band below.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    public void refresh() {
        // invalidate makes onDraw run again, recomputing the frame from the current size.
        invalidate();
    }
}
