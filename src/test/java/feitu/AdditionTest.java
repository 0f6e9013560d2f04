/*
 * Robolectric tests of the attachments screen reached from MainActivity's study list.
 * mainWithStudies logs in against the test server and waits for two studies to load.
 * openFirstStudy clicks the first row and launches the AdditionActivity that the click started.
 * pick drives the album route with the read permission already granted, and pickedImage supplies a
 * real PNG file for it. The tests then check the list, edit mode, uploads, server errors,
 * permission prompts and the field settings dialog, through view ids and server state.
 */
package feitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.activity.AdditionActivity;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.dialog.PatientInfoSettingDialog;
import cn.quaderex.feitu.view.ImagePreviewDialog;
import cn.quaderex.qrcode.PermissionDialog;
import cn.quaderex.view.PwdWeakDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.feituapp.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AdditionTest extends AppTestBase {

    private MainActivity mainWithStudies() throws Exception {
        server.latestVersion = "V3.0";
        login("13800000001", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unregistering stops EventBus events posted during the test from reaching the activity.
        EventBus.getDefault().unregister(main);
        // Waits until the network reply has filled the list with the two studies.
        waitFor(() -> main.findViewById(R.id.study_list) != null
                && ((RecyclerView) main.findViewById(R.id.study_list)).getAdapter().getItemCount() == 2);
        RecyclerView list = main.findViewById(R.id.study_list);
        // Robolectric lays nothing out by itself; without measure and layout,
        // findViewHolderForAdapterPosition finds no bound rows and returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return main;
    }

    private AdditionActivity openFirstStudy() throws Exception {
        MainActivity main = mainWithStudies();
        ((RecyclerView) main.findViewById(R.id.study_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent carries the first study as a SeriesEntity extra.
        assertEquals("S000101", ((SeriesEntity) intent.getSerializableExtra("studyEntity")).getStudyUuid());
        AdditionActivity activity = launch(intent);
        // Waits until the most recently shown dialog has closed before the test touches the
        // screen.
        waitFor(() -> !activity.findViewById(R.id.tvPatName).toString().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static Uri pickedImage(String name) throws Exception {
        // The nanoTime suffix keeps files from repeated calls apart in the shared temp folder.
        File file = new File(System.getProperty("java.io.tmpdir"), name + System.nanoTime() + ".png");
        // A 2000 by 1600 bitmap, filled blue and saved losslessly as PNG, gives the app a real
        // image file to process.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks an image from the album as a user does: add tile, album, the picker's answer. */
    private static void pick(AdditionActivity activity, Uri image) {
        // Granting first skips the explanation dialog that addingAsksForPermissionThenPicks goes
        // through. The next line clicks the first child of position 0, which is the add tile even
        // once images exist, and the chooser's first item is then taken.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ((ViewGroup) imageList(activity).findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Takes the intent that the album choice started and answers it with the image URI as a
        // successful result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
    }

    private static RecyclerView imageList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvImageList);
        // Laid out again on every call, so rows added or removed since the last call are bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void studyListOpensAttachmentsThatLoadEmpty() throws Exception {
        AdditionActivity activity = openFirstStudy();
        assertEquals("陈小明", ((TextView) activity.findViewById(R.id.tvPatName)).getText().toString());
        assertEquals("胸部", ((TextView) activity.findViewById(R.id.tvStudyPart)).getText().toString());
        // Without attachments the empty hint shows and the edit button is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.right_btn).getVisibility());
        // only the add tile
        assertEquals(1, imageList(activity).getAdapter().getItemCount());
    }

    @Test
    public void uploadEditCancelAndSave() throws Exception {
        AdditionActivity activity = openFirstStudy();
        // Each pick adds one image: after "a" the list holds the image plus the add tile, 2 items;
        // after "b" it holds 3.
        for (String name : new String[]{"a", "b"}) {
            pick(activity, pickedImage(name));
            int expected = name.equals("a") ? 1 : 2;
            waitFor(() -> activity.findViewById(R.id.right_btn).getVisibility() == View.VISIBLE
                    && imageList(activity).getAdapter().getItemCount() == expected + 1);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
        View edit = activity.findViewById(R.id.right_btn);
        // Edit mode drops the add tile, leaving the 2 images.
        edit.performClick();
        RecyclerView list = imageList(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // Removing the first image in edit mode leaves 1 item.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addition_remove).performClick();
        assertEquals(1, imageList(activity).getAdapter().getItemCount());
        // Back leaves edit mode without saving: both images and the add tile return, 3 items.
        activity.findViewById(R.id.back_btn).performClick();
        assertEquals(3, imageList(activity).getAdapter().getItemCount());

        edit.performClick();
        imageList(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addition_remove).performClick();
        // After a removal the edit button stays shown and reads the save label.
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("保存", ((TextView) edit).getText().toString());
        // Saving uploads the change; the server then keeps one attachment for S000101, and the
        // button returns to the edit label.
        edit.performClick();
        waitFor(() -> server.keptAdditions("S000101") != null && server.keptAdditions("S000101").size() == 1);
        waitFor(() -> "编辑".equals(((TextView) edit).getText().toString()));
        byte[] stored = server.file(server.keptAdditions("S000101").get(0));
        // compressed to JPEG at half size
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);

        // Outside edit mode the add tile comes first, so position 1 is the kept image; clicking it
        // opens the preview.
        imageList(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePreviewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverErrorOffersReload() throws Exception {
        mainWithStudies();
        // Fields for a study the server does not know; Gson turns the map into a SeriesEntity by
        // field name.
        Map<String, String> fields = new HashMap<>();
        fields.put("hospitalCode", "H001");
        fields.put("studyUuid", "S-NEW");
        fields.put("patName", "新病人");
        SeriesEntity unknown = new Gson().fromJson(new Gson().toJson(fields), SeriesEntity.class);
        AdditionActivity activity = launch(new Intent().setClassName("com.example.administrator.feituapp", AdditionActivity.class.getName())
                .putExtra("studyEntity", unknown).putExtra("can_edit", true));
        // The server's error appears in a PwdWeakDialog that shows its message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PwdWeakDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("检查不存在", ((TextView) error.findViewById(R.id.confirm_message)).getText().toString());
        Map<String, Object> study = new HashMap<>(fields);
        study.put("hospitalName", "示例人民医院");
        // The study is added to the user's list on the server before the retry, so the reload that
        // sure triggers succeeds and shows the empty attachment state.
        server.users.get("13800000001").studies.add(study);
        error.findViewById(R.id.confirm_sure).performClick();
        waitFor(() -> activity.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addingAsksForPermissionThenPicks() throws Exception {
        AdditionActivity activity = openFirstStudy();
        ((ViewGroup) imageList(activity).findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        // The add tile was clicked without the read permission, so choosing the album shows an
        // explanation dialog, whose sure button requests the permission with code 1001.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        PermissionDialog explain = (PermissionDialog) ShadowDialog.getLatestDialog();
        explain.findViewById(R.id.sureBtn).performClick();
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Robolectric does not deliver the permission result itself, so the callback is called by
        // hand; with the grant in place the picker starts with request code 9162.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(9162, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // The second chooser item goes through its own explanation dialog and asks with code 1000.
        shadowOf(chooser).clickOnItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void listFieldSettingHidesAField() throws Exception {
        MainActivity main = mainWithStudies();
        main.findViewById(R.id.study_setting).performClick();
        PatientInfoSettingDialog dialog = (PatientInfoSettingDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.set_sex)).setChecked(false);
        // With the sex box unchecked, saving should hide that field in every row while age stays
        // visible.
        dialog.findViewById(R.id.clickSaveBtn).performClick();
        RecyclerView list = main.findViewById(R.id.study_list);
        // Laid out again so the first row is rebound with the new setting.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.study_pat_sex).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.study_pat_age).getVisibility());
        assertNotNull(((TextView) row.findViewById(R.id.study_no)).getText());
    }
}
