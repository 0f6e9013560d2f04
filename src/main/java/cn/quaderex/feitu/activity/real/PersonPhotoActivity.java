/*
 * Shows the user's current avatar and lets them replace it with a gallery image or a new camera
 * photo. The right title button opens a chooser. If the needed permission is missing, a
 * PermissionDialog explains it and its onResult requests the permission with code 1001 (storage)
 * or 1000 (camera). EasyPermissions then routes a grant back to Crop.pickImage or takePicture.
 * Either image is cropped to a square cache file, decoded and handed to the presenter for upload.
 * onAvatarUploaded then saves the returned key into the stored user info, shows the bitmap and
 * raises the refresh flag.
 */
package cn.quaderex.feitu.activity.real;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.utils.AppLog;
import cn.quaderex.config.AppPaths;
import cn.quaderex.config.RefreshNotifier;
import cn.quaderex.feitu.mvp.presenter.PersonPhotoPresenter;
import cn.quaderex.feitu.auth.PersonPhotoView;
import cn.quaderex.feitu.presenter.contract.PersonPhotoContract;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.image.ImageLoader;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.qrcode.PermissionDialog;
import cn.quaderex.qrcode.permission.PermissionUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.administrator.feituapp.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人头像
 */
public class PersonPhotoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, PersonPhotoView, PermissionDialog.PermissionDialogListener {
    private static final String TAG = PersonPhotoActivity.class.getSimpleName();
    /**
     * Created in onCreate with this activity as both context and view, so it must exist before any
     * crop result reaches handleCropResult.
     */
    private PersonPhotoContract presenter;
    private ImageView avatarView;
    /**
     * Read once at the end of onCreate; onAvatarUploaded changes its photo key and writes the
     * whole object back through UserShared.
     */
    private UserInfoBean userInfo;

    /**
     * Content URI of the file the camera writes into. takePicture sets it just before the camera
     * starts, and it is read back when request 101 returns, so it must not change in between;
     * it is kept in the saved instance state for a screen recreated meanwhile.
     */
    private Uri cameraUri;


