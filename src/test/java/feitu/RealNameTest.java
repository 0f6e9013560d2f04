/*
 * Exercises the real-name verification screens and the avatar screen against the test server.
 * Images arrive through a simulated album pick followed by an android-crop step, and the tests
 * check which slot shows which bitmap, what the server stores, and how results travel back.
 * Picture widths mark an image's source: 80 for a server upload, 800 for a crop output, 1000 for
 * the raw pick. Result code 179 travels from RealNameThreeActivity back through the second screen,
 * and the main screen's mine tab reads auditing state and avatar from the server.
 */
package feitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quaderex.api.ApiClient;
import cn.quaderex.config.RefreshNotifier;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.real.PersonPhotoActivity;
import cn.quaderex.feitu.activity.real.RealNameThreeActivity;
import cn.quaderex.feitu.activity.real.RealNameTwoActivity;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class RealNameTest extends AppTestBase {

    /**
     * Solid red, which the avatar test later checks at a pixel to confirm the uploaded picture
     * came back.
     */
    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static Uri writeTo(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Album pick then crop, answered as the picker and android-crop answer. */
    private static void pickAndCrop(Activity activity, int cropResult, Intent cropAnswer) throws Exception {
        // Storage is granted first, then item 0 of the latest chooser dialog is taken, which these
        // screens answer by starting the album picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The pick is 1000 by 700, unlike the 800 by 600 crop output, so a later width of 800
        // proves the screen shows the cropped file.
        Uri picked = writeTo(new File(activity.getCacheDir(), "picked.png"), picture(1000, 700));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop intent names its own output Uri, and the test writes the cropped picture there
        // before answering.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeTo(new File(output.getPath()), picture(800, 600));
        // With no answer given, a normal result carrying the same output Uri; otherwise the
        // caller's intent, as in the crop-error case.
        shadowOf(activity).receiveResult(crop, cropResult, cropAnswer == null ? new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output) : cropAnswer);
    }

    private String upload() throws Exception {
        // Uploads an 80 by 60 picture and returns the storage key found at result.key in the
        // reply.
        String body = ApiClient.uploadBitmap(picture(80, 60), "idcard").execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result").get("key").getAsString();
    }

    @Test
    public void realNameLoadsKeysUploadsSlotsAndSubmits() throws Exception {
        login("13800000001", "Abc12345");
        // The front key is set on the server user before the second login, so the returned user
        // carries it and RealEntity.from opens the screen with the front slot already filled.
        String front = upload();
        server.users.get("13800000001").idCardFrontKey = front;
        UserInfoBean user = login("13800000001", "Abc12345");
        Intent intent = new Intent().setClassName("com.example.administrator.feituapp", RealNameTwoActivity.class.getName())
                .putExtra("RealEntity", RealEntity.from(user));
        ActivityController<RealNameTwoActivity> controller = Robolectric.buildActivity(RealNameTwoActivity.class, intent).setup();
        RealNameTwoActivity activity = controller.get();
        ImageView frontView = activity.findViewById(R.id.id_card_front);
        // The front slot loads the uploaded image from the server, so this waits for the 80-wide
        // bitmap.
        waitFor(() -> frontView.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) frontView.getDrawable()).getBitmap().getWidth() == 80);

        activity.findViewById(R.id.next_step).performClick();
        // Next step checks slots in order and stops at the first empty one with a dialog naming
        // it.
        assertEquals("请上传身份证背面", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        activity.findViewById(R.id.id_card_behind).performClick();
        pickAndCrop(activity, Activity.RESULT_OK, null);
        ImageView backView = activity.findViewById(R.id.id_card_behind);
        waitFor(() -> ((BitmapDrawable) backView.getDrawable()).getBitmap().getWidth() == 800);
        activity.findViewById(R.id.next_step).performClick();
        assertEquals("请上传医生从业资格证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Slot three still shows a 64-wide bitmap, not a picked image.
        assertEquals(64, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.id_card_three)).getDrawable()).getBitmap().getWidth());

        for (int slot : new int[]{R.id.id_card_three, R.id.id_card_four}) {
            activity.findViewById(slot).performClick();
            pickAndCrop(activity, Activity.RESULT_OK, null);
            waitFor(() -> ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap().getWidth() == 800);
        }
        activity.findViewById(R.id.next_step).performClick();
        Intent three = waitForStarted(activity);
        assertEquals(RealNameThreeActivity.class.getName(), three.getComponent().getClassName());
        // Submitting sets auditing status 2, keeps the preloaded front key instead of replacing
        // it, and stores a file under postiontitleKey.
        assertEquals("2", server.users.get("13800000001").auditingStatus);
        assertEquals(front, server.users.get("13800000001").idCardFrontKey);
        assertNotNull(server.file(server.users.get("13800000001").postiontitleKey));

        RealNameThreeActivity page = launch(three);
        page.findViewById(R.id.real_name_done).performClick();
        // Done finishes the third screen with 179; replaying that into the second screen must make
        // it finish with the same code.
        assertEquals(179, shadowOf(page).getResultCode());
        shadowOf(activity).receiveResult(three, 179, null);
        assertEquals(179, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void realNameWithoutEntitySubmitsAndAvatarShotOutlivesRecreation() throws Exception {
        login("13800000002", "abc123");
        // No RealEntity extra, so all four slots start empty and each must be filled before next
        // step submits.
        RealNameTwoActivity activity = Robolectric.buildActivity(RealNameTwoActivity.class).setup().get();
        for (int slot : new int[]{R.id.id_card_front, R.id.id_card_behind, R.id.id_card_three, R.id.id_card_four}) {
            activity.findViewById(slot).performClick();
            pickAndCrop(activity, Activity.RESULT_OK, null);
            waitFor(() -> ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap().getWidth() == 800);
        }
        activity.findViewById(R.id.next_step).performClick();
        assertEquals(RealNameThreeActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals("2", server.users.get("13800000002").auditingStatus);

        ActivityController<PersonPhotoActivity> controller = Robolectric.buildActivity(PersonPhotoActivity.class).setup();
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().findViewById(R.id.right_btn).performClick();
        // Item 1 starts the camera with an output Uri for the shot.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri shot = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Recreation happens before the camera answers, so the new instance must still hold the
        // shot Uri; the result under request 101 carries no data, and the screen must pass the
        // kept Uri on as the data of its next intent.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(shot, shadowOf(controller.get()).getNextStartedActivity().getData());
    }

    @Test
    public void mineShowsStateAndAvatarUploadRefreshesIt() throws Exception {
        server.latestVersion = "V3.0";
        login("13800000001", "Abc12345");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        EventBus.getDefault().unregister(main);
        waitFor(() -> main.findViewById(R.id.mine_state) != null);
        assertEquals("已认证", ((TextView) main.findViewById(R.id.mine_state)).getText().toString());
        main.findViewById(R.id.mine_avatar).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonPhotoActivity.class.getName(), photo.getComponent().getClassName());

        PersonPhotoActivity activity = launch(photo);
        activity.findViewById(R.id.right_btn).performClick();
        // Answered as an android-crop failure, result 404 with a Throwable under error; the screen
        // shows its message and uploads nothing.
        pickAndCrop(activity, 404, new Intent().putExtra("error", new RuntimeException("无法裁剪该图片")));
        assertEquals("无法裁剪该图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(server.users.get("13800000001").photoKey);

        activity.findViewById(R.id.right_btn).performClick();
        pickAndCrop(activity, Activity.RESULT_OK, null);
        // A successful crop uploads the avatar, stores its key on the server and in UserShared,
        // and raises the refresh flag.
        waitFor(RefreshNotifier::isRefresh);
        String key = server.users.get("13800000001").photoKey;
        assertNotNull(server.file(key));
        assertEquals(key, UserShared.getUserInfo(activity).getPhotoKey());

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(4);
        // Showing the page at index 4 consumes the flag and reloads the avatar, which must come
        // back red, with margins for scaling and compression.
        waitFor(() -> !RefreshNotifier.isRefresh());
        ImageView avatar = main.findViewById(R.id.mine_avatar);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(10, 10)) > 200
                && Color.green(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(10, 10)) < 50);
        // Only the server's state name changes; replaying 179 under request 114 makes the main
        // screen fetch and show it.
        server.users.get("13800000001").auditingStatusName = "审核中";
        main.onActivityResult(114, 179, null);
        waitFor(() -> "审核中".equals(((TextView) main.findViewById(R.id.mine_state)).getText().toString()));
    }
}
