/*
 * Runs the home screen once the user is logged in. It sends unlogged users to LoginActivity. It
 * shows five fragments in a pager kept in sync with a tab bar. It prompts for the real-name check
 * from the stored user state, and shows a weak-password dialog on resume. The update check goes
 * from MainPresenterImpl to onUpdateChecked, then UpdateDialogTask on the UI thread, then
 * UpdateConfirmCallback, and finally startUpdateService. ViewPagerEvent posts from two fragments
 * switch pages over EventBus. Pressing back twice within two seconds exits the app.
 */
package cn.quaderex.feitu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.utils.AppExitManager;
import cn.quaderex.common2.utils.AppLog;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.activity.real.RealNameTwoActivity;
import cn.quaderex.feitu.activity.setting.ModifyPsdActivity;
import cn.quaderex.feitu.adapter.HomePagerAdapter;
import cn.quaderex.feitu.fragment.CloudAiFragment;
import cn.quaderex.feitu.fragment.CloudFilmFragment;
import cn.quaderex.feitu.fragment.CloudImageFragment;
import cn.quaderex.feitu.fragment.CloudMedicalFragment;
import cn.quaderex.feitu.fragment.GlobalState;
import cn.quaderex.feitu.fragment.MineFragment;
import cn.quaderex.feitu.mvp.presenter.MainPresenterImpl;
import cn.quaderex.feitu.auth.MainView;
import cn.quaderex.feitu.presenter.contract.MainPresenter;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.dialog.AppSignatureUtils;
import cn.quaderex.helper.ToastUtils;
import cn.quaderex.listener.ConfirmListener;
import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.service.UpdateAppService;
import cn.quaderex.utils.event.ViewPagerEvent;
import cn.quaderex.view.ConfirmDialog;
import cn.quaderex.view.CustomViewPager;
import cn.quaderex.view.PwdWeakDialog;
import cn.quaderex.view.UpdateDialog;

