/*
 * Volley success callback that loads a teacher's detail for TeacherDetailActivity. The Syllabus,
 * Resume and Sample arrays of the JSON reply become Syllabus, Resume and Sample objects appended
 * to Global lists, and each list's adapter is refreshed when it exists. The samples tab then shows
 * either its list or its empty layout. On any error a toast and a data-error box appear, and the
 * retry layout is hidden in both cases.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.TeacherDetailActivity;
import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.view.View;
import android.widget.Toast;

import app.models.Resume;
import app.models.Sample;
import app.models.Syllabus;
import app.ui.UiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherDetailLoader implements com.android.volley.Response.Listener {
    public final TeacherDetailActivity activity;

    public TeacherDetailLoader(TeacherDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            // All three arrays are read up front, so a reply missing any of them adds nothing to
            // any list.
            JSONArray syllabusArray = json.getJSONArray("Syllabus");
            JSONArray resumeArray = json.getJSONArray("Resume");
            JSONArray sampleArray = json.getJSONArray("Sample");
            for (int i = 0; i < syllabusArray.length(); ++i) {
                JSONObject syllabusObject = syllabusArray.getJSONObject(i);
                int syllabusId = syllabusObject.getInt("SyllabusId");
                String syllabusTitle = syllabusObject.getString("SyllabusText");
                int parentSyllabusId = syllabusObject.getInt("SyllabusParentId");
                // Appends without clearing, so items already in Global.syllabusList stay.
                Global.syllabusList.add(new Syllabus(syllabusId, syllabusTitle, parentSyllabusId));
            }
            // Each adapter refresh is skipped while that Global adapter is null.
            if (Global.syllabusAdapter != null)
                Global.syllabusAdapter.notifyDataSetChanged();
            for (int i = 0; i < resumeArray.length(); ++i) {
                JSONObject resumeObject = resumeArray.getJSONObject(i);
                int resumeId = resumeObject.getInt("ResumeId");
                String resumeTitle = resumeObject.getString("ResumeText");
                int parentResumeId = resumeObject.getInt("ResumeParentId");
                // Like the syllabus loop, this adds to Global.resumeList without clearing it.
                Global.resumeList.add(new Resume(resumeId, resumeTitle, parentResumeId));
            }
            if (Global.resumeAdapter != null)
                Global.resumeAdapter.notifyDataSetChanged();
            for (int i = 0; i < sampleArray.length(); ++i) {
                JSONObject sampleObject = sampleArray.getJSONObject(i);
                long sampleProfileId = sampleObject.getLong("ProfileId");
                int kind = sampleObject.getInt("Kind");
                String sampleName = sampleObject.getString("FileName");
                String sampleTitle = sampleObject.getString("Title");
                String subTitle = sampleObject.getString("SubTitle");
                String length = sampleObject.getString("Length");
                // The JSON fields map in order onto the Sample constructor.
                Global.sampleList.add(new Sample(sampleProfileId, kind, sampleName, sampleTitle, subTitle, length));
            }
            if (Global.sampleAdapter != null)
                Global.sampleAdapter.notifyDataSetChanged();
            // The samples tab may have been built before this reply; it shows the list once filled.
            if (activity.sampleLessonFragment.getView() != null) {
                // With an empty list, noSampleLayout shows and the recycler view is gone;
                // otherwise the reverse. For example, with 2 samples the recycler shows and the
                // empty layout hides.
                activity.sampleLessonFragment.noSampleLayout.setVisibility(Global.sampleList.isEmpty() ? View.VISIBLE : View.GONE);
                activity.sampleLessonFragment.sampleRecyclerView.setVisibility(Global.sampleList.isEmpty() ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            // An error part-way still leaves items added before it in the Global lists, and
            // refreshes for loops that had finished have already run.
            ExceptionToaster.showError(e, activity.getApplicationContext(), Toast.LENGTH_LONG);
            UiUtils.showMessageBox(activity, activity.getString(R.string.get_data_error_title), activity.getString(R.string.get_data_error_text));
        }
        activity.retryLayout.setVisibility(View.GONE);
    }
}
