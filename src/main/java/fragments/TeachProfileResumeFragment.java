/*
 * Shows the resume items in Global.tempResumeItems as a list, or an empty-state layout when there
 * are none. The add button opens AddTitleResumeActivity with CurrentId 0 and Place 1 under request
 * code 150. When that activity returns RESULT_OK, onActivityResult refreshes the shared adapter,
 * rechecks the empty state, sets the window's soft input mode to always hidden and sets
 * Global.profileChanged. The list is never reloaded here, so a new item only appears if it is
 * already in Global.tempResumeItems when the result arrives.
 */
package fragments;

import ali.rezaee.teacherz.Activities.AddTitleResumeActivity;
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

import app.adapters.TempResumeAdapter;

public class TeachProfileResumeFragment extends Fragment {

    public RecyclerView resumeRecyclerView;
    public LinearLayout addResumeButton, emptyResumeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_teach_profile_resume_fragment, container, false);
        emptyResumeLayout = view.findViewById(R.id.txtTeachProfileResume);
        addResumeButton = view.findViewById(R.id.btnAddNewResume);
        resumeRecyclerView = view.findViewById(R.id.teachProfileResumeRecyclerView);
        // Global.tempResumeAdapter is replaced on each view creation, and onActivityResult refreshes
        // through it, so it must be the adapter attached here.
        Global.tempResumeAdapter = new TempResumeAdapter(Global.tempResumeItems, requireContext());
        resumeRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        resumeRecyclerView.setAdapter(Global.tempResumeAdapter);
        // This runs after the adapter is attached, so the first layout already shows the right one
        // of the list and the empty view.
        updateEmptyView();
        addResumeButton.setOnClickListener(v -> {
            Intent newResumeIntent = new Intent(requireContext(), AddTitleResumeActivity.class);
            newResumeIntent.putExtra("CurrentId", 0);
            newResumeIntent.putExtra("Place", 1);
            // Request code 150 must match the check in onActivityResult, or the returned result is
            // ignored.
            startActivityForResult(newResumeIntent, 150);
        });

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or other result leaves the list, the empty view and Global.profileChanged
        // untouched.
        if (requestCode == 150 && resultCode == Activity.RESULT_OK) {
            // notifyDataSetChanged rebinds every row, since the position of the change is not
            // known here.
            Global.tempResumeAdapter.notifyDataSetChanged();
            updateEmptyView();
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Global.profileChanged = true;
        }
    }

    /**
     * Exactly one of the list and the empty layout is visible, based on Global.tempResumeItems.
     */
    public void updateEmptyView(){
        if (Global.tempResumeItems.size() == 0) {
            resumeRecyclerView.setVisibility(View.GONE);
            emptyResumeLayout.setVisibility(View.VISIBLE);
        } else {
            emptyResumeLayout.setVisibility(View.GONE);
            resumeRecyclerView.setVisibility(View.VISIBLE);
        }
    }

}
