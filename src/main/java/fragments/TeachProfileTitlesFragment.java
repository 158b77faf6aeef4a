/*
 * Shows the editor's syllabus list over the shared Global.syllabusItems and lets the user open the
 * add-title screen under request code 140. onActivityResult does not change the list itself, so
 * the add screen must have changed Global.syllabusItems before it returns RESULT_OK. After a
 * successful return, the fragment repaints the list, switches between list and placeholder through
 * refresh, hides the soft keyboard and flags the profile as changed. refresh is public so the host
 * can call it whenever the list may have become empty or non-empty.
 */
package fragments;

import app.adapters.TempSyllabusAdapter;

import ali.rezaee.teacherz.Activities.AddTitleSyllabusActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * "Teach titles" tab of the profile editor: the syllabus list (Global.syllabusItems) through
 * Global.tempSyllabusAdapter, or a placeholder with an add-first-title button while the list is empty.
 */
public class TeachProfileTitlesFragment extends Fragment {

    public RecyclerView syllabusRecyclerView;
    public LinearLayout addSyllabusButton, emptySyllabusLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_teach_profile_titles_fragment, container, false);
        emptySyllabusLayout = view.findViewById(R.id.txtTeachProfileSyllabus);
        addSyllabusButton = view.findViewById(R.id.btnAddNewSyllabus);
        syllabusRecyclerView = view.findViewById(R.id.teachProfileSyllabusRecyclerView);
        // The host activity refreshes the list through Global.tempSyllabusAdapter, so it must be the
        // adapter attached here.
        Global.tempSyllabusAdapter = new TempSyllabusAdapter(Global.syllabusItems, requireContext());
        syllabusRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        syllabusRecyclerView.setAdapter(Global.tempSyllabusAdapter);
        // Called after setAdapter so the first frame already shows the right view of list or
        // placeholder; refresh needs all three views found above.
        refresh();
        addSyllabusButton.setOnClickListener(v -> {
            Intent newSyllabusIntent = new Intent(requireContext(), AddTitleSyllabusActivity.class);
            // The add screen reads CurrentId and Place; this button sends CurrentId 0.
            newSyllabusIntent.putExtra("CurrentId", 0);
            newSyllabusIntent.putExtra("Place", 1);
            startActivityForResult(newSyllabusIntent, 140);
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 140 && resultCode == Activity.RESULT_OK) {
            // The whole list is notified because this fragment does not know which rows the add
            // screen changed.
            Global.tempSyllabusAdapter.notifyDataSetChanged();
            refresh();
            // Applied to the host activity's window, so it holds for the whole editor and not only
            // this tab.
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Global.profileChanged = true;
        }
    }

    /**
     * Shows the placeholder when Global.syllabusItems is empty and the list otherwise. Does nothing
     * before the view exists; onCreateView applies it then.
     */
    public void refresh() {
        if (syllabusRecyclerView == null)
            return;
        // Example: after one title is added to an empty list, the size is 1, so the placeholder is
        // hidden and the list shown.
        if (Global.syllabusItems.size() == 0) {
            syllabusRecyclerView.setVisibility(View.GONE);
            emptySyllabusLayout.setVisibility(View.VISIBLE);
        } else {
            emptySyllabusLayout.setVisibility(View.GONE);
            syllabusRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
