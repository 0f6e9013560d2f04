/*
 * Lets a caller get a Context from the screen it works for.
 */
package cn.quaderex.feitu.auth;

import android.content.Context;

public interface ContextView {
    Context getContext();
}
