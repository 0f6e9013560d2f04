/*
 * Second step of real-name verification: collects four document photos (ID front, ID back,
 * practice certificate, title certificate), uploads each one, then submits their keys. Tapping one
 * of the four image views sets selectType to 1–4 and opens a gallery/camera chooser, gated by
 * permissions through PermissionDialog and EasyPermissions (codes 1001 and 1000). The chosen image
 * is cropped to at most 800x600, decoded and uploaded with selectType. onIdCardUploaded stores the
 * returned key in the slot that selectType names. When a RealEntity is passed in, its stored keys
 * are previewed through presenter.loadImageUrl, loadImagePhoto and onImageLoaded. submit needs all
 * four keys; on success it opens step three with request 179, and a 179 result is passed back to
 * this screen's caller.
 */
package cn.quaderex.feitu.activity.real;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.utils.AppLog;
import cn.quaderex.config.AppPaths;
import cn.quaderex.feitu.mvp.presenter.RealNamePresenter;
import cn.quaderex.feitu.auth.RealNameView;
import cn.quaderex.feitu.presenter.contract.RealNameContract;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.qrcode.PermissionDialog;
import cn.quaderex.qrcode.permission.PermissionUtils;

import cn.quaderex.widget.LoadingDialog;
import cn.quaderex.widget.SubmitProgressButton;

import com.example.administrator.feituapp.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 实名认证第二页
 */
public class RealNameTwoActivity extends BaseActivity implements View.OnClickListener, RealNameView, EasyPermissions.PermissionCallbacks, PermissionDialog.PermissionDialogListener {
    private static final String TAG = RealNameTwoActivity.class.getSimpleName();
    /**
     * Created in onCreate before loadRealEntity, which calls it to fetch previews.
     */
    private RealNameContract presenter;
    private ImageView idCardFrontView; // 身份证正面
    private ImageView idCardBackView;   // 身份证背面
    private ImageView certificateView; // 医生从业资格证
    private ImageView positionTitleView;//医生职称
    private SubmitProgressButton submitButton;
    /**
     * All four keys start as "" rather than null, so submit's length checks and loadRealEntity's
     * copy-in work without null checks on the fields.
     */
    private String idCardFrontKey = "";
    private String idCardBackKey = ""; //身份证背面key
    private String certificateKey = ""; // 医生从业资格证图片key
    private String positionTitleKey = ""; // 医生职称资格证图片key
    private RealEntity realEntity;
    /**
     * Created on the first successful crop and reused; closed when an upload finishes or error is
     * called.
     */
    private LoadingDialog loadingDialog;

    private Uri cameraUri;

    /**
     * Slot (1 ID front, 2 ID back, 3 certificate, 4 title) for the image being picked. It is set
     * on tap and read again in onIdCardUploaded, so it must stay fixed until that upload returns.
     */
    private int selectType = 0;

    /**
     * Set to this in onCreate; takePicture passes it to FileProvider.
     */
    private Context context;

    @Override
    public void onClick(View v) {
        // The four image views share this listener; each one first records its slot in selectType
        // and only then opens the chooser.
        switch (v.getId()) {
            case R.id.next_step:
                submit();
                break;
            case R.id.id_card_front:
                selectType = 1;
                showPickDialog();
                break;
            case R.id.id_card_behind:
                selectType = 2;
                showPickDialog();
                break;
            case R.id.id_card_three:
                selectType = 3;
                showPickDialog();
               break;
            case R.id.id_card_four:
                selectType = 4;
                showPickDialog(); //医生职称

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_two);
        context = this;
        initStatusBar();
        initBackBtn();
        initTitle();
        this.presenter = new RealNamePresenter(this, this);
        // Restored before any pending camera result can arrive, so request 1010 still finds its
        // file.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        // Views are looked up first because the preview fetches started in loadRealEntity end in
        // onImageLoaded, which draws into them.
        initView();
        loadRealEntity();
    }

    /**
     * Only non-empty keys from the passed RealEntity replace the empty defaults and start a
     * preview fetch, tagged with slot number 1 to 4. With no RealEntity extra, every key stays
     * empty and submit fills an empty RealEntity.
     */
    private void loadRealEntity() {
        realEntity = (RealEntity) getIntent().getSerializableExtra("RealEntity");
        if (realEntity == null) {
            realEntity = new RealEntity();
            return;
        }

        if (realEntity.getIdCardFrontKey()!=null && realEntity.getIdCardFrontKey().length()>0) {
            idCardFrontKey = realEntity.getIdCardFrontKey();
            presenter.loadImageUrl(idCardFrontKey, 1);
        }
        if (realEntity.getIdCardBackKey()!=null && realEntity.getIdCardBackKey().length()>0) {
            idCardBackKey = realEntity.getIdCardBackKey();
            presenter.loadImageUrl(idCardBackKey, 2);
        }
        if (realEntity.getCertificateKey()!=null && realEntity.getCertificateKey().length()>0) {
            certificateKey = realEntity.getCertificateKey();
            presenter.loadImageUrl(certificateKey, 3);
        }
        if (realEntity.getPostiontitleKey()!=null && realEntity.getPostiontitleKey().length()>0) {
            positionTitleKey = realEntity.getPostiontitleKey();
            presenter.loadImageUrl(positionTitleKey, 4);
        }
    }

