/*
 * Both the done button and back go through onBackPressed, so the caller always gets result code
 * 179.
 */
package cn.quaderex.feitu.activity.real;

import android.os.Bundle;

import cn.quaderex.base.BaseActivity;

import com.example.administrator.feituapp.R;

/**
 * Tells that the real-name submission is under review; closing it answers 179.
 */
public class RealNameThreeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_three);
        initBackBtn();
        initTitle();
        findViewById(R.id.real_name_done).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, because a result set after
        // finishing is not delivered.
        setResult(179);
        super.onBackPressed();
    }
}
