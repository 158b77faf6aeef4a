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

import app.adapters.SyllabusAdapter;

public class SyllabusFragment extends Fragment {

    public RecyclerView syllabusRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_syllabus_fragment, container, false);
        syllabusRecyclerView = view.findViewById(R.id.syllabusRecyclerView);
        // Each view creation builds a new adapter over Global.syllabusList and stores it in
        // Global.syllabusAdapter, replacing the previous one so the global matches the attached
        // list.
        Global.syllabusAdapter = new SyllabusAdapter(Global.syllabusList, requireContext());
        syllabusRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        syllabusRecyclerView.setAdapter(Global.syllabusAdapter);

        return view;
    }
}
