package fragments;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SampleAdapter;

public class SampleFragment extends Fragment {

    public RecyclerView sampleRecyclerView;
    public LinearLayout noSampleLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sample_fragment, container, false);
        sampleRecyclerView = view.findViewById(R.id.sampleRecyclerView);
        noSampleLayout = view.findViewById(R.id.linearNoSample);
        // Each view creation replaces the adapter in Global.sampleAdapter, bound to
        // Global.sampleList.
        Global.sampleAdapter = new SampleAdapter(Global.sampleList, requireContext());
        sampleRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        sampleRecyclerView.setAdapter(Global.sampleAdapter);

        // The empty-state check runs only here, so later changes to Global.sampleList do not
        // switch these views until the view is recreated. Exactly one of the two is visible.
        if (Global.sampleList.size() == 0) {
            noSampleLayout.setVisibility(View.VISIBLE);
            sampleRecyclerView.setVisibility(View.GONE);
        } else {
            noSampleLayout.setVisibility(View.GONE);
            sampleRecyclerView.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
