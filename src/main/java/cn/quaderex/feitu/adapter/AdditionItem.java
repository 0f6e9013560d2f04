/*
 * Built from a bean, which may be null for a picked image; the uri and the pending flag are set
 * afterwards. The adapter shows the bean's URL whenever a bean is present and falls back to the
 * uri only without one.
 */
package cn.quaderex.feitu.adapter;

import android.net.Uri;

import cn.quaderex.model.entity.AdditionInfoBean;

/**
 * An attachment on screen: a stored one (bean) or a picked image (uri) while it uploads.
 */
public class AdditionItem {
    private AdditionInfoBean bean;
    private boolean checked;
    private Uri uri;

    public AdditionItem(AdditionInfoBean bean) {
        this.bean = bean;
    }

    public AdditionInfoBean getBean() {
        return bean;
    }

    public void setBean(AdditionInfoBean bean) {
        this.bean = bean;
    }

    /**
     * True while the item's upload is pending.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
