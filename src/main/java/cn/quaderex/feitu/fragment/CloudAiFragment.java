/*
 * A tab page that shows nothing but the tab_cloud_ai text in the shared plain layout.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.administrator.feituapp.R;

public class CloudAiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_plain, container, false);
        ((TextView) view.findViewById(R.id.page_text)).setText(R.string.tab_cloud_ai);
        return view;
    }
}
