/*
 * Runs a tap-to-scan flow. The scan button asks EasyPermissions for the camera permissions under
 * request code 1000, a grant opens QrcodeActivity for a result, and a returned QrCodeEntity fills
 * the result text. A denial goes to PermissionUtils instead. The system's permission answer
 * reaches EasyPermissions only through the onRequestPermissionsResult override, so either callback
 * fires only while that forwarding stays.
 */
package cn.quaderex.feitu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.qrcode.QrcodeActivity;
import cn.quaderex.qrcode.permission.PermissionUtils;

import com.example.administrator.feituapp.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Scans a report's QR code, once the camera is granted, and shows what it carries.
 */
public class CloudFilmFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Bound in onCreateView; onActivityResult writes the scanned values into it.
     */
    private TextView resultView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_film, container, false);
        resultView = view.findViewById(R.id.film_result);
        view.findViewById(R.id.film_scan).setOnClickListener(v -> EasyPermissions.requestPermissions(this,
                "扫描二维码需要开启相机权限", 1000, QrcodeActivity.CAMERA_PERMISSIONS));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is read only when both the request and result codes are 990 and an intent
        // came back; any other return leaves the text as it was.
        if (requestCode == 990 && resultCode == 990 && data != null) {
            QrCodeEntity entity = (QrCodeEntity) data.getSerializableExtra("QrCodeEntity");
            // The film_result string takes three arguments in this order: hospital code, study
            // UUID, study date.
            resultView.setText(getString(R.string.film_result, entity.getHospitalCode(), entity.getPntStudyUuid(), entity.getStudyDate()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Any granted request code opens the scanner; this fragment makes only the one request.
        QrcodeActivity.startForResult(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        PermissionUtils.handleDenied(requireActivity(), perms);
    }
}
