/*
 * Shows the signed-in user's name, real-name status and avatar. It first draws the copy cached in
 * UserShared. It fetches the user again when RefreshNotifier's flag is up on resume, or when
 * result code 114 or 179 arrives, and saves each fetch back to UserShared before redrawing.
 * Drawing the avatar takes a second request that turns the photo key into a URL, which a tap on
 * the avatar later passes to PersonPhotoActivity.
 */
package cn.quaderex.feitu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quaderex.api.ApiClient;
import cn.quaderex.config.RefreshNotifier;
import cn.quaderex.feitu.activity.real.PersonPhotoActivity;
import cn.quaderex.feitu.activity.real.RealNameTwoActivity;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ToastUtils;
import cn.quaderex.image.ImageLoader;
import cn.quaderex.view.BaseView;

import com.example.administrator.feituapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * The user's avatar, name and real-name state, reloaded from the server when they may have
 * changed.
 */
public class MineFragment extends Fragment {

    private ImageView avatarView;
    private TextView nameView;
    private TextView stateView;
    /**
     * Set only when a picture lookup in showUser succeeds; until then a tap on the avatar sends a
     * null imageUrl.
     */
    private String avatarUrl;
    /**
     * Failure sink for both requests: the server's message becomes a toast.
     */
    private final BaseView errorView = message -> ToastUtils.show(getContext(), message);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        avatarView = view.findViewById(R.id.mine_avatar);
        nameView = view.findViewById(R.id.mine_name);
        stateView = view.findViewById(R.id.mine_state);
        avatarView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), PersonPhotoActivity.class);
            intent.putExtra("imageUrl", avatarUrl);
            startActivity(intent);
        });
        stateView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RealNameTwoActivity.class);
            intent.putExtra("RealEntity", RealEntity.from(UserShared.getUserInfo(getContext())));
            // Started through the host activity, so the result goes to the activity first; this
            // fragment's onActivityResult sees it only if the activity passes it on.
            requireActivity().startActivityForResult(intent, 114);
        });
        showUser(UserShared.getUserInfo(getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading and clearing the flag together means one raised flag causes one reload, by the
        // first resume that sees it.
        if (RefreshNotifier.isRefresh()) {
            RefreshNotifier.setRefresh(false);
            loadUser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code decides, not the request code: 114 and 179 both trigger a reload.
        if (resultCode == 114 || resultCode == 179) {
            loadUser();
        }
    }

    private void loadUser() {
        // The token is read before the call, so the saved user keeps the token that fetched it,
        // replacing whatever the reply holds.
        final String token = ApiClient.token();
        ApiClient.enqueue(ApiClient.get().getUserInfo(token), errorView, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                UserInfoBean user = new Gson().fromJson(result, UserInfoBean.class);
                user.setToken(token);
                UserShared.saveUserInfo(getContext(), user);
                showUser(user);
            }
        });
    }

    private void showUser(UserInfoBean user) {
        nameView.setText(user.getName());
        stateView.setText(TextUtils.isEmpty(user.getAuditingStatusName()) ? getString(R.string.real_name_none) : user.getAuditingStatusName());
        // An empty photo key shows the default logo and skips the URL request; avatarUrl is left
        // as it was.
        if (TextUtils.isEmpty(user.getPhotoKey())) {
            avatarView.setImageResource(R.mipmap.user_defult_logo);
            return;
        }
        ApiClient.enqueue(ApiClient.get().getUserPicture(user.getPhotoKey(), user.getToken()), errorView, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                avatarUrl = result.getAsJsonObject().get("url").getAsString();
                ImageLoader.load(getContext(), avatarUrl, R.mipmap.user_defult_logo, avatarView);
            }
        });
    }
}
