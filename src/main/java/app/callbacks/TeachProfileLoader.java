/*
 * Volley success callback that fills a teaching profile for TeachProfileDetailActivity from one
 * JSON object. The title, category and online flag are stored in Global fields, profileLoaded is
 * set, and the values are pushed into the info fragment. The Syllabus, Resume and Sample arrays
 * are appended to Global lists, each followed by a refresh of its adapter or tab when one exists.
 * Fields are read in order, so a missing one stops all later steps and goes to ExceptionToaster;
 * the retry layout is hidden either way.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeachProfileDetailActivity;
import ali.rezaee.teacherz.Global;

import android.view.View;
import android.widget.Toast;

import app.models.Lesson;
import app.models.SyllabusItem;
import app.models.TempResumeItem;

import fragments.TeachProfileInfoFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeachProfileLoader implements com.android.volley.Response.Listener {
    public final TeachProfileDetailActivity activity;

    public TeachProfileLoader(TeachProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            Global.profileTeachTitle = json.getString("TeachTitle");
            Global.profileCategoryId = json.getInt("CategoryId");
            Global.profileCategoryName = json.getString("CategoryName");
            Global.profileOnline = json.getBoolean("Online");
            // Set once these four values are stored and before the arrays are read, so it stays
            // true even if a later array is missing.
            Global.profileLoaded = true;
            TeachProfileInfoFragment infoFragment = activity.profileInfoFragment;
            // The chained assignment gives the fragment field and the local the same title as
            // Global.profileTeachTitle.
            String teachTitle = infoFragment.teachTitle = Global.profileTeachTitle;
            // A tab whose view is not made yet shows these values when it is made.
            if (infoFragment.teachTitleView != null) {
                infoFragment.teachTitleView.setText(teachTitle);
                infoFragment.onlineCheckBox.setChecked(Global.profileOnline);
                // A category id of 0 or below leaves the category view's text unchanged.
                if (Global.profileCategoryId > 0)
                    infoFragment.categoryNameView.setText(Global.profileCategoryName);
            }
            // All three arrays are fetched before any item is added, so a reply missing one stops
            // the load with none of the lists touched.
            JSONArray syllabusArray = json.getJSONArray("Syllabus");
            JSONArray resumeArray = json.getJSONArray("Resume");
            JSONArray sampleArray = json.getJSONArray("Sample");
            for (int i = 0; i < syllabusArray.length(); ++i) {
                JSONObject syllabusObject = syllabusArray.getJSONObject(i);
                int syllabusId = syllabusObject.getInt("SyllabusId");
                String syllabusTitle = syllabusObject.getString("SyllabusText");
                int parentSyllabusId = syllabusObject.getInt("SyllabusParentId");
                // Appended, not replaced: items already in Global.syllabusItems stay.
                Global.syllabusItems.add(new SyllabusItem(syllabusId, syllabusTitle, parentSyllabusId));
            }
            // teachTitlesFragment.refresh() is called unconditionally, unlike the adapters below,
            // which are skipped while null.
            activity.teachTitlesFragment.refresh();
            if (Global.tempSyllabusAdapter != null)
                Global.tempSyllabusAdapter.notifyDataSetChanged();
            for (int i = 0; i < resumeArray.length(); ++i) {
                JSONObject resumeObject = resumeArray.getJSONObject(i);
                int resumeId = resumeObject.getInt("ResumeId");
                String resumeTitle = resumeObject.getString("ResumeText");
                int parentResumeId = resumeObject.getInt("ResumeParentId");
                Global.tempResumeItems.add(new TempResumeItem(resumeId, resumeTitle, parentResumeId));
            }
            if (Global.tempResumeAdapter != null)
                Global.tempResumeAdapter.notifyDataSetChanged();
            // Tabs built before this reply show their lists once filled.
            if (activity.schoolInfoFragment.getView() != null)
                activity.updateResumeVisibility();
            for (int i = 0; i < sampleArray.length(); ++i) {
                JSONObject sampleObject = sampleArray.getJSONObject(i);
                long sampleProfileId = sampleObject.getLong("ProfileId");
                int kind = sampleObject.getInt("Kind");
                String fileName = sampleObject.getString("FileName");
                String title = sampleObject.getString("Title");
                String subTitle = sampleObject.getString("SubTitle");
                String length = sampleObject.getString("Length");
                // Every sample gets the same fixed last argument, "Main".
                Global.teachSampleList.add(new Lesson(sampleProfileId, kind, fileName, title, subTitle, length, "Main"));
            }
            if (Global.teachSampleAdapter != null)
                Global.teachSampleAdapter.notifyDataSetChanged();
            if (activity.sampleFragment.getView() != null)
                activity.sampleFragment.updateEmptyView();
        } catch (Exception e) {
            ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
        }
        activity.retryLayout.setVisibility(View.GONE);
    }
}
