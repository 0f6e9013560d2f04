/*
 * Loads an image from a URL into a view with Glide, showing the same placeholder while loading and
 * on failure.
 */
package cn.quaderex.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void load(Context context, String url, int placeholder, ImageView view) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
