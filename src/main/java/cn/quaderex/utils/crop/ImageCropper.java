package cn.quaderex.utils.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

/**
 * Picking (request 9162) and cropping (request 6709, error result 404) through android-crop.
 */
public class ImageCropper {

    private final Crop crop;

    private ImageCropper(Crop crop) {
        this.crop = crop;
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(Crop.of(source, destination));
    }

    public ImageCropper asSquare() {
        crop.asSquare();
        return this;
    }

    public ImageCropper withSize(int width, int height) {
        crop.withAspect(width, height).withMaxSize(width, height);
        return this;
    }

    public void start(Activity activity) {
        crop.start(activity);
    }

    public static void pickImage(Activity activity) {
        Crop.pickImage(activity);
    }

    public static Uri getOutput(Intent result) {
        return Crop.getOutput(result);
    }

    public static Throwable getError(Intent result) {
        return Crop.getError(result);
    }
}
