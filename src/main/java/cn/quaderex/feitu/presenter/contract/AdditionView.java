/*
 * Callbacks from the attachment presenter: the loaded list, whether an uploaded item stays
 * selected, the save outcome, and error text.
 */
package cn.quaderex.feitu.presenter.contract;

import java.util.List;

import cn.quaderex.feitu.adapter.AdditionItem;
import cn.quaderex.model.entity.AdditionInfoBean;

public interface AdditionView {
    void showAdditions(List<AdditionInfoBean> list);

    void onEditFinished(boolean success);

    void showError(String message);

    void updateSelection(AdditionItem additionInfo, boolean isSelected);
}
