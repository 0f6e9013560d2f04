/*
 * Lets the user pick which patient fields are shown, keeping two independent sets of boolean
 * preferences: one for the list (mode 1) and one for the detail view (any other mode). showForMode
 * loads the chosen set into the five check boxes, and saveSettings writes them back under the same
 * keys, then notifies the optional listener and closes. Fields that have never been saved read as
 * true.
 */
package cn.quaderex.feitu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.quaderex.prefs.SharedPrefsUtil;

import com.example.administrator.feituapp.R;

public class PatientInfoSettingDialog extends Dialog {
    private CheckBox sexCheckBox, ageCheckBox, hospitalCheckBox, patientNumCheckBox, checkNumCheckBox;
    /**
     * 1 selects the list_ keys; every other value selects the Detail_ keys.
     */
    private int mode = 1;
    private TextView titleView;

    private OnSettingSavedListener listener;

    public PatientInfoSettingDialog(Context context) {
        super(context, R.style.FullBaseDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_setting_patientinfo, null);
        setContentView(layout);

        // The transparent background and full-screen size let the layout's own shade views cover
        // the whole window.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.settTitleL);
        sexCheckBox = findViewById(R.id.set_sex);
        ageCheckBox = findViewById(R.id.set_age);
        hospitalCheckBox = findViewById(R.id.set_checkHospital);
        patientNumCheckBox = findViewById(R.id.set_patientnum);
        checkNumCheckBox = findViewById(R.id.set_checkNum);

        // Tapping either shade closes the dialog without saving.
        findViewById(R.id.setting_shadeV).setOnClickListener(v -> dismiss());
        findViewById(R.id.setting_shadeV2).setOnClickListener(v -> dismiss());

        findViewById(R.id.clickSaveBtn).setOnClickListener(v -> saveSettings());
    }

    /**
     * The views are looked up in onCreate, which runs on the first show, so show must come before
     * the check boxes and title are touched.
     */
    public void showForMode(int mode) {
        show();

        // mode is stored so that saveSettings writes to the same key set that was read.
        this.mode = mode;
        if (mode == 1) {
            titleView.setText("列表展示字段");

            Boolean sexCheck, ageCheck, hospitalCheck, patientNumCheck, checkNumCheck;
            // Each read defaults to true, so a field stays shown until it is explicitly unchecked
            // and saved.
            sexCheck = SharedPrefsUtil.get("list_patSex", true);
            ageCheck = SharedPrefsUtil.get("list_patAge", true);
            hospitalCheck = SharedPrefsUtil.get("list_checkHospital", true);
            patientNumCheck = SharedPrefsUtil.get("list_patNum", true);
            checkNumCheck = SharedPrefsUtil.get("list_checkNum", true);

            sexCheckBox.setChecked(sexCheck);
            ageCheckBox.setChecked(ageCheck);
            hospitalCheckBox.setChecked(hospitalCheck);
            patientNumCheckBox.setChecked(patientNumCheck);
            // Only the list branch relabels this check box; the detail branch leaves its text as
            // it stands.
            patientNumCheckBox.setText("就诊类型");
            checkNumCheckBox.setChecked(checkNumCheck);
        } else {
            titleView.setText("详情展示字段");

            Boolean sexCheck, ageCheck, hospitalCheck, patientNumCheck, checkNumCheck;
            sexCheck = SharedPrefsUtil.get("Detail_patSex", true);
            ageCheck = SharedPrefsUtil.get("Detail_patAge", true);
            hospitalCheck = SharedPrefsUtil.get("Detail_checkHospital", true);
            patientNumCheck = SharedPrefsUtil.get("Detail_patNum", true);
            checkNumCheck = SharedPrefsUtil.get("Detail_checkNum", true);

            sexCheckBox.setChecked(sexCheck);
            ageCheckBox.setChecked(ageCheck);
            hospitalCheckBox.setChecked(hospitalCheck);
            patientNumCheckBox.setChecked(patientNumCheck);
            checkNumCheckBox.setChecked(checkNumCheck);
        }
    }

    private void saveSettings() {
        // These keys must match those read in showForMode, or saved choices will not reappear.
        if (mode == 1) {
            SharedPrefsUtil.put("list_patSex", sexCheckBox.isChecked());
            SharedPrefsUtil.put("list_patAge", ageCheckBox.isChecked());
            SharedPrefsUtil.put("list_checkHospital", hospitalCheckBox.isChecked());
            SharedPrefsUtil.put("list_patNum", patientNumCheckBox.isChecked());
            SharedPrefsUtil.put("list_checkNum", checkNumCheckBox.isChecked());
        } else {

            SharedPrefsUtil.put("Detail_patSex", sexCheckBox.isChecked());
            SharedPrefsUtil.put("Detail_patAge", ageCheckBox.isChecked());
            SharedPrefsUtil.put("Detail_checkHospital", hospitalCheckBox.isChecked());
            SharedPrefsUtil.put("Detail_patNum", patientNumCheckBox.isChecked());
            SharedPrefsUtil.put("Detail_checkNum", checkNumCheckBox.isChecked());
        }
        // The listener runs after all five values are written, so it can reread them.
        if (listener != null) {
            listener.onSaved();
        }

        dismiss();
    }

    public void setListener(OnSettingSavedListener listener) {
        this.listener = listener;
    }

    public interface OnSettingSavedListener {
        void onSaved();
    }

}