    /**
     * REQUEST_PICK is handled as the gallery pick and 101 as the camera shot; both go to cropping,
     * and a cancelled pick or shot is ignored. REQUEST_CROP carries the crop and passes every
     * result code on, so its error case can be shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // For a gallery pick the image's content URI arrives as the result intent's data.
            cropImage(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            try {
                handleCropResult(resultCode, data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(requestCode == 101 && resultCode == RESULT_OK) {
            // The camera result intent is not read; the shot is in the file whose URI takePicture
            // passed as EXTRA_OUTPUT.
            cropImage(cameraUri);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_photo);

        initTitle();
        initStatusBar();
        initBackBtn();
        initRightButton();
        presenter = new PersonPhotoPresenter(this, this);
        // Restored before any pending camera result can be delivered to the recreated screen, so
        // request 101 still finds its file.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }

        avatarView = findViewById(R.id.person_photo);
        String photoUrl = getIntent().getStringExtra("imageUrl");
        AppLog.log(TAG, "imageUrl" + photoUrl);
        // ImageLoader and then Glide both load the same URL into avatarView, each with its own
        // default image for the placeholder and error cases.
        ImageLoader.load(this, photoUrl, R.mipmap.user_defult_logo, avatarView);
        RequestBuilder<Drawable> builder = Glide.with(this).load(photoUrl);
        builder.placeholder(R.mipmap.user_portrait_defult);
        builder.error(R.mipmap.user_portrait_defult);
        builder.into(avatarView);

        userInfo = UserShared.getUserInfo(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and read back in onCreate, so the camera output URI survives the activity
        // being destroyed while the camera app is in front.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied,
        // carrying the 1000/1001 code that onResult used.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void cropImage(Uri sourceUri) {
        // The crop output is a fixed file named "cropped" in the cache dir, so every crop
        // overwrites the previous one.
        Crop imageCropper = Crop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropped")));
        imageCropper.asSquare();
        imageCropper.start(PersonPhotoActivity.this);
    }

    /**
     * Code 1000 comes from the camera request in onResult and 1001 from the storage request; both
     * continue the action the user picked before being asked.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        if (requestCode == 1000) {

            takePicture();

        } else if (requestCode == 1001) {
            Crop.pickImage(this);
        }
    }

    /**
     * The loading dialog opens before decoding, and onAvatarUploaded dismisses it. Result codes
     * other than OK and RESULT_ERROR do nothing.
     */
    private void handleCropResult(int resultCode, Intent result) throws IOException {
        // The dialog is opened before decoding and uploading; the decode happens inside
        // try-with-resources, so the stream closes right after uploadAvatar returns.
        if (resultCode == RESULT_OK) {
            showLoadingDialog();
            Uri resultUri = Crop.getOutput(result);
            try (InputStream in = getContentResolver().openInputStream(resultUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                presenter.uploadAvatar(bitmap);
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.getError reads the Throwable the crop screen put in its result intent.
            showDialog(Crop.getError(result).getMessage());
        }
    }

    @Override
    public void onAvatarUploaded(String avatar, Bitmap bitmap) {
        AppLog.log(TAG, " avatar path :" + avatar);

        if (!TextUtils.isEmpty(avatar)) {
            userInfo.setPhotoKey(avatar);
            UserShared.saveUserInfo(this, userInfo);
        }

        avatarView.setImageBitmap(bitmap);
        dismissLoadingDialog();
        RefreshNotifier.setRefresh(true);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        PermissionUtils.handleDenied(PersonPhotoActivity.this, perms);
    }

    private void initRightButton() {
        TextView rightBtn = findViewById(R.id.right_btn);
        rightBtn.setText(R.string.edit_avatar);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });
    }
    /**
     * Items come from R.array.select_album, handled by index: 0 gallery, 1 camera, 2 cancel. The
     * first setContent argument (1 or 2) comes back as the code in onResult.
     */
    private void showPickDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PersonPhotoActivity.this);
        // 设置列表显示
        builder.setItems(R.array.select_album, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppLog.log(TAG, "which=" + which);
                if (which == 0) {
                    //相册
                    if (PermissionUtils.hasPermission(PersonPhotoActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        Crop.pickImage(PersonPhotoActivity.this);
                    } else {
                        PermissionDialog permissionDialog = new PermissionDialog(PersonPhotoActivity.this);
                        permissionDialog.setListener(PersonPhotoActivity.this);
                        permissionDialog.setContent(1, "相册存读取储权限使用说明：", "用于个人头像替换需要开启相册读取存储权限", "是否允示例医疗APP\n访问相册图片访问读取存储权限");
                        permissionDialog.show();
                    }
                } else if (which == 1) {

                    //拍照

                    if (PermissionUtils.hasPermission(PersonPhotoActivity.this, "android.permission.CAMERA")) {
                        takePicture();

                    } else {
                        PermissionDialog permissionDialog = new PermissionDialog(PersonPhotoActivity.this);
                        permissionDialog.setListener(PersonPhotoActivity.this);
                        permissionDialog.setContent(2, "相机权限使用说明：", "用于个人头像替换需要开启相册读取存储权限", "是否允示例医疗APP\n访问相册图片访问读取存储权限");
                        permissionDialog.show();
                    }


                } else if (which == 2) {
                    //取消
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }


    /**
     * The folder is created on demand. The file name is the current millis plus ".png", joined
     * directly to PHOTO_DIR, so PHOTO_DIR must end with a separator; e.g. PHOTO_DIR + 12345 +
     * ".png".
     */
    private void takePicture() {
        String filePath = AppPaths.PHOTO_DIR;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File photoFile = new File(filePath + System.currentTimeMillis() +".png");
        // FileProvider throws IllegalArgumentException if this authority or a path covering the
        // file is not declared for the app's provider.
        cameraUri = FileProvider.getUriForFile(this, "cn.quaderex.feitu.fileprovider", photoFile);

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
       // 添加权限
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        startActivityForResult(intent, 101);
    }

    @Override
    public void onResult(Integer code, Boolean success) {


        // code 1 asks for storage read under request 1001 and code 2 for the camera under 1000;
        // any other code does nothing.
        if (code == 1) {
            PermissionUtils.requestPermissions(PersonPhotoActivity.this,"选择本地图片需要访问相册读取存储权限", 1001, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        } else if(code ==2) {
             PermissionUtils.requestPermissions(PersonPhotoActivity.this, "拍照需要开启相机权限", 1000, new String[]{"android.permission.CAMERA"});
        }

    }



    @Override
    public void onApartmentLoaded(ApartmentResponse.ResultBean apartment) {

    }
}
