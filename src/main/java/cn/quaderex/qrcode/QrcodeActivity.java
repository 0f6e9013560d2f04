/*
 * Scans QR codes either from the camera preview or from an album image, then routes the decoded
 * text. Camera objects are set up in onCreate. The preview opens in onResume or in surfaceCreated,
 * depending on whether the surface already exists, and onPause quits the CaptureHandler and closes
 * the camera. Album picking first checks the storage permission; if it is missing,
 * PermissionDialog is shown, and confirming it triggers the runtime request. All results go
 * through handleResult: http texts return a QrCodeEntity to the caller, quaderex texts open QR
 * login, and anything else shows a failure toast.
 */
package cn.quaderex.qrcode;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.parser.QrCodeParser;
import cn.quaderex.qrcode.decode.image.QrDecoder;
import cn.quaderex.qrcode.permission.PermissionUtils;
import cn.quaderex.qrcode.qrcodelib.zxing.camera.CameraManager;
import cn.quaderex.qrcode.qrcodelib.zxing.timer.InactivityTimer;
import cn.quaderex.qrcode.qrcodelib.zxing.view.ViewfinderView;
import cn.quaderex.qrcode.support.CaptureHandler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import io.github.xudaojie.qrcodelib.R;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import pub.devrel.easypermissions.EasyPermissions;

