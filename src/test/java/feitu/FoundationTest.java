/*
 * Exercises shared app pieces under Robolectric: the notify and crisis dialogs' button callbacks
 * and input checks, the two-level API permission store and how it persists in shared preferences,
 * error-code mapping and the error dialog flow, the Retrofit client's headers against the test
 * server, and the Search entity's defaults and Parcel round trip. Tests that need a signed-in user
 * call the base class's login helper first. Tests that need a window build a throwaway host
 * activity. The test server from the base class answers every network call.
 */
package feitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.quaderex.api.ApiClient;
import cn.quaderex.api.ApiService;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.dialog.ShowNotifyDialog;
import cn.quaderex.feitu.dialog.crisis.CrisisInputDialog;
import cn.quaderex.feitu.dialog.crisis.CrisisPhoneDialog;
import cn.quaderex.feitu.dialog.crisis.CrisisTipDialog;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.CheckEntity;
import cn.quaderex.model.entity.Search;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.okhttp.PinnedHttpClient;
import cn.quaderex.okhttp.error.ErrorHandler;
import cn.quaderex.prefs.SharedPrefsUtil;
import cn.quaderex.view.DialogActivity;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import retrofit2.Retrofit;

public class FoundationTest extends AppTestBase {

    /**
     * Runs create, start and resume, so dialogs get a live window context. Each call builds a new
     * activity, so dialogs in one test may sit on different hosts.
     */
    private AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void notifyAndCrisisDialogsReportTheirButtons() {
        // Every listener appends to this single list, so the final assertion checks both which
        // callbacks fired and their order.
        List<String> heard = new ArrayList<>();
        ShowNotifyDialog notify = new ShowNotifyDialog(host(), R.style.FullBaseDialog);
        notify.setListener(() -> heard.add("dismissed"));
        notify.showMessage("报告已发送");
        assertEquals("报告已发送", ((TextView) notify.findViewById(R.id.notify_l)).getText().toString());
        // Submit closes the dialog and fires the dismiss listener, which gives the first expected
        // entry.
        notify.findViewById(R.id.submit_btn).performClick();

        // Sure, back and cancel each close the dialog, so it is shown again before every click.
        // Three clicks yield only two input entries, so one of them closes the dialog without
        // calling the listener.
        CrisisInputDialog input = new CrisisInputDialog(host());
        input.setListener(confirm -> heard.add("input " + confirm));
        input.show();
        input.findViewById(R.id.crisis_input_sure).performClick();
        input.show();
        input.findViewById(R.id.crisis_input_back).performClick();
        input.show();
        input.findViewById(R.id.crisis_input_cancle).performClick();
        assertEquals(Arrays.asList("dismissed", "input true", "input false"), heard);
        // After the last click the dialog stays closed, because nothing shows it again.
        assertFalse(input.isShowing());
    }

    @Test
    public void crisisPhoneDialogChecksTheList() {
        List<String> results = new ArrayList<>();
        CrisisPhoneDialog dialog = new CrisisPhoneDialog(host());
        // Each callback is stored as state and phones joined by a colon. The expected values show
        // phones arriving as one comma-joined string, which is empty when the dialog is dismissed.
        dialog.setListener((state, phones) -> results.add(state + ":" + phones));
        dialog.show();
        EditText edit = dialog.findViewById(R.id.crisis_send_edit);
        // Confirming with an empty field keeps the dialog open. It also swaps the edit box to an
        // error background, which the pixel sample below records.
        dialog.findViewById(R.id.crisis_send_sure).performClick();
        assertTrue(dialog.isShowing());
        // One pixel of the background bitmap is read in the error state and again after typing.
        // The test only needs them to differ, which shows that editing the text restores the
        // normal background.
        int red = ((BitmapDrawable) edit.getBackground()).getBitmap().getPixel(1, 1);
        edit.setText("13800000001;1234");
        int normal = ((BitmapDrawable) edit.getBackground()).getBitmap().getPixel(1, 1);
        assertTrue(red != normal);
        // A list with the entry "1234" is rejected. The dialog stays open and the listener is not
        // called.
        dialog.findViewById(R.id.crisis_send_sure).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
        // Numbers split by semicolons are accepted even with a trailing semicolon. The empty last
        // piece is dropped, and the listener receives the two numbers joined by a comma.
        edit.setText("13800000001;13900000002;");
        dialog.findViewById(R.id.crisis_send_sure).performClick();
        assertFalse(dialog.isShowing());
        // Reopening and dismissing without confirming reports false with an empty phone string,
        // the second expected result.
        dialog.show();
        dialog.dismiss();
        assertEquals(Arrays.asList("true:13800000001,13900000002", "false:"), results);
    }

