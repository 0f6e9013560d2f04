/*
 * Lists the user's studies in a RecyclerView and keeps the list current. onCreateView builds the
 * adapter on the studies list, makes a tap open AdditionActivity for the tapped study, makes the
 * settings button open PatientInfoSettingDialog, and starts the first load. loadStudies replaces
 * the list's contents with the server's reply and redraws. It runs again whenever a result for
 * request code 273 comes back.
 */
package cn.quaderex.feitu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.api.ApiClient;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.activity.AdditionActivity;
import cn.quaderex.feitu.dialog.PatientInfoSettingDialog;
import cn.quaderex.helper.ToastUtils;
import cn.quaderex.prefs.SharedPrefsUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.feituapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's studies; the list fields follow PatientInfoSettingDialog's list_ settings, and a tap
 * opens the study's attachments.
 */
public class CloudImageFragment extends Fragment {

    /**
     * The ViewPagerEvent tag that MainActivity matches for this page: an event carrying it moves
     * the pager to the event's position.
     */
    public static final String EVENT_TAG = "CloudImageFragment";

    /**
     * The adapter is built on this same list, so loadStudies refills it in place and then notifies
     * the adapter.
     */
    private final List<SeriesEntity> studies = new ArrayList<>();
    private BaseQuickAdapter<SeriesEntity, BaseViewHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_image, container, false);
        RecyclerView list = view.findViewById(R.id.study_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<SeriesEntity, BaseViewHolder>(R.layout.item_study, studies) {
            @Override
            protected void convert(BaseViewHolder helper, SeriesEntity item) {
                ((TextView) helper.getView(R.id.study_pat_name)).setText(item.getPatName());
                showField(helper.getView(R.id.study_pat_sex), "list_patSex", item.getPatSex());
                showField(helper.getView(R.id.study_pat_age), "list_patAge", item.getPatAge());
                showField(helper.getView(R.id.study_hospital), "list_checkHospital", item.getHospitalName());
                showField(helper.getView(R.id.study_clinic_source), "list_patNum", item.getClinicSource());
                showField(helper.getView(R.id.study_no), "list_checkNum", item.getStudyNo());
            }
        };
        // The position indexes studies directly, which holds because the adapter draws from that
        // same list.
        adapter.setOnItemClickListener((a, v, position) -> AdditionActivity.start(this, studies.get(position), true));
        adapter.bindToRecyclerView(list);
        view.findViewById(R.id.study_setting).setOnClickListener(v -> {
            PatientInfoSettingDialog dialog = new PatientInfoSettingDialog(getContext());
            // When the dialog reports a change, every row is redrawn so showField rereads the
            // visibility settings; nothing is fetched again.
            dialog.setListener(adapter::notifyDataSetChanged);
            dialog.showForMode(1);
        });
        loadStudies();
        return view;
    }

    /**
     * Sets the text even on a hidden field, then shows the view only when the setting under key is
     * true. A key never saved counts as true, so every field stays visible until the user turns it
     * off.
     */
    private static void showField(TextView view, String key, String value) {
        view.setText(value);
        view.setVisibility(SharedPrefsUtil.get(key, true) ? View.VISIBLE : View.GONE);
    }

    private void loadStudies() {
        // Calls listStudies with the token, 1 and 50, and null for every remaining argument; error
        // messages become a toast.
        ApiClient.enqueue(ApiClient.get().listStudies(ApiClient.token(), 1, 50, null, null, null, null, null, null, null, null, null, null, null, null, null, null),
                message -> ToastUtils.show(getContext(), message), new ApiClient.Result() {
                    @Override
                    protected void onSuccess(JsonElement result) {
                        // The reply is read as a JSON array of SeriesEntity, and the old rows are
                        // dropped only after it parses.
                        List<SeriesEntity> list = new Gson().fromJson(result, new TypeToken<List<SeriesEntity>>() {
                        }.getType());
                        studies.clear();
                        studies.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the list reloads whatever result code the returning
        // screen set.
        if (requestCode == 273) {
            loadStudies();
        }
    }
}
