/*
 * Shows an attachment full screen in a bare ImageView on a black no-title theme. A server
 * attachment is loaded from its URL and a local one from its URI. A tap anywhere closes the
 * dialog.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import cn.quaderex.feitu.adapter.AdditionItem;
import cn.quaderex.image.ImageLoader;

import com.example.administrator.feituapp.R;

/**
 * One attachment full screen; a tap closes it.
 */
public class ImagePreviewDialog extends Dialog {

    private final ImageView imageView;

    public ImagePreviewDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        imageView.setId(R.id.preview_image);
        imageView.setOnClickListener(v -> dismiss());
        setContentView(imageView);
    }

    public void show(AdditionItem item) {
        // An item with a bean is a stored attachment, loaded from its URL; the placeholder is
        // shown while it loads and if it fails.
        if (item.getBean() != null) {
            ImageLoader.load(getContext(), item.getBean().getUrl(), R.mipmap.user_defult_logo, imageView);
        } else {
            // An item without a bean is taken as a local pick that has no URL yet, so its URI is
            // shown directly.
            imageView.setImageURI(item.getUri());
        }
        show();
    }
}
