/*
 * Callbacks for the soft keyboard opening and closing, each given a height.
 */
package cn.quaderex.utils.keyboard;

public interface KeyboardChangeListener {
    void onKeyBoardOpen(int keyBoardheight);

    void onKeyBoardClose(int height);
}