    private void submit() {
        // A key shorter than 5 characters counts as not uploaded, e.g. "" or "ab12" fails and
        // "ab123" passes. The first missing slot in order shows its message and stops the submit.
        if (idCardFrontKey.length() < 5) {
            showDialog("请上传身份证正面");
            return;
        }
        if (idCardBackKey.length() < 5) {
            showDialog("请上传身份证背面");
            return;
        }


        if (certificateKey.length() < 5) {
            showDialog("请上传医生从业资格证");
            return;
        }
        if (positionTitleKey.length() < 5) {
            showDialog("请上传医生职称");
            return;
        }

        // The spinner runs until onAuthSubmitted or error stops it.
        submitButton.startProgress();

        realEntity.setIdCardFrontKey(idCardFrontKey);
        realEntity.setIdCardBackKey(idCardBackKey);
        realEntity.setCertificateKey(certificateKey);
        realEntity.setPostiontitleKey(positionTitleKey);
        // Attaches the user's current photo key from the stored user info, which an avatar upload
        // writes through UserShared.saveUserInfo.
        String photoKey = UserShared.getUserInfo(this).getPhotoKey();
        realEntity.setPhotoKey(photoKey);

        presenter.submitAuth(realEntity);
        AppLog.log(TAG, "RealNameTwoActivity realEntity" + realEntity.toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    private void takePicture() {
        AppLog.log(TAG, "takePicture begin");
        String filePath = AppPaths.PHOTO_DIR;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Named by the current millis plus ".png" and joined directly to PHOTO_DIR, so PHOTO_DIR
        // must end with a separator. getUriForFile throws IllegalArgumentException if this
        // authority or path is not declared for the provider.
        File photoFile = new File(filePath + System.currentTimeMillis()+".png");
        cameraUri = FileProvider.getUriForFile(context, "cn.quaderex.feitu.fileprovider", photoFile);

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 添加权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        // Request 1010 is the code onActivityResult treats as the camera shot.
        startActivityForResult(intent, 1010);
        AppLog.log(TAG, "takePicture end");
    }




    private void initView() {

        submitButton = findViewById(R.id.next_step);
        submitButton.setOnClickListener(this);

        idCardFrontView = findViewById(R.id.id_card_front);
        idCardFrontView.setOnClickListener(this);

        idCardBackView = findViewById(R.id.id_card_behind);
        idCardBackView.setOnClickListener(this);

        certificateView = findViewById(R.id.id_card_three);
        certificateView.setOnClickListener(this);

        positionTitleView = findViewById(R.id.id_card_four);
        positionTitleView.setOnClickListener(this);

    }

    @Override
    public void loadImagePhoto(String key, int type) {
        AppLog.log(TAG, "getImagePhoto url = " + key + "  type  " + type);
        if (type == 1) {
            presenter.loadImage(key, type);
        } else if (type == 2) {
            presenter.loadImage(key,type);
        }else if (type == 3) {
            presenter.loadImage(key,type);
        }else if (type == 4) {
            presenter.loadImage(key,type);
        }
    }

    @Override
    public void error(String error) {
        // Shared failure path for submit and uploads: it resets the button and closes the upload
        // dialog so the user can retry.
        super.error(error);
        submitButton.stopProgress();
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * REQUEST_PICK is handled as the gallery pick and 1010 as the camera shot, and both go on to
     * cropping. REQUEST_CROP carries the crop and passes every result code on. The 179 check is
     * reached only when no earlier branch matched; it relays 179 to this screen's caller and
     * closes, ending the chain opened with request 179.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            cropImage(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            try {
                handleCropResult(resultCode, data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                cropImage(cameraUri);
            }
        } else if (resultCode == 179) {
            setResult(179);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onImageLoaded(byte[] image, int type) {
        if (type == 1) {
            setImageBytes(idCardFrontView, image);
        } else if (type == 2) {
            setImageBytes(idCardBackView, image);
        } else if(type == 3) {
            setImageBytes(certificateView, image);
        } else if(type == 4) {
            setImageBytes(positionTitleView, image);
        }
    }

    /**
     * Decoding and drawing are posted to the UI thread, so the presenter may call onImageLoaded
     * from another thread. BitmapFactory returns null for undecodable bytes, which leaves the view
     * with no image.
     */
    private void setImageBytes(final ImageView imageView, final byte[] bytes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        AppLog.log(TAG, "onPermissionsGranted");

        if (requestCode == 1000) {

            takePicture();

        } else if (requestCode == 1001) {
            Crop.pickImage(this);
        }
    }

    /**
     * On RESULT_OK the upload dialog opens before the blocking decode, and the stream is closed
     * once uploadIdCard returns. Crop.RESULT_ERROR shows the crop error; any other code does
     * nothing.
     */
    private void handleCropResult(int resultCode, Intent result) throws IOException {
        if (resultCode == RESULT_OK) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage(R.string.uploading);
            loadingDialog.show();

            Uri resultUri = Crop.getOutput(result);
            try (InputStream in = getContentResolver().openInputStream(resultUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // The current selectType goes with the bitmap; onIdCardUploaded reads the field
                // again to pick where the returned key goes.
                presenter.uploadIdCard(selectType, bitmap);
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            showDialog(Crop.getError(result).getMessage());
        }
    }

    @Override
    public void onAuthSubmitted(Boolean success) {
        submitButton.stopProgress();
        AppLog.log(TAG, "RealNameThreeActivity RealNameThreeActivity submitAuth");
        AppLog.log(TAG, "RealNameTwoActivity realEntity" + realEntity.toString());
        Intent intent = new Intent(this, RealNameThreeActivity.class);
        intent.putExtra("RealEntity", realEntity);
        startActivityForResult(intent, 179);
    }

    private void cropImage(Uri sourceUri) {
        Crop imageCropper = Crop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropped")));
        // Crop frame fixed at a 4:3 ratio, and the output is scaled down to at most 800x600
        // pixels.
        imageCropper.withAspect(800, 600).withMaxSize(800, 600);
        imageCropper.start(RealNameTwoActivity.this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
       AppLog.log(TAG, "onPermissionsDenied");
       PermissionUtils.handleDenied(RealNameTwoActivity.this, perms);
    }



    @Override
    public void onIdCardUploaded(String key, Bitmap bitmap) {
        AppLog.log(TAG, "uploadIdCard " + key + " selectType "+selectType);
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
        }

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(R.string.upload_success);
        loadingDialog.setIcon(R.mipmap.icon_clean_success);
        loadingDialog.showFor(1000L, true);

        // Stores the key in the slot selectType names and shows the cropped bitmap directly, with
        // no refetch; a selectType outside 1–4 discards the key.
        if (selectType == 1) {
            idCardFrontKey = key;
            idCardFrontView.setImageBitmap(bitmap);
        } else if (selectType == 2) {
            idCardBackKey = key;
            idCardBackView.setImageBitmap(bitmap);
        } else if (selectType ==3) {
            certificateKey = key;
            certificateView.setImageBitmap(bitmap);
        } else if(selectType ==4) {
            positionTitleKey = key;
            positionTitleView.setImageBitmap(bitmap);
        }
    }

    /**
     * Items come from R.array.select_album, handled by index: 0 gallery, 1 camera, 2 cancel. The
     * first setContent argument (1 or 2) comes back as the code in onResult.
     */
    private void showPickDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RealNameTwoActivity.this);
        // 设置列表显示
        builder.setItems(R.array.select_album, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppLog.log(TAG, "which=" + which);
                if (which == 0) {
                    //相册
                    if (PermissionUtils.hasPermission(RealNameTwoActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        Crop.pickImage(RealNameTwoActivity.this);
                    } else {
                        PermissionDialog permissionDialog = new PermissionDialog(RealNameTwoActivity.this);
                        permissionDialog.setListener(RealNameTwoActivity.this);
                        permissionDialog.setContent(1, "相册存读取储权限使用说明：", "用于实名认证上传材料需要开启相册读取存储权限", "是否允示例医疗APP\n访问相册图片访问读取存储权限");
                        permissionDialog.show();
                    }
                } else if (which == 1) {

                    //拍照
                    if (PermissionUtils.hasPermission(RealNameTwoActivity.this, "android.permission.CAMERA")) {
                        takePicture();
                    } else {
                        PermissionDialog permissionDialog = new PermissionDialog(RealNameTwoActivity.this);
                        permissionDialog.setListener(RealNameTwoActivity.this);
                        permissionDialog.setContent(2, "相机权限使用说明：", "用于实名认证上传材料需要开启相册读取存储权限", "是否允示例医疗APP\n访问相册图片访问读取存储权限");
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

    @Override
    public void onResult(Integer code, Boolean success) {
        // code 1 requests storage read under 1001 and code 2 the camera under 1000;
        // onPermissionsGranted maps these back to the gallery pick and to takePicture.
        if (code == 1) {
            PermissionUtils.requestPermissions(RealNameTwoActivity.this,"选择本地图片需要访问相册读取存储权限", 1001, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        } else if(code ==2) {
            PermissionUtils.requestPermissions(RealNameTwoActivity.this, "拍照需要开启相机权限", 1000, new String[]{"android.permission.CAMERA"});
        }
    }


}
