/*
 * Checks the main screen after login against the test server: tabs and pager stay in sync and
 * EventBus events move the pager, results from other screens reload pages, a double back press
 * exits, the real-name prompt follows audit status, update offers are forced or optional, the
 * update service downloads and installs, and the weak-password dialog leads to a password change.
 * MainActivity registers with the process-wide default EventBus. Each test unregisters the
 * activities it built so a later test's events do not reach them. Server fields are changed
 * between builds to steer what the next screen loads.
 */
package feitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.config.AppPaths;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.UserAgreementActivity;
import cn.quaderex.feitu.activity.real.RealNameTwoActivity;
import cn.quaderex.feitu.activity.setting.ModifyPsdActivity;
import cn.quaderex.feitu.fragment.CloudImageFragment;
import cn.quaderex.feitu.fragment.CloudMedicalFragment;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.okhttp.download.DownloadClient;
import cn.quaderex.service.UpdateAppService;
import cn.quaderex.utils.event.ViewPagerEvent;
import cn.quaderex.view.ConfirmDialog;
import cn.quaderex.view.PwdWeakDialog;
import cn.quaderex.view.UpdateDialog;

import com.example.administrator.feituapp.R;
import com.google.android.material.tabs.TabLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    private MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment views are filled in after setup, so this waits until the "mine" page and
        // the study list both exist.
        waitFor(() -> activity.findViewById(R.id.mine_name) != null && activity.findViewById(R.id.study_list) != null);
        return activity;
    }

    private static Dialog shownDialog() {
        // Waits for a dialog that is both created and showing, since dialogs open after network
        // replies.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tabsAndPagerStayInStepAndEventsMoveThePager() throws Exception {
        // A user must be stored first, or the main screen would redirect to login, as LoginTest
        // shows.
        login("13800000001", "Abc12345");
        MainActivity activity = main();
        // the signature check stays in force: this build is not signed with the release key
        assertTrue(activity.isFinishing());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Five tabs with custom views, matching five pager pages in the same order.
        assertEquals(5, tabs.getTabCount());
        assertEquals(5, pager.getAdapter().getCount());
        String[] titles = {"云影像", "云医疗", "云胶片", "云AI", "我的"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        }
        // Selecting a tab moves the pager, and moving the pager selects the tab, so each direction
        // is checked once.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(4);
        assertEquals(4, tabs.getSelectedTabPosition());
        assertEquals("张医生", ((TextView) activity.findViewById(R.id.mine_name)).getText().toString());

        // Only events tagged with the image or medical fragment tag move the pager. An event with
        // any other tag leaves page 3 in place.
        EventBus.getDefault().post(new ViewPagerEvent(CloudImageFragment.EVENT_TAG, 1));
        assertEquals(1, pager.getCurrentItem());
        EventBus.getDefault().post(new ViewPagerEvent(CloudMedicalFragment.EVENT_TAG, 3));
        assertEquals(3, pager.getCurrentItem());
        EventBus.getDefault().post(new ViewPagerEvent("other", 0));
        assertEquals(3, pager.getCurrentItem());
        // The default bus is shared across tests, so the activity is unregistered before the test
        // ends.
        EventBus.getDefault().unregister(activity);
    }

    @Test
    public void backTwiceExitsAndResultsReachThePages() throws Exception {
        login("13800000001", "Abc12345");
        MainActivity activity = main();
        RecyclerView studies = activity.findViewById(R.id.study_list);
        // The test server starts this user with two studies.
        waitFor(() -> studies.getAdapter().getItemCount() == 2);
        server.users.get("13800000001").name = "张主任";
        server.users.get("13800000001").studies.remove(0);
        // Request 273 with RESULT_OK reloads the study list, as the count drops to 1 after the
        // server loses a study. Request 114 with result 179 reloads the user's name.
        activity.onActivityResult(273, Activity.RESULT_OK, null);
        waitFor(() -> studies.getAdapter().getItemCount() == 1);
        activity.onActivityResult(114, 179, null);
        waitFor(() -> "张主任".equals(((TextView) activity.findViewById(R.id.mine_name)).getText().toString()));

        // The second back press also finishes this unrelated activity, so exiting closes every
        // tracked activity, not only the main screen.
        Activity other = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(other.isFinishing());
        EventBus.getDefault().unregister(activity);
    }

    @Test
    public void realNamePromptFollowsTheState() throws Exception {
        // no update dialog that could arrive late over the prompt
        server.latestVersion = "V3.0";
        login("13800000001", "Abc12345");
        // The default user's status must not trigger the real-name prompt, so no ConfirmDialog may
        // be showing.
        EventBus.getDefault().unregister(main());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !(latest instanceof ConfirmDialog) || !latest.isShowing());

        // Each row gives mobile, password, the audit status to set on the server, and a phrase the
        // prompt must contain. Status 0 gives the not-submitted wording, while 5 and 1 both give
        // the not-approved wording.
        String[][] states = {{"13800000002", "abc123", "0", "未提交实名认证"}, {"13800000001", "Abc12345", "5", "未通过审核"}, {"13800000004", "123456", "1", "未通过审核"}};
        for (String[] state : states) {
            server.users.get(state[0]).auditingStatus = state[2];
            login(state[0], state[1]);
            MainActivity activity = main();
            Dialog dialog = shownDialog();
            assertTrue(dialog instanceof ConfirmDialog);
            assertTrue(((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString().contains(state[3]));
            dialog.findViewById(R.id.confirm_sure).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(RealNameTwoActivity.class.getName(), started.intent.getComponent().getClassName());
            // The prompt starts real-name entry for result with request code 114, the same code
            // that reloads the user info above.
            assertEquals(114, started.requestCode);
            assertNotNull((RealEntity) started.intent.getSerializableExtra("RealEntity"));
            EventBus.getDefault().unregister(activity);
        }
    }

    @Test
    public void updateIsOfferedForcedOrNot() throws Exception {
        // newer by number, though older as text
        server.latestVersion = "V10.0";
        login("13800000001", "Abc12345");
        MainActivity activity = main();
        UpdateDialog dialog = (UpdateDialog) shownDialog();
        assertEquals("发现新版本 V10.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        // A visible cancel button means the update is optional. Confirming starts UpdateAppService
        // with the offered version.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_cancel).getVisibility());
        dialog.findViewById(R.id.update_sure).performClick();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), service.getComponent().getClassName());
        assertEquals("V10.0", service.getStringExtra("version"));
        EventBus.getDefault().unregister(activity);

        // A minimum version above the installed V3.0, the version sent in the request header,
        // forces the update: cancel is hidden and the dialog cannot be cancelled.
        server.minVersion = "V3.1";
        activity = main();
        dialog = (UpdateDialog) shownDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        EventBus.getDefault().unregister(activity);

        server.latestVersion = "V3.0";
        // Clears the dialog record so that only dialogs from this screen count. The sleep and the
        // empty wait give the version check time to answer before the test asserts that nothing
        // appeared.
        ShadowDialog.reset();
        activity = main();
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        EventBus.getDefault().unregister(activity);
    }

    @Test
    public void updateServiceDownloadsWithProgressAndInstalls() throws Exception {
        Intent intent = new Intent().putExtra("version", "V3.1").putExtra("url", server.baseUrl() + "app/feitu_V3.1.apk");
        UpdateAppService service = Robolectric.buildService(UpdateAppService.class, intent).create().startCommand(0, 1).get();
        File apk = new File(AppPaths.DOWNLOAD_DIR, "feitu_V3.1.apk");
        // Waits until the install intent is queued, which happens only after the download
        // finishes.
        waitFor(() -> shadowOf(AppController.getInstance()).peekNextStartedActivity() != null);
        // The served file is 64 KiB, so the whole of it must be on disk.
        assertEquals(64 * 1024, apk.length());
        Intent install = shadowOf(AppController.getInstance()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's FileProvider authority as a content URI.
        assertEquals("cn.quaderex.feitu.fileprovider", install.getData().getAuthority());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification shows the final progress value, 100.
        assertEquals(100, shadowOf(manager).getAllNotifications().get(0).extras.getInt("android.progress"));
        // a resumed download asks for the rest only
        try (Response rest = new DownloadClient((read, length, done) -> { }).download(intent.getStringExtra("url"), 1000).execute()) {
            // Starting at offset 1000 leaves 65536 - 1000 = 64536 bytes.
            assertEquals(64 * 1024 - 1000, rest.body().bytes().length);
        }
    }

    @Test
    public void weakPasswordDialogLeadsToPasswordChange() throws Exception {
        login("13800000002", "abc123");
        // Setting the global flag directly makes the main screen show the weak-password dialog.
        AppController.weakPassword = true;
        MainActivity activity = main();
        PwdWeakDialog dialog = null;
        // Other dialogs, such as the update or real-name prompts, may also be showing, so the
        // shown dialogs are searched for this type.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof PwdWeakDialog) {
                dialog = (PwdWeakDialog) shown;
            }
        }
        assertNotNull(dialog);
        dialog.findViewById(R.id.confirm_sure).performClick();
        // Confirming clears the global flag, so the dialog does not come back.
        assertFalse(AppController.weakPassword);
        Intent next = null;
        // Drains every queued start and keeps the one for ModifyPsdActivity, since other screens
        // may have been started in between.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            next = started.getComponent().getClassName().equals(ModifyPsdActivity.class.getName()) ? started : next;
        }
        EventBus.getDefault().unregister(activity);
        ModifyPsdActivity modify = launch(next);
        ((EditText) modify.findViewById(R.id.modify_old_password)).setText("wrong1");
        ((EditText) modify.findViewById(R.id.modify_new_password)).setText("Abc98765");
        ((EditText) modify.findViewById(R.id.modify_confirm_password)).setText("Abc98765");
        modify.findViewById(R.id.modify_submit).performClick();
        // A wrong old password is rejected by the server with a toast, and the screen stays open.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) modify.findViewById(R.id.modify_old_password)).setText("abc123");
        // With the right old password the change succeeds, the screen finishes and the server
        // stores the new password.
        modify.findViewById(R.id.modify_submit).performClick();
        waitFor(modify::isFinishing);
        assertEquals("Abc98765", server.users.get("13800000002").password);
    }
}
