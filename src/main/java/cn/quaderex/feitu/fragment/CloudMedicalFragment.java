/*
 * Shows a static page: the plain layout with the tab_cloud_medical text, loading nothing and
 * holding no state beyond its views.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.administrator.feituapp.R;

public class CloudMedicalFragment extends Fragment {

    /**
     * The ViewPagerEvent tag that MainActivity matches for this page: an event carrying it moves
     * the pager to the event's position.
     */
    public static final String EVENT_TAG = "CloudMedicalFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared fragment_plain layout is reused, and only its page_text view is filled.
        View view = inflater.inflate(R.layout.fragment_plain, container, false);
        ((TextView) view.findViewById(R.id.page_text)).setText(R.string.tab_cloud_medical);
        return view;
    }
}
