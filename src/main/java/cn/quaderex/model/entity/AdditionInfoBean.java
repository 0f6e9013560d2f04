/*
 * One attachment with an id and a URL; ImagePreviewDialog loads the URL of a stored attachment.
 */
package cn.quaderex.model.entity;

/**
 * One stored attachment of a study.
 */
public class AdditionInfoBean {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
