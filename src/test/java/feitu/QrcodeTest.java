/*
 * Drives the QR scanning screen under Robolectric, feeding it codes three ways: album images
 * served through the Album provider, camera preview frames pushed into the shadow camera, and
 * results passed straight to handleDecodeResult. Each test then checks where the decoded text
 * goes. A report code returns an entity to the main screen's film tab, a login code opens the
 * login-confirm screen, and anything unreadable only shows the failure toast. Permission prompts
 * are answered by hand, so a test grants or answers them before the step that needs them.
 */
package feitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.TextView;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.QrLoginActivity;
import cn.quaderex.parser.QrCodeParser;
import cn.quaderex.qrcode.PermissionDialog;
import cn.quaderex.qrcode.QrcodeActivity;
import cn.quaderex.qrcode.qrcodelib.zxing.camera.CameraManager;

import com.example.administrator.feituapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QrcodeTest extends AppTestBase {

    /**
     * A report link carrying all three fields the parser reads; the film tab test expects each
     * value in its result text, and the preview test reads the study value back from the entity.
     */
    private static final String REPORT = "http://report.example/pat?hospitalCode=H001&pntStudyUuid=U77&studyDate=2026-12-01";

    /** Answers the album's DATA column for a picked image, as the media store does; no row for a null path. */
    public static class Album extends ContentProvider {
        /**
         * Shared between the test and the provider: pickFromAlbum sets it before delivering the
         * picked Uri, and it stays set until the next pick, since nothing clears it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and Uri are ignored, so any query under the registered
            // authority gets this one DATA row, or an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static BitMatrix code(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /**
     * Writes a 400 by 400 PNG to a temp file and returns its path; a null text leaves the image
     * plain white with no code in it.
     */
    private static String albumImage(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix matrix = code(text, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        File file = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Picks an image from the album as the user does, the storage permission granted. */
    private static void pickFromAlbum(QrcodeActivity activity, String path) {
        // Granted first so that right_btn goes straight to the picker instead of the
        // PermissionDialog walked through in the last test.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Album.path = path;
        activity.findViewById(R.id.right_btn).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The answer's Uri is under the album-test authority, so the screen's lookup of the image
        // path lands in Album.query; callers must register the provider beforehand.
        shadowOf(activity).receiveResult(picker, QrcodeActivity.RESULT_OK, new Intent().setData(Uri.parse("content://album-test/images/1")));
    }

    /** Answers the screen's pending camera request as the system's permission screen does. */
    private static void answerCamera(Activity activity, int result) {
        // The permission request shows up as a started activity, and answering it with the names
        // and results extras is how the framework delivers the outcome to the screen. Only a
        // granted answer also grants the permission app-wide, so later permission checks agree
        // with it.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, QrcodeActivity.CAMERA_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void albumCodeReturnsEntityToFilmTab() throws Exception {
        Robolectric.setupContentProvider(Album.class, "album-test");
        server.latestVersion = "V3.0";
        login("13800000001", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken off the bus so events posted during the flow do not reach the main screen; only
        // the result replayed below updates it.
        EventBus.getDefault().unregister(main);
        waitFor(() -> main.findViewById(R.id.film_scan) != null);
        main.findViewById(R.id.film_scan).performClick();
        // refused for good: the app's settings screen, declared in the manifest, is offered
        shadowOf(main.getApplication()).checkActivities(true);
        answerCamera(main, PackageManager.PERMISSION_DENIED);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Restored so that later starts are only recorded, not resolved against the manifest.
        shadowOf(main.getApplication()).checkActivities(false);
        main.findViewById(R.id.film_scan).performClick();
        answerCamera(main, PackageManager.PERMISSION_GRANTED);
        Intent scan = shadowOf(main).getNextStartedActivity();
        QrcodeActivity activity = launch(scan);
        pickFromAlbum(activity, albumImage(REPORT));
        waitFor(activity::isFinishing);
        assertEquals(990, shadowOf(activity).getResultCode());
        // Each activity was built on its own, so the scanner's result, code 990, is replayed into
        // the main screen by hand.
        shadowOf(main).receiveResult(scan, 990, shadowOf(activity).getResultIntent());
        assertEquals("医院：H001\n检查：U77\n日期：2026-12-01", ((TextView) main.findViewById(R.id.film_result)).getText().toString());
    }

    @Test
    public void previewFrameDecodesThroughCaptureHandler() throws Exception {
        QrcodeActivity activity = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
        // Called by hand to open the camera through CameraManager, whose camera field is private,
        // hence the reflection.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sized as an NV21 preview buffer: a luma plane of width times height, then half as much
        // again for interleaved chroma, so a 640 by 480 preview needs 460800 bytes. Every byte is
        // 0xEB, making this first frame uniformly light with no code.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(blank, (byte) 0xEB);
        shadowOf(camera).invokePreviewCallback(blank);
        // The side is the shorter preview dimension, so the code fits the top-left corner of the
        // luma plane; only luma bytes change, 0x10 for set modules and 0xEB elsewhere, and the
        // chroma half stays as in blank.
        BitMatrix matrix = code(REPORT, Math.min(size.width, size.height));
        byte[] frame = blank.clone();
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                frame[y * size.width + x] = matrix.get(x, y) ? (byte) 0x10 : (byte) 0xEB;
            }
        }
        // a frame without a code asks for the next one
        waitFor(() -> {
            // The coded frame is offered again on every poll until the screen finishes, so the
            // test does not hang on the timing of a single callback.
            shadowOf(camera).invokePreviewCallback(frame);
            return activity.isFinishing();
        });
        QrCodeEntity entity = (QrCodeEntity) shadowOf(activity).getResultIntent().getSerializableExtra("QrCodeEntity");
        assertEquals("U77", entity.getPntStudyUuid());
    }

    @Test
    public void loginCodeOpensQrLoginAndConfirms() throws Exception {
        login("13800000001", "Abc12345");
        String qrcode = server.newQrLogin();
        QrcodeActivity activity = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
        // Passed in as an already decoded result with no raw bytes or points, so the camera is
        // never used.
        activity.handleDecodeResult(new com.google.zxing.Result(qrcode, null, null, BarcodeFormat.QR_CODE), null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.quaderex.feitu.activity.QRLogin", intent.getAction());
        // Resolving through the package manager proves the manifest maps this action to
        // QrLoginActivity.
        assertEquals(QrLoginActivity.class.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        QrLoginActivity login = Robolectric.buildActivity(QrLoginActivity.class, intent).setup().get();
        // The server counts the code as 1 once the login page has reported it, and as 2 after
        // confirm.
        waitFor(() -> server.qrLogins.get(qrcode) == 1);
        login.findViewById(R.id.qr_login_confirm).performClick();
        waitFor(login::isFinishing);
        assertEquals(2, (int) server.qrLogins.get(qrcode));
        assertEquals("13800000001", server.qrLoginUsers.get(qrcode));
    }

    @Test
    public void unreadableCodesShowTheFailureToast() throws Exception {
        Robolectric.setupContentProvider(Album.class, "album-test");
        QrcodeActivity activity = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
        // A white image with no code; its decode is awaited, while the three cases below are
        // asserted at once.
        pickFromAlbum(activity, albumImage(null));
        waitFor(() -> "未识别到有效的二维码".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // A null path makes Album return an empty cursor, so there is no image at all.
        pickFromAlbum(activity, null);
        assertEquals("未识别到有效的二维码", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Text that is not an http link, and an http link with no query, are refused the same way,
        // and the screen stays open.
        activity.handleDecodeResult(new com.google.zxing.Result("ftp://x", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals("未识别到有效的二维码", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.handleDecodeResult(new com.google.zxing.Result("http://report.example/home", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals("未识别到有效的二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        // A query with none of the report keys gives null, while one key alone is enough for an
        // entity whose study date stays null.
        assertNull(QrCodeParser.parse("http://report.example/home?x=1"));
        QrCodeEntity entity = QrCodeParser.parse("http://h/p?hospitalCode=H9");
        assertEquals("H9", entity.getHospitalCode());
        assertNull(entity.getStudyDate());
    }

    @Test
    public void permissionDialogLeadsToRequestAndGrantToPick() {
        QrcodeActivity activity = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
        activity.findViewById(R.id.right_btn).performClick();
        // Without the storage permission the button opens this dialog instead of the picker;
        // cancel requests nothing, confirm requests with code 111.
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancleBtn).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Delivered directly under the same code after granting, so the app-wide state matches the
        // result; the screen then starts an ACTION_PICK intent.
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }
}
