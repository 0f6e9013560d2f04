/*
 * One call: ask the server whether an app update exists.
 */
package cn.quaderex.feitu.presenter.contract;

public interface MainPresenter {
    void checkUpdate();
}
