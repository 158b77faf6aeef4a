/*
 * Builds the view for a resume list. It inflates the layout and finds the RecyclerView. It then
 * attaches a vertical LinearLayoutManager and a ResumeAdapter over Global.resumeList, and
 * publishes that adapter through Global so other code can reach it.
 */
package fragments;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ResumeAdapter;

public class ResumeFragment extends Fragment {

    public RecyclerView resumeRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.layout_resume_fragment, container, false);
        resumeRecyclerView = view.findViewById(R.id.resumeRecyclerView);
        // Each view creation replaces the adapter in Global.resumeAdapter, so the global always
        // points at the adapter attached to this list.
        Global.resumeAdapter = new ResumeAdapter(Global.resumeList, requireContext());
        resumeRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        resumeRecyclerView.setAdapter(Global.resumeAdapter);

        return view;
    }
}
