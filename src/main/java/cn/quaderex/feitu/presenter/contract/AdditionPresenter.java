/*
 * Drives the attachment screen: attach a view first, then fetch, upload or submit; after
 * detachView, results are dropped.
 */
package cn.quaderex.feitu.presenter.contract;

import java.util.List;

import cn.quaderex.feitu.adapter.AdditionItem;

public interface AdditionPresenter {
    void attachView(AdditionView view);

    void detachView();

    void fetchAdditions(String hospitalCode, String studyUuid);

    void uploadImage(AdditionItem item, String hospitalCode, String studyUuid, byte[] image, String fileName, List<AdditionItem> current);

    void submitAdditions(String hospitalCode, String studyUuid, List<AdditionItem> items);
}
