package cn.quaderex.feitu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.qrcode.QrcodeActivity;

import com.example.administrator.feituapp.R;

/**
 * Scans a report's QR code and shows what it carries.
 */
public class CloudFilmFragment extends Fragment {

    private TextView resultView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_film, container, false);
        resultView = view.findViewById(R.id.film_result);
        view.findViewById(R.id.film_scan).setOnClickListener(v -> QrcodeActivity.startForResult(this));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 990 && resultCode == 990 && data != null) {
            QrCodeEntity entity = (QrCodeEntity) data.getSerializableExtra("QrCodeEntity");
            resultView.setText(getString(R.string.film_result, entity.getHospitalCode(), entity.getPntStudyUuid(), entity.getStudyDate()));
        }
    }
}
