/*
 * Receives a view id and the new text length when an input's text changes.
 */
package cn.quaderex.view;

public interface CleanableEditCallback {
    void onTextLengthChanged(int viewId, int length);
}
