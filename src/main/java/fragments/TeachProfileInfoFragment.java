/*
 * Binds three editor fields to shared state. Listeners write changes back into teachTitle and
 * Global, and the category is chosen in a separate screen whose result comes back through
 * onActivityResult under request code 130. onCreateView fills the views from the stored values
 * first and attaches listeners only afterwards. The title and online listeners compare against the
 * stored value before they flag a change, while a returned category always flags one.
 */
package fragments;

import ali.rezaee.teacherz.Activities.SelectCategoryActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * "Profile details" tab of the profile editor: teach title, category and the online flag. The
 * values live in teachTitle, Global.profileCategoryId (category id), Global.profileCategoryName (category name)
 * and Global.profileOnline (online), so they survive the view being rebuilt when the pager pages away.
 * Any change by the user sets Global.profileChanged.
 */
public class TeachProfileInfoFragment extends Fragment {

    /**
     * Kept on the fragment instance rather than in the view, so it outlives view rebuilds; a
     * loader must assign it before setting the text.
     */
    public String teachTitle = "";
    /**
     * These view references are replaced on each onCreateView and are null before the first one.
     */
    public EditText teachTitleView;
    public CheckBox onlineCheckBox;
    public TextView categoryNameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_teach_profile_info_fragment, container, false);
        teachTitleView = view.findViewById(R.id.txtTeachProfileInfoTitle);
        onlineCheckBox = view.findViewById(R.id.chkTeachProfileInfoOnline);
        categoryNameView = view.findViewById(R.id.txtTeachProfileInfoCategoryName);

        // Refilled before the listeners are set, so restoring the values flags no change.
        teachTitleView.setText(teachTitle);
        onlineCheckBox.setChecked(Global.profileOnline);
        // A category id of 0 or less means none has been chosen, so the label keeps its layout
        // text.
        if (Global.profileCategoryId > 0)
            categoryNameView.setText(Global.profileCategoryName);

        // The loader stores teachTitle before it sets the text, so only the user's typing differs.
        teachTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: teachTitle is "Math" and the user adds an "s". The strings differ, so
                // teachTitle becomes "Maths" and the flag is set. A later setText of "Maths"
                // changes nothing.
                if (!s.toString().equals(teachTitle)) {
                    teachTitle = s.toString();
                    Global.profileChanged = true;
                }
            }
        });

        onlineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same guard as the title: setChecked with the stored value changes nothing, and
                // only a real toggle updates Global.profileOnline and the flag.
                if (isChecked != Global.profileOnline) {
                    Global.profileOnline = isChecked;
                    Global.profileChanged = true;
                }
            }
        });

        categoryNameView.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), SelectCategoryActivity.class);
            // 130 is sent both as an extra and as the request code; onActivityResult accepts
            // results only under 130.
            intent.putExtra("RequestCode", 130);
            startActivityForResult(intent, 130);
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the category untouched; a missing CategoryId extra yields 0,
        // which onCreateView treats as no category.
        if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            Global.profileCategoryId = data.getIntExtra("CategoryId", 0);
            Global.profileCategoryName = data.getStringExtra("CategoryName");
            categoryNameView.setText(Global.profileCategoryName);
            // Set even when the same category comes back, unlike the guarded title and online
            // changes.
            Global.profileChanged = true;
        }
    }
}
