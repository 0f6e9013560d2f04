/*
 * Shows one of two fixed texts from resources and picks the title and body together. The webType
 * extra defaults to 2, and any value other than 3 shows the agreement.
 */
package cn.quaderex.feitu.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;

import com.example.administrator.feituapp.R;

/**
 * webType 2 shows the user agreement, 3 the privacy policy.
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initBackBtn();
        boolean privacy = getIntent().getIntExtra("webType", 2) == 3;
        ((TextView) findViewById(R.id.title_tv)).setText(privacy ? R.string.privacy_title : R.string.agreement_title);
        ((TextView) findViewById(R.id.agreement_text)).setText(privacy ? R.string.privacy_text : R.string.agreement_text);
    }
}
