/*
 * View contract with a single callback that receives an error message.
 */
package cn.quaderex.view;

public interface BaseView {
    void error(String error);
}