public class QrcodeActivity extends QrcBaseActivity
        implements SurfaceHolder.Callback, EasyPermissions.PermissionCallbacks, PermissionDialog.PermissionDialogListener {

    private static final String TAG = QrcodeActivity.class.getSimpleName();

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    private CaptureHandler handler;

    private ViewfinderView viewfinderView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. onResume reads it to decide whether
     * to open the camera immediately or wait for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Passed to CaptureHandler when it is created. onResume resets both to null after any preview
     * initialisation.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;

    // 从相册选择二维码图片
    private static int REQUEST_PICK_IMAGE = 1000;

    /**
     * Written on the background thread and on the main thread, and used only for the timing log.
     */
    private long decodeStartTime;
    private long decodeEndTime;
    /**
     * Request code for the runtime storage permission request. The 1 passed to
     * PermissionDialog.setContent is separate, and onResult ignores it.
     */
    private int scanRequestCode = 111;

    //从相册选取图片
    private void pickImageFromAlbum() {
        // If the permission is already granted, the picker opens at once. Otherwise the
        // explanation dialog is shown, and the flow continues in onResult.
        boolean isPermission = PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (isPermission) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            /* 取得相片后返回本画面 */
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            PermissionDialog permissionDialog = new PermissionDialog(this);
            permissionDialog.setListener(this);
            permissionDialog.setContent(1, "相册存读取储权限使用说明：",
                    "用于扫描报告二维码需要开启相册读取存储权限",
                    "是否允蓝桥APP\n访问相册图片访问读取存储权限");
            permissionDialog.show();
        }
    }

    /**
     * Called from onPermissionsGranted, so the picker opens right after the user grants access.
     */
    private void startPickImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void resetViewfinder() {
        viewfinderView.refresh();
    }

    public Handler getHandler() {
        return handler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void initAlbumButton() {
        Button albumButton = findViewById(R.id.right_btn);
        albumButton.setText(R.string.photo_album);
        albumButton.setVisibility(View.VISIBLE);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromAlbum();
            }
        });
    }

    protected void initCamera() {
        // Starting with hasSurface false makes the first onResume register the surface callback.
        // CameraManager.init must run before onResume and onPause call CameraManager.get().
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        CameraManager.init(getApplication());
        viewfinderView = findViewById(R.id.viewfinder_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                // The file path is read from the MediaStore DATA column. If the cursor is null,
                // has no row or lacks the column, picturePath stays null.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    try {
                        int column = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && column >= 0) {
                            picturePath = cursor.getString(column);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                if (picturePath == null) {
                    // A missing path becomes handleDecodeResult(null), then handleResult(""),
                    // which matches no prefix and shows the failure toast.
                    handleDecodeResult(null, null);
                    return;
                }
                // Decoding the file runs off the main thread. onPostExecute runs on the main
                // thread, which lets handleResult show a toast or start an activity.
                new AsyncTask<String, Void, Result>() {
                    @Override
                    protected Result doInBackground(String... strings) {
                        decodeStartTime = System.currentTimeMillis();
                        return QrDecoder.decode(strings[0]);
                    }

                    @Override
                    protected void onPostExecute(Result result) {
                        decodeEndTime = System.currentTimeMillis();
                        handleDecodeResult(result, null);
                        Log.d(TAG, "DecodingPicture xxx" + (decodeEndTime - decodeStartTime));
                    }
                }.execute(picturePath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_main_activity);
        initWindow();
        initStatusBar();
        initTitle();
        initAlbumButton();
        initView();
        initCamera();
    }

    @Override
    protected void onDestroy() {
        // inactivityTimer is created in initCamera during onCreate, so it exists by the time
        // onDestroy runs.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting the handler and nulling it makes initCameraPreview build a new one on the next
        // resume. Closing the camera releases it while the activity is in the background.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        CameraManager.get().closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCameraPreview(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Reset after any preview start, so a handler created later in surfaceCreated receives
        // null for both.
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCameraPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void startQrLogin(String qrLoginInfo) {
        Intent intent = new Intent();
        // An implicit intent matched by its action string; if no activity declares that action,
        // startActivity throws ActivityNotFoundException. The scanner then finishes.
        intent.setAction("cn.quaderex.feitu.activity.QRLogin");
        intent.putExtra("QrLoginInfo", qrLoginInfo);
        startActivity(intent);
        this.finish();
    }

    public static void startForResult(Fragment fragment) {
        // The caller gets result code 990, not RESULT_OK, with the parsed entity stored under
        // "QrCodeEntity".
        fragment.startActivityForResult(new Intent(fragment.getContext(), QrcodeActivity.class),
                990);
    }

    private void finishWithEntity(String result) {
        QrCodeEntity entity = QrCodeParser.parse(result);
        // If parsing fails, a toast is shown and the activity stays open for another scan.
        if (entity == null) {
            Toast.makeText(this, R.string.qrscan_failed, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("QrCodeEntity", entity);
            setResult(990, intent);
            this.finish();
        }
    }

    /**
     * 权限说明对话框的回调
     */
    @Override
    public void onResult(Integer requestCode, Boolean result) {
        // Only a confirmation starts the runtime request. A refusal just closes the dialog, and
        // requestCode is not inspected.
        if (result) {
            PermissionUtils.requestPermissions(QrcodeActivity.this, "选择本地图片需要访问相册读取存储权限",
                    scanRequestCode, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    /**
     * 二维码解析结果的回调
     */
    public void handleDecodeResult(Result rawResult, Bitmap bitmap) {
        // A null result is mapped to an empty string so that it goes down the same failure path as
        // unrecognised text.
        if (rawResult == null) {
            handleResult("");
        } else {
            handleResult(rawResult.getText());
        }
    }

    /**
     * 根据二维码信息进行处理
     */
    protected void handleResult(String result) {
        Log.d(TAG, "QrcodeActivity handleResult" + result);
        // The "http" prefix also matches texts starting with "https". Prefixes are tested in
        // order, and the check is case-sensitive.
        if (result.startsWith("http")) {
            finishWithEntity(result);
        } else if (result.startsWith("quaderex")) {
            startQrLogin(result);
        } else {
            Toast.makeText(this, R.string.qrscan_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 授权回调
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted" );
        startPickImage();
    }

    /**
     * 拒绝授权回调
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied" );
        PermissionUtils.handleDenied(this, perms);
    }

    private void initCameraPreview(SurfaceHolder surfaceHolder) {
        try {
            // If opening fails, a toast is shown and the method returns without creating a
            // handler, so no decoding starts.
            CameraManager.get().openCamera(surfaceHolder);
        } catch (IOException | RuntimeException ioe) {
            Toast.makeText(this, R.string.camera_open_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // At most one handler exists per resume cycle, because onPause sets it back to null.
        if (handler == null) {
            handler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

}
