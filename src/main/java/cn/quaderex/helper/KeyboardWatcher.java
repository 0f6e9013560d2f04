/*
 * Keeps a boolean of whether the keyboard is shown and updates it on every global layout. Only a
 * change of that boolean is passed on: first to the layout listener captured at construction, then
 * to the listener set later. setListener may be called at any time, since the listener is read on
 * each change.
 */
package cn.quaderex.helper;

import android.graphics.Rect;
import android.view.View;

import cn.quaderex.feitu.dialog.LayoutKeyboardHelper;
import cn.quaderex.utils.keyboard.KeyboardChangeListener;

/**
 * Watches a screen's root view: when the visible part shrinks by more than a quarter, the soft
 * keyboard is taken as shown. Changes go to the layouts that LayoutKeyboardHelper had bound when
 * the watcher was made (its own screen's), then to the listener.
 */
public class KeyboardWatcher {

    private KeyboardListener listener;
    private boolean shown;

    public KeyboardWatcher(final View rootView) {
        // The layout listener is read once, here; a later change to
        // LayoutKeyboardHelper.keyboardListener does not reach this watcher.
        final KeyboardChangeListener layoutListener = LayoutKeyboardHelper.keyboardListener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            // The keyboard height is the root height minus the bottom of the visible frame.
            // Example: root 2000 px and visible bottom 1200 give 800 px, which is over 2000 / 4 =
            // 500, so the keyboard counts as shown.
            int keyboardPx = rootView.getRootView().getHeight() - visible.bottom;
            boolean nowShown = keyboardPx > rootView.getRootView().getHeight() / 4;
            if (nowShown != shown) {
                shown = nowShown;
                // Pixels become dp through the screen density: 800 px at density 2.5 is 320 dp.
                int keyboardDp = (int) (keyboardPx / rootView.getResources().getDisplayMetrics().density);
                if (layoutListener != null) {
                    if (nowShown) {
                        layoutListener.onKeyBoardOpen(keyboardDp);
                    } else {
                        // On close, the height passed is whatever gap is left below the visible
                        // frame, not zero.
                        layoutListener.onKeyBoardClose(keyboardDp);
                    }
                }
                if (listener != null) {
                    if (nowShown) {
                        listener.onKeyboardShown(keyboardDp);
                    } else {
                        listener.onKeyboardHidden();
                    }
                }
            }
        });
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        /**
         * @param parentViewHeight the keyboard's height in dp
         */
        void onKeyboardShown(int parentViewHeight);

        void onKeyboardHidden();
    }
}