    @Test
    public void crisisTipColoursTheKeyword() {
        List<Boolean> answers = new ArrayList<>();
        CrisisTipDialog dialog = new CrisisTipDialog(host());
        dialog.setListener(answers::add);
        dialog.show();
        dialog.showKeyword("气胸");
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.crisis_tip_title)).getText();
        // Spans covering offsets 9 to 10 are fetched, and the last one is checked, because other
        // colour spans may overlap that range. It ends at 11, so the two-character keyword fills
        // offsets 9 and 10.
        ForegroundColorSpan[] spans = text.getSpans(9, 10, ForegroundColorSpan.class);
        assertEquals(host().getResources().getColor(R.color.verify_red), spans[spans.length - 1].getForegroundColor());
        assertEquals(11, text.getSpanEnd(spans[spans.length - 1]));
        // Sure reports true exactly once, so the listener list holds a single answer.
        dialog.findViewById(R.id.crisis_tip_sure).performClick();
        assertEquals(Arrays.asList(true), answers);
    }

    @Test
    public void apiAuthoritySavesReloadsAndLooksUp() throws Exception {
        // No user info has been saved yet, so the QC-doctor check starts out false.
        assertFalse(ApiAuthority.getQcDoctorPermission());
        UserInfoBean user = login("13800000001", "Abc12345");
        // Loads the signed-in user's authorised functions. First-level permissions are keyed by
        // integer ids and second-level ones by dotted names such as studies.list; ids and names
        // missing from the data read as false.
        ApiAuthority.setApiAuthority(user.getAuthorizeFuncs());
        assertTrue(ApiAuthority.getFirstApiPermission(12));
        assertTrue(ApiAuthority.getFirstApiPermission(7));
        assertFalse(ApiAuthority.getFirstApiPermission(8));
        assertTrue(ApiAuthority.getSecondApiPermission("studies.list"));
        assertFalse(ApiAuthority.getSecondApiPermission("studies.delete"));
        // Saving, then clearing, then reloading shows that the permissions survive through
        // preferences, not only in memory.
        ApiAuthority.saveToLocal();
        ApiAuthority.clearApiAuthority();
        assertFalse(ApiAuthority.getFirstApiPermission(12));
        ApiAuthority.initFromLocal();
        assertTrue(ApiAuthority.getSecondApiPermission("studies.list"));

        // the first-level map wins over the test map
        SharedPrefsUtil.put("user_api_authority_first", "{\"12\":false}");
        SharedPrefsUtil.put("user_api_authority_test", "{\"12\":true,\"30\":true}");
        // After the reload, id 12 reads false from the first-level map although the test map says
        // true. Id 30, which only the test map holds, is still granted, so the two maps are merged
        // with the first-level map taking precedence.
        ApiAuthority.initFromLocal();
        assertFalse(ApiAuthority.getFirstApiPermission(12));
        assertTrue(ApiAuthority.getFirstApiPermission(30));

        // The QC-doctor flag comes from the saved user info, not from the permission maps. It
        // turns true only once a user with setQcDoctor(true) has been saved.
        assertFalse(ApiAuthority.getQcDoctorPermission());
        user.setQcDoctor(true);
        UserShared.saveUserInfo(AppController.getInstance(), user);
        assertTrue(ApiAuthority.getQcDoctorPermission());
    }

    @Test
    public void errorHandlerMapsCodesAndOpensDialog() throws Exception {
        // Parallel arrays: codes[i] must map to types[i], and -1 is the result for a code with no
        // mapping. Each code is passed as the assertion message, so a failure names the code.
        String[] codes = {"N9999", "N5000", "N0000", "E0012", "N0004", "N0005", "N0003", "E0102"};
        int[] types = {0, 1, 1, 5, 4, 5, 3, -1};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], types[i], ErrorHandler.errorCodeToType(codes[i]));
        }
        // showError starts DialogActivity from the application context. The intent carries the
        // type under CODE and the matching text under MESSAGE. Type 5, which both E0012 and N0005
        // map to, gives the real-name review message.
        ErrorHandler.showError(5);
        Intent intent = shadowOf(AppController.getInstance()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("CODE", -1));
        assertEquals("您提交的实名认证正在审核中", intent.getStringExtra("MESSAGE"));

        // Signs a user in first, so the relogin path below has a mobile number to pass on.
        login("13800000002", "abc123");
        ErrorHandler.showError(1);
        // Launches the dialog activity from the intent that showError queued, so its layout is
        // really inflated.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, shadowOf(AppController.getInstance()).getNextStartedActivity()).setup().get();
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Confirming type 1, the type that N5000 and N0000 map to, opens the login screen with the
        // stored mobile under KEY_MOBILE.
        dialog.findViewById(R.id.dialog_sure).performClick();
        Intent login = shadowOf(dialog).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000002", login.getStringExtra(DialogActivity.KEY_MOBILE));

        // JsonSyntaxException extends Gson's JsonParseException, so the handler has to test the
        // subclass first for these two cases to get different messages. The timeout message also
        // begins with a space, and the match is exact.
        assertEquals("网络无法连接", ErrorHandler.toErrorInfo(new UnknownHostException()).getMessage());
        assertEquals(" 连接服务器失败，请检查网络", ErrorHandler.toErrorInfo(new SocketTimeoutException()).getMessage());
        assertEquals("响应数据格式错误", ErrorHandler.toErrorInfo(new JsonSyntaxException("x")).getMessage());
        assertEquals("网络超时,请稍后重试!", ErrorHandler.toErrorInfo(new JsonParseException("x")).getMessage());
    }

    @Test
    public void apiServiceReachesServerWithVersion() throws Exception {
        // validateEagerly makes Retrofit parse every ApiService method when create runs, so a
        // malformed annotation fails here, not on first use.
        new Retrofit.Builder().baseUrl(server.baseUrl()).validateEagerly(true).build().create(ApiService.class);
        // The shared client points at the test server, and the body is read raw so the JSON can be
        // checked as text.
        String body = ApiClient.get().getAppUpgradeInfo().execute().body().string();
        assertTrue(body, body.contains("\"upOperation\":1"));
        // The server keeps the headers of the last request it received. Both version and platform
        // must be present on an ordinary API call.
        assertEquals("V3.0", server.lastHeaders.getFirst("version"));
        assertEquals("android", server.lastHeaders.getFirst("platform"));
        assertNotNull(PinnedHttpClient.client.sslSocketFactory());
    }

    @Test
    public void searchDefaultsAndParcelRoundTrip() {
        Search search = new Search();
        // Today's date in the slash format that Search uses for its default begin and end dates.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals(today, search.getBeginDate());
        // A blank end date counts as unset, so the getter falls back to today.
        search.setEndDate("  ");
        assertEquals(today, search.getEndDate());
        // The overload returns its argument while no begin date has been set. The today default
        // belongs only to the no-argument getter.
        assertEquals("fallback", search.getBeginDate("fallback"));
        // Diagnosis status defaults to "-1", and setting null brings that default back.
        assertEquals("-1", search.getDiagnosisStatus());
        search.setDiagnosisStatus(null);
        assertEquals("-1", search.getDiagnosisStatus());
        // Slashes in the modality string are turned into commas, so "CT/MR" reads back as "CT,MR".
        search.setModality("CT/MR");
        assertEquals("CT,MR", search.getModality());

        // Fills one field of each kind: plain strings, a CheckEntity list, a hospital list, an
        // area name paired with a hospital, and a string list. The parcel then has to carry all of
        // them.
        search.setPatNo("P1");
        search.setBeginDate("2026/01/01");
        search.setModalityList(Arrays.asList(new CheckEntity("CT", true)));
        search.setSelectedHospitals(Arrays.asList(new SearchHospitalBean("H001", "示例人民医院")));
        search.setAreaHospital("华东", new SearchHospitalBean("H002", "示例二院"));
        search.setPatSection(Arrays.asList("放射科"));
        search.setAdtDoctorName("王");
        Parcel parcel = Parcel.obtain();
        search.writeToParcel(parcel, 0);
        // The parcel must be rewound to offset 0 before reading, or the read would start at the
        // end of the written data.
        parcel.setDataPosition(0);
        Search copy = Search.CREATOR.createFromParcel(parcel);
        // Both toString outputs are compared after "@" and the word that follows are removed.
        // Nested objects print identity hashes, which differ between original and copy.
        assertEquals(search.toString().replaceAll("@\\w+", ""), copy.toString().replaceAll("@\\w+", ""));
        assertEquals("CT", copy.getModalityList().get(0).getName());
        assertTrue(copy.getModalityList().get(0).isChecked());
        assertEquals("示例人民医院", copy.getSelectedHospitals().get(0).getHospitalName());
        assertEquals("H002", copy.getAreaHospital().getHospitalCode());
        // A field that was never set must still be null after the round trip, so null strings must
        // be written in a form the parcel reader restores as null.
        assertNull(copy.getPatName());
    }
}
