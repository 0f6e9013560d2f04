/*
 * The paths are built once, when the class first loads, from the application's external files
 * folder, so AppController.onCreate must have run before that. Nothing here creates the folders.
 */
package cn.quaderex.config;

import cn.quaderex.feitu.AppController;

/**
 * Folders under the app's external files; each ends with a separator.
 */
public class AppPaths {
    private static final String ROOT = AppController.getInstance().getExternalFilesDir(null) + "/";
    public static final String DOWNLOAD_DIR = ROOT + "download/";
    public static final String PHOTO_DIR = ROOT + "photo/";
    public static final String IMAGE_DIR = ROOT + "image/";
}