import com.example.administrator.feituapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements MainView {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The order added in setupTabs must match the tab order: 0 image, 1 medical, 2 film, 3 AI, 4
     * mine.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MainPresenter mainPresenter;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;

    private CloudMedicalFragment cloudMedicalFragment;

    /**
     * 个人中心界面
     */
    private MineFragment mineFragment;


    /**
     * 图像界面
     */
    private CloudImageFragment cloudImageFragment = new CloudImageFragment();

    /**
     * 影像界面
     */
    private CloudFilmFragment cloudFilmFragment;


    private CloudAiFragment cloudAiFragment;

    private PwdWeakDialog pwdWeakDialog;

    public static int currentIndex;

    private long lastBackPressTime;

    /**
     * Package-private so UpdateDialogTask can create it once and reuse it across update checks.
     */
    UpdateDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //每次重新登录重置为0
        GlobalState.loginCount = 0;
        //没有登录，跳转至登录界面
        if (!UserShared.isLogin(this)) {
            // Returns right after finishing, so no tabs, EventBus registration, dialogs or update
            // check are set up for a logged-out user.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        //初始化权限
        ApiAuthority.initFromLocal();
        initView();
        cloudMedicalFragment = new CloudMedicalFragment();
        mineFragment = new MineFragment();
        cloudFilmFragment = new CloudFilmFragment();
        cloudAiFragment = new CloudAiFragment();
        setupTabs();
        EventBus.getDefault().register(this);
        UserShared.getUserInfo(this);
        String userState = UserShared.getUserState();
        // "1" or "5" shows the failed-review text and "0" shows the not-submitted text. Any other
        // state shows no dialog.
        if ("1".equals(userState) || "5".equals(userState)) {
            final String reason = "实名认证未通过审核，\n请核对信息后，\n进行重新认证";
            showRealNameDialog(reason);
        } else if ("0".equals(userState)) {
            final String reason = "您的账户未提交实名认证，\n将影响功能使用，\n建议您前往认证";
            showRealNameDialog(reason);
        }

        mainPresenter = new MainPresenterImpl(this);
        mainPresenter.checkUpdate();
        // 签名不符时关闭界面
        String signature = AppSignatureUtils.getSignature(this);
        if (!signature.equals("53:C9:79:0C:56:44:34:26:79:A8:E1:A3:B1:BC:69:CE:24:DC:6E:5B")) {
            finish();
        }
    }

    private void initView() {
        viewPager = findViewById(R.id.view_pager);
    }


    private String getTabTitle(int resId) {
        return getResources().getString(resId);
    }

    private TabLayout.Tab createTab(TabLayout.Tab tab, int resId, int img) {
        //菜单选项标题
        String title = getTabTitle(resId);
        // A custom tab view is inflated so the icon can sit above the title as a top compound
        // drawable.
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
        TextView titleView = tabIndicator.findViewById(R.id.tab_title);
        titleView.setText(title);
        Drawable drawable = null;
        // API 21 and later load through the context. Older versions use the older
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = this.getDrawable(img);
        } else {
            drawable = getResources().getDrawable(img);
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        return tab.setCustomView(tabIndicator);
    }

    private void setupTabs() {
        fragments.add(cloudImageFragment);
        fragments.add(cloudMedicalFragment);
        fragments.add(cloudFilmFragment);
        fragments.add(cloudAiFragment);
        fragments.add(mineFragment);


        // A limit of 4 with five pages keeps every page alive beside the current one, so swiping
        // never destroys a fragment.
        viewPager.setOffscreenPageLimit(4);
        //添加adapter
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(homePagerAdapter);
        tabLayout = findViewById(R.id.tablayout);

        tabLayout.addTab(createTab(tabLayout.newTab(), R.string.tab_cloud_image, R.drawable.select_tab_cloud_image));

        tabLayout.addTab(createTab(tabLayout.newTab(), R.string.tab_cloud_medical, R.drawable.selector_tab_cloud_medical));

        tabLayout.addTab(createTab(tabLayout.newTab(), R.string.tab_cloud_film, R.drawable.selector_tab_cloud_film));

        tabLayout.addTab(createTab(tabLayout.newTab(), R.string.tab_cloud_ai, R.drawable.selector_tab_cloud_ai));

        tabLayout.addTab(createTab(tabLayout.newTab(), R.string.tab_mine, R.drawable.selector_tab_person));

        // Two listeners keep pager and tabs in step both ways: swiping selects the tab, and
        // tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.setCurrentItem(0);

    }


    @Override
    public void error(String error) {
        super.error(error);
    }

    @Override
    public void onUpdateChecked(final UpdateAppResponse.ResultBean bean) {
        final String latestVersion = bean.getLatestVersion();
        AppLog.log(TAG, "new version:" + latestVersion);
        final String downloadUrl = bean.getDownloadurl();
        // An upOperation of 0 shows nothing. Any other value builds the dialog, and
        // UpdateDialogTask treats 2 as forced. It is posted with runOnUiThread so the dialog is
        // made on the main thread whichever thread calls back.
        if (bean.getUpOperation() != 0) {
            runOnUiThread(new UpdateDialogTask(this, latestVersion, bean, downloadUrl));
        }
    }

    /**
     * Shows why the user should (re)submit the real-name check; confirming opens the real-name
     * page for a result that onActivityResult routes to the mine page.
     */
    private void showRealNameDialog(String reason) {
        ConfirmDialog dialog = new ConfirmDialog(this, reason, getString(R.string.real_name_go), null);
        dialog.setOnSelectListener(new ConfirmListener() {
            @Override
            public void selectSure() {
                Intent intent = new Intent(MainActivity.this, RealNameTwoActivity.class);
                intent.putExtra("RealEntity", RealEntity.from(UserShared.getUserInfo(MainActivity.this)));
                // Starts the real-name page with request code 114, carrying a RealEntity built
                // from the stored user info.
                startActivityForResult(intent, 114);
            }

            @Override
            public void selectCancel() {
            }
        });
        dialog.show();
    }

    public void startUpdateService(String version, String url) {
        Intent serviceIntent = new Intent(this, UpdateAppService.class);
        serviceIntent.putExtra("version", version);
        serviceIntent.putExtra("url", url);
        // Passes this class's name to the update service together with the version and download
        // URL.
        serviceIntent.putExtra("clazz", MainActivity.class.getName());
        startService(serviceIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent. Request 273 goes to the image fragment, and result code
        // 114 or 179 goes to the mine fragment. For example, request 273 with result 114 reaches
        // both.
        if (requestCode == 273) {
            cloudImageFragment.onActivityResult(273, resultCode, data);

        }
        if (resultCode == 114 || resultCode == 179) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewPagerEvent event) {
        AppLog.log(TAG, "MainActivity ViewPagerEvent event" + event.getPosition());
        // Only events tagged by the medical or image fragment move the pager, and others are
        // ignored. The position is used directly as the page index, so it must be in 0..4.
        if (event.getTag().equals(CloudMedicalFragment.EVENT_TAG)) {
            viewPager.setCurrentItem(event.getPosition());
        } else if (event.getTag().equals(CloudImageFragment.EVENT_TAG)) {
            viewPager.setCurrentItem(event.getPosition());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // lastBackPressTime starts at 0, so the first press always shows the toast. For
            // example, a press at 10000 ms then one at 11500 ms (1500 apart) exits, but one at
            // 12500 ms only shows the toast again. Back is always consumed, so the screen never
            // closes through the default back action.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppExitManager.getInstance().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppController.weakPassword) {
            // The dialog is built once and cannot be dismissed by a tap outside or by back, so the
            // user must pick an option.
            if (pwdWeakDialog == null) {
                pwdWeakDialog = new PwdWeakDialog(this, null, getResources().getString(R.string.pwd_weak_tips), getResources().getString(R.string.password_change), getResources().getString(R.string.continue_using));
                pwdWeakDialog.setCanceledOnTouchOutside(false);
                pwdWeakDialog.setCancelable(false);
                pwdWeakDialog.setOnSelectListener(new ConfirmListener() {
                    @Override
                    public void selectCancel() {
                        // Both choices clear the static flag, so later resumes do not show the
                        // dialog again.
                        AppController.weakPassword = false;
                    }

                    @Override
                    public void selectSure() {
                        AppController.weakPassword = false;
                        Intent intent = new Intent(MainActivity.this, ModifyPsdActivity.class);
                        startActivity(intent);
                    }
                });
            }

            // Checked because onResume can run again while the dialog is still up.
            if (!pwdWeakDialog.isShowing()) {
                pwdWeakDialog.show();
            }
        }

    }
}
