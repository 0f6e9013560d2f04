/*
 * Downloads an update package on a worker thread and then opens the system installer for it.
 * onStartCommand reads the version and URL extras, runs download off the main thread and stops the
 * service for that start when download returns. download reports progress through DownloadClient's
 * callback into one notification and writes the body to a file named after the version. Only if
 * the copy ends without an exception does it start the install activity through a FileProvider
 * URI.
 */
package cn.quaderex.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import cn.quaderex.config.AppPaths;
import cn.quaderex.okhttp.download.DownloadClient;

import com.example.administrator.feituapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Downloads the new version into AppPaths.DOWNLOAD_DIR, showing its progress as a notification,
 * and hands the package to the installer.
 */
public class UpdateAppService extends Service {

    private static final int NOTIFICATION_ID = 0x0a;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String version = intent.getStringExtra("version");
        final String url = intent.getStringExtra("url");
        new Thread(() -> {
            download(version, url);
            // stopSelf with the start id stops the service only if no later start has arrived in
            // the meantime.
            stopSelf(startId);
        }).start();
        // The service is not restarted after its process is killed, so a download cut short is not
        // resumed.
        return START_NOT_STICKY;
    }

    void download(String version, String url) {
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up notifications need a channel; low importance shows the bar without
            // sound.
            manager.createNotificationChannel(new NotificationChannel("update", getString(R.string.update_title), NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "update")
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.update_title));
        DownloadClient client = new DownloadClient((bytesRead, contentLength, done) -> {
            // With an unknown length (0 or less) no progress is shown, which also avoids dividing
            // by zero. Example: 3,000,000 of 12,000,000 bytes gives 25. The product is a long, so
            // large files do not overflow.
            if (contentLength > 0) {
                manager.notify(NOTIFICATION_ID, notification.setProgress(100, (int) (bytesRead * 100 / contentLength), false).build());
            }
        });
        File apk = new File(AppPaths.DOWNLOAD_DIR, "feitu_" + version + ".apk");
        // The response and both streams are closed on every path, including the failure below.
        try (Response response = client.download(url, 0).execute();
             InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any exception, from the request or from the copy, replaces the bar with the failure
            // text; setProgress(0, 0, false) removes the bar, and the return skips the install.
            manager.notify(NOTIFICATION_ID, notification.setContentText(getString(R.string.update_failed)).setProgress(0, 0, false).build());
            return;
        }
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "cn.quaderex.feitu.fileprovider", apk);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is required to start an
        // activity from a service context.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }
}
