/*
 * Shows a four-tab screen for creating or editing a teaching profile, loads an existing profile
 * from the server, and posts the edited profile back. The profile's data lives in static Global
 * fields (syllabusItems, tempResumeItems, teachSampleList and several ids and flags). onCreate
 * clears these fields, and the fragments, the result handlers and sendProfile all read and write
 * them. onActivityResult runs a two-step edit flow: a menu screen reports a chosen action, then an
 * add or edit screen starts, and its result redraws the shared adapter and sets
 * Global.profileChanged. Server replies go to callback objects that receive this activity, and
 * leaving the screen goes through confirmExit.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.ErrorToaster;
import app.callbacks.TeachProfileCloseClickListener;
import app.callbacks.TeachProfileDetailErrorHandler;
import app.callbacks.TeachProfileDetailNoDataHandler;
import app.callbacks.TeachProfileDetailSuccessHandler;
import app.callbacks.TeachProfileLoader;
import app.callbacks.TeachProfileNewOnTemporarilyClickListener;
import app.callbacks.TeachProfileProgressListener;
import app.callbacks.TeachSampleRemover;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;

import fragments.TeachProfileInfoFragment;
import fragments.TeachProfileResumeFragment;
import fragments.TeachProfileSampleFragment;
import fragments.TeachProfileTitlesFragment;

import app.models.Lesson;
import app.models.SyllabusItem;
import app.models.TempResumeItem;

import java.util.ArrayList;

import app.ui.TabPagerAdapter;
import app.ui.UiUtils;

import androidx.appcompat.app.AppCompatActivity;

import progress.ProgressDrawable;

import progress.CircleProgressDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view and fragment references that isInputValid, sendProfile and the callback objects
 * reach through an instance. The two static methods take the activity as a parameter instead of
 * using this.
 */
public class TeachProfileDetailActivity extends AppCompatActivity {

    /**
     * loadProfile and the retry button switch retryMessage and retryButton against the
     * loadProgress spinner: one side is visible while the other is gone.
     */
    public LinearLayout retryLayout;
    public TextView retryMessage;
    public TextView retryButton;
    public ProgressBar loadProgress;
    public ViewPager pager;
    /**
     * 0 means a new profile: onCreate then resets the profile globals and skips the load. A
     * positive id is loaded from the server, handed to the sample fragment and sent as ProfileId
     * in every request body.
     */
    public long profileId;
    /**
     * The four tab fragments, which onCreate adds to the pager in the order info, titles, resume,
     * sample (positions 0 to 3).
     */
    public TeachProfileInfoFragment profileInfoFragment;
    public TeachProfileTitlesFragment teachTitlesFragment;
    public TeachProfileResumeFragment schoolInfoFragment;
    public TeachProfileSampleFragment sampleFragment;

    /**
     * The fragments are built once per activity instance, so they exist before onCreate hands
     * these same objects to the pager adapter and before isInputValid reads
     * profileInfoFragment.teachTitle.
     */
    public TeachProfileDetailActivity() {
        profileInfoFragment = new TeachProfileInfoFragment();
        teachTitlesFragment = new TeachProfileTitlesFragment();
        schoolInfoFragment = new TeachProfileResumeFragment();
        sampleFragment = new TeachProfileSampleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_teach_profile_detail);

        // The shared lists are emptied before anything loads, so items from a profile opened
        // earlier reach neither this screen nor the next sendProfile body.
        Global.syllabusItems.clear();
        Global.tempResumeItems.clear();
        Global.teachSampleList.clear();

        // Bundle.getLong returns 0 when the key is absent, and the rest of this class treats 0 as
        // a new profile. The intent must still carry an extras bundle, because getExtras returns
        // null when it has none.
        profileId = getIntent().getExtras().getLong("ProfileId");

        retryLayout = (LinearLayout) findViewById(R.id.linearRetryLoadTeachProfileDetail);
        retryMessage = (TextView) findViewById(R.id.txtRetryLoadTeachProfileDetail);
        retryButton = (TextView) findViewById(R.id.btnRetryLoadTeachProfileDetail);
        loadProgress = (ProgressBar) findViewById(R.id.pbLoadTeachProfileDetail);

        // Both flags start false each time the screen opens. confirmExit checks profileChanged to
        // decide whether to ask about saving before leaving.
        Global.profileChanged = false;
        Global.profileSaved = false;
        // The indeterminate spinner is drawn with a circle drawable tinted in the primary color.
        ProgressDrawable circleProgressDrawable = new CircleProgressDrawable();
        circleProgressDrawable.setColor(getResources().getColor(R.color.colorPrimary));
        loadProgress.setIndeterminateDrawable(circleProgressDrawable);

        // A new profile starts with an empty title, no category (0, which isInputValid rejects)
        // and Online set to false, so no value left from an earlier profile is sent.
        if (profileId == 0) {
            Global.profileTeachTitle = "";
            Global.profileCategoryId = 0;
            Global.profileCategoryName = "";
            Global.profileOnline = false;
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // Tab positions follow the addFragment order: 0 info, 1 titles, 2 resume, 3 sample.
        // isInputValid switches to these positions, and the help menu maps them to help ids.
        pager = (ViewPager) findViewById(R.id.teachProfileDetailViewPager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(profileInfoFragment, "مشخصات پروفایل");
        adapter.addFragment(teachTitlesFragment, "عناوین تدریس");
        adapter.addFragment(schoolInfoFragment, "اطلاعات مدرس");
        adapter.addFragment(sampleFragment, "نمونه تدریس");
        pager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.teachProfileDetailTabLayout);
        // setupWithViewPager makes one tab per adapter page and takes each tab's label from the
        // title given to addFragment.
        tabLayout.setupWithViewPager(pager);

        LinearLayout btnSend = (LinearLayout) findViewById(R.id.btnTeachProfileSend);
        // Send button is clicked.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send and Save run the same validation and build the same body. They differ only
                // in the ProfileStatusId sent: NewOnRequest here, NewOnTemporarily for Save.
                if (isInputValid(TeachProfileDetailActivity.this)) {
                    sendProfile(TeachProfileDetailActivity.this, app.enums.ProfileStatus.NewOnRequest.value);
                }
            }
        });

        LinearLayout btnSave = (LinearLayout) findViewById(R.id.btnTeachProfileSave);
        // Save button is clicked.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputValid(TeachProfileDetailActivity.this)) {
                    sendProfile(TeachProfileDetailActivity.this, app.enums.ProfileStatus.NewOnTemporarily.value);
                }
            }
        });

        // Only an existing profile is fetched, and the sample fragment receives the id before the
        // request is queued. For a new profile the retry area is hidden and nothing is requested.
        if (profileId > 0) {
            sampleFragment.profileId = profileId;
            loadProfile();
        } else {
            retryLayout.setVisibility(View.GONE);
        }

        // Retry button is clicked.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryMessage.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                loadProgress.setVisibility(View.VISIBLE);

                // Handler() with no argument posts to the looper of the calling thread, here the
                // main thread. loadProfile therefore runs there about 2000 ms after the click,
                // while the spinner shows.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadProfile();
                    }
                }, 2000);
            }
        });
    }

    /**
     * With a network, this posts the token, user id and profileId to GetTeachProfileDetail.
     * TeachProfileLoader receives the reply and TeachProfileDetailNoDataHandler receives failures,
     * and both hold this activity. Without a network nothing is sent, the spinner is hidden and
     * the retry message and button appear with the connecting text.
     */
    public final void loadProfile() {
        Global global = ((Global) getApplicationContext());
        if (global.isNetworkAvailable()) {
            // The message goes back to the loading wording before the request is sent, which
            // replaces the connecting wording an earlier offline attempt may have left.
            retryMessage.setText(getResources().getString(R.string.txt_retry_loading_text));

            JSONObject jsonBody = new JSONObject();
            // If a put throws, the error is toasted and execution continues, so the request still
            // goes out with whatever fields were put before the failure.
            try {
                jsonBody.put("Token", Global.sessionHolder.token);
                jsonBody.put("OnlineUserId", Global.sessionHolder.userId);
                jsonBody.put("ProfileId", profileId);
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorToaster.showError(e, getApplicationContext(), 1);
            }

            Response.Listener<JSONObject> successListener = new TeachProfileLoader(this);

            final Response.ErrorListener errorListener = new TeachProfileDetailNoDataHandler(TeachProfileDetailActivity.this);

            // Request a json response from the provided URL.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://tutorapp.example/MobileApi/GetTeachProfileDetail",
                    jsonBody, successListener, errorListener);

            // Volley waits 30000 ms and retries once; with a backoff multiplier of 1.0 the retry
            // also waits 30000 ms, so the error listener can fire after about 60 seconds.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1.0f));

            Global.getInstance().addToRequestQueue(jsonRequest);
        } else {
            retryMessage.setText(getResources().getString(R.string.txt_retry_connecting_text));
            retryMessage.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in a fixed order. The first one that fails shows its message, switches the pager
     * to the tab that holds the missing input, and returns false. Global.profileCategoryId of 0 means no
     * category, and it is sent as CategoryId. teachTitle must be non-null, because trim is called
     * on it.
     */
    public static boolean isInputValid(TeachProfileDetailActivity activity) {
        // Each failed check returns at once, so only the first missing input is reported. No check
        // covers the sample tab, so an empty sample list passes.
        if (activity.profileInfoFragment.teachTitle.trim().isEmpty()) {
            UiUtils.showMessageBox(activity, "لطفاً موضوع تدریس را وارد کنید!", "");
            activity.pager.setCurrentItem(0);
            return false;
        } else if (Global.profileCategoryId == 0) {
            UiUtils.showMessageBox(activity, "لطفاً گروه تدریس را انتخاب کنید!", "");
            activity.pager.setCurrentItem(0);
            return false;
        } else if (Global.syllabusItems.size() == 0) {
            UiUtils.showMessageBox(activity, "لطفاً عناوین تدریس را کامل کنید!", "");
            activity.pager.setCurrentItem(1);
            return false;
        } else if (Global.tempResumeItems.size() == 0) {
            UiUtils.showMessageBox(activity, "لطفاً اطلاعات مدرس را کامل کنید!", "");
            activity.pager.setCurrentItem(2);
            return false;
        }

        return true;
    }

    /**
     * Shows a non-cancelable progress dialog, turns the profile fields and the three shared lists
     * into one JSON body, and posts it to SaveProfile. TeachProfileDetailSuccessHandler and
     * TeachProfileDetailErrorHandler both get the dialog, because nothing in this method dismisses
     * it. Callers run isInputValid first; the body reads teachTitle and the lists without checking
     * them.
     */
    public static void sendProfile(TeachProfileDetailActivity activity, final int destProfileStatusId) {

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.please_wait));
        // With setCancelable(false), a back press cannot close the dialog while the request is in
        // flight.
        progressDialog.setCancelable(false);
        progressDialog.show();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Token", Global.sessionHolder.token);
            // ProfileId is 0 for a new profile, and the same value is repeated in every syllabus
            // and resume row below.
            jsonBody.put("ProfileId", activity.profileId);
            jsonBody.put("UserId", Global.sessionHolder.userId);
            jsonBody.put("CategoryId", Global.profileCategoryId);
            // The title is trimmed before sending, the same way isInputValid trims it for its
            // check, so a title of spaces only never gets here through the buttons.
            jsonBody.put("TeachTitle", activity.profileInfoFragment.teachTitle.trim());
            // profileOnline is reset to false in onCreate when the profile is new.
            jsonBody.put("Online", Global.profileOnline);

            // Kind 1 marks a video sample.
            boolean hasVideoSample = false;
            // Each scan stops at the first match. Example: sample kinds [2, 1] set HasVideoSample
            // true at the second lesson and HasAudioSample true at the first, and an empty list
            // leaves both false.
            for (Lesson lesson : Global.teachSampleList) {
                if (lesson.kind == 1) {
                    hasVideoSample = true;
                    break;
                }
            }
            jsonBody.put("HasVideoSample", hasVideoSample);

            // Kind 2 marks an audio sample.
            boolean hasAudioSample = false;
            for (Lesson lesson : Global.teachSampleList) {
                if (lesson.kind == 2) {
                    hasAudioSample = true;
                    break;
                }
            }
            jsonBody.put("HasAudioSample", hasAudioSample);

            // destProfileStatusId is the app.enums.ProfileStatus value picked by the button that
            // called this method.
            jsonBody.put("ProfileStatusId", destProfileStatusId);

            // Rows are sent in list order with their current id and parentId. The Remove branches
            // of onActivityResult renumber these ids from 1 upward.
            JSONArray jsonSyllabusArray = new JSONArray();
            for (SyllabusItem syllabusItem : Global.syllabusItems) {
                JSONObject jsonSyllabusItem = new JSONObject();
                jsonSyllabusItem.put("SyllabusId", syllabusItem.id);
                jsonSyllabusItem.put("SyllabusText", syllabusItem.text);
                jsonSyllabusItem.put("SyllabusParentId", syllabusItem.parentId);
                jsonSyllabusItem.put("ProfileId", activity.profileId);

                jsonSyllabusArray.put(jsonSyllabusItem);
            }
            jsonBody.put("Syllabus", jsonSyllabusArray);

            JSONArray jsonResumeArray = new JSONArray();
            for (TempResumeItem tempResumeItem : Global.tempResumeItems) {
                JSONObject jsonResumeItem = new JSONObject();
                jsonResumeItem.put("ResumeId", tempResumeItem.id);
                jsonResumeItem.put("ResumeText", tempResumeItem.text);
                jsonResumeItem.put("ResumeParentId", tempResumeItem.parentId);
                jsonResumeItem.put("ProfileId", activity.profileId);

                jsonResumeArray.put(jsonResumeItem);
            }
            jsonBody.put("Resume", jsonResumeArray);

            JSONArray jsonSampleArray = new JSONArray();
            // SampleId is always 0 here, and each row's ProfileId comes from its lesson, not from
            // activity.profileId.
            for (Lesson lesson : Global.teachSampleList) {
                JSONObject jsonSample = new JSONObject();
                jsonSample.put("SampleId", 0);
                jsonSample.put("ProfileId", lesson.profileId);
                jsonSample.put("Kind", lesson.kind);
                jsonSample.put("FileName", lesson.fileName);
                jsonSample.put("Title", lesson.title);
                jsonSample.put("SubTitle", lesson.subTitle);
                jsonSample.put("Length", lesson.length);

                jsonSampleArray.put(jsonSample);
            }
            jsonBody.put("Sample", jsonSampleArray);

        } catch (JSONException e) {
            // The request below is still queued after this toast, carrying only the fields put
            // before the exception.
            e.printStackTrace();
            ErrorToaster.showError(e, activity.getApplicationContext(), 1);
        }

        Response.Listener<JSONObject> successListener = new TeachProfileDetailSuccessHandler(activity, progressDialog);

        final Response.ErrorListener errorListener = new TeachProfileDetailErrorHandler(activity, progressDialog);

        // Request a json response from the provided URL.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://tutorapp.example/MobileApi/SaveProfile",
                jsonBody, successListener, errorListener);

        // Uses the same 30000 ms timeout, single retry and 1.0 backoff as loadProfile.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));

        Global.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 141 and 142 return an action chosen for the syllabus title in Global.titleId or
        // the sub-title in Global.subTitleId. Place is -1 for edit, 1 for AddUp, 2 for AddDown and
        // 0 for AddSubTitle. Each started screen reports back under a code handled further down.
        // With RESULT_OK, data must carry "SelectedItem".
        if (requestCode == 141) {
            if (resultCode == RESULT_OK) {
                // The action is read from SelectedItem. A value that matches none of the branches
                // below does nothing.
                String selectedItem = data.getStringExtra("SelectedItem");
                if (selectedItem.equals("Edit")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddTitleSyllabusActivity.class);
                    intent.putExtra("CurrentId", Global.titleId);
                    intent.putExtra("Place", -1);
                    startActivityForResult(intent, 146);
                } else if (selectedItem.equals("Remove")) {
                    // Removing a title drops the title row and every row whose parentId equals it,
                    // then copies the remaining rows into a new list in their current order.
                    ArrayList<SyllabusItem> itemList = new ArrayList<>();
                    for (SyllabusItem item : Global.syllabusItems) {
                        if (item.id != Global.titleId && item.parentId != Global.titleId)
                            itemList.add(new SyllabusItem(item.id, item.text, item.parentId));
                    }

                    // Renumbering gives row i the id i + 1 and moves each parentId that pointed at
                    // the old id along with it. Example: rows 1, 2 (parent 1), 3 and 4 (parent 3);
                    // removing title 1 keeps rows 3 and 4. At i = 0, id 3 becomes 1 and row 4's
                    // parent becomes 1; at i = 1, id 4 becomes 2. The result is 1 and 2 (parent
                    // 1).
                    for (int i = 0; i < itemList.size(); i++) {
                        int oldEntityId = itemList.get(i).id;

                        for (SyllabusItem item : itemList) {
                            if (item.id == oldEntityId)
                                item.id = i + 1;
                            if (item.parentId == oldEntityId)
                                item.parentId = i + 1;
                        }
                    }

                    // Global.syllabusItems is cleared and refilled in place rather than
                    // reassigned, so the list object itself stays the same.
                    Global.syllabusItems.clear();
                    for (SyllabusItem item : itemList) {
                        Global.syllabusItems.add(new SyllabusItem(item.id, item.text, item.parentId));
                    }

                    // After the redraw, updateSyllabusVisibility shows the empty placeholder if
                    // the last row was removed, and profileChanged makes confirmExit ask about
                    // saving.
                    Global.tempSyllabusAdapter.notifyDataSetChanged();
                    updateSyllabusVisibility();
                    Global.profileChanged = true;
                } else if (selectedItem.equals("AddUp")) {
                    // AddUp and AddDown send the current title id with Place 1 and 2, and
                    // AddSubTitle sends Place 0. Their results come back under 143, 144 and 145.
                    Intent intent = new Intent(this.getApplicationContext(), AddTitleSyllabusActivity.class);
                    intent.putExtra("CurrentId", Global.titleId);
                    intent.putExtra("Place", 1);
                    startActivityForResult(intent, 143);
                } else if (selectedItem.equals("AddDown")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddTitleSyllabusActivity.class);
                    intent.putExtra("CurrentId", Global.titleId);
                    intent.putExtra("Place", 2);
                    startActivityForResult(intent, 144);
                } else if (selectedItem.equals("AddSubTitle")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddTitleSyllabusActivity.class);
                    intent.putExtra("CurrentId", Global.titleId);
                    intent.putExtra("Place", 0);
                    startActivityForResult(intent, 145);
                }
            }
        } else if (requestCode == 142) {
            if (resultCode == RESULT_OK) {
                String selectedItem = data.getStringExtra("SelectedItem");
                if (selectedItem.equals("Edit")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddSubTitleSyllabusActivity.class);
                    intent.putExtra("CurrentId", Global.subTitleId);
                    intent.putExtra("Place", -1);
                    startActivityForResult(intent, 147);
                } else if (selectedItem.equals("Remove")) {
                    // Removing a sub-title drops only the row whose id equals Global.subTitleId;
                    // rows whose parentId equals that id are kept.
                    ArrayList<SyllabusItem> itemList = new ArrayList<>();
                    for (SyllabusItem item : Global.syllabusItems) {
                        if (item.id != Global.subTitleId)
                            itemList.add(new SyllabusItem(item.id, item.text, item.parentId));
                    }

                    // Same renumbering as for titles: row i gets id i + 1 and each matching
                    // parentId follows.
                    for (int i = 0; i < itemList.size(); i++) {
                        int oldEntityId = itemList.get(i).id;

                        for (SyllabusItem item : itemList) {
                            if (item.id == oldEntityId)
                                item.id = i + 1;
                            if (item.parentId == oldEntityId)
                                item.parentId = i + 1;
                        }
                    }

                    Global.syllabusItems.clear();
                    for (SyllabusItem item : itemList) {
                        Global.syllabusItems.add(new SyllabusItem(item.id, item.text, item.parentId));
                    }

                    Global.tempSyllabusAdapter.notifyDataSetChanged();
                    updateSyllabusVisibility();
                    Global.profileChanged = true;
                } else if (selectedItem.equals("AddUp")) {
                    // Sub-title inserts also pass Global.titleParent as ParentId and return under
                    // 148 and 149. A sub-title offers only Edit, Remove, AddUp and AddDown.
                    Intent intent = new Intent(this.getApplicationContext(), AddSubTitleSyllabusActivity.class);
                    intent.putExtra("CurrentId", Global.subTitleId);
                    intent.putExtra("ParentId", Global.titleParent);
                    intent.putExtra("Place", 1);
                    startActivityForResult(intent, 148);
                } else if (selectedItem.equals("AddDown")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddSubTitleSyllabusActivity.class);
                    intent.putExtra("CurrentId", Global.subTitleId);
                    intent.putExtra("ParentId", Global.titleParent);
                    intent.putExtra("Place", 2);
                    startActivityForResult(intent, 149);
                }
            }
        } else if (requestCode == 143) {
            // On RESULT_OK, codes 143 to 149 all run the same three steps: redraw the syllabus
            // adapter, hide the soft keyboard and set profileChanged. Any other result changes
            // nothing.
            if (resultCode == RESULT_OK) {
                // Add title successfully complete.
                Global.tempSyllabusAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 144) {
            if (resultCode == RESULT_OK) {
                // Add title successfully complete.
                Global.tempSyllabusAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 145) {
            if (resultCode == RESULT_OK) {
                // Add sub-title successfully complete.
                Global.tempSyllabusAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 146) {
            if (resultCode == RESULT_OK) {
                // Edit title successfully complete.
                Global.tempSyllabusAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 147) {
            if (resultCode == RESULT_OK) {
                // Edit sub-title successfully complete.
                Global.tempSyllabusAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 148) {
            if (resultCode == RESULT_OK) {
                // Add sub-title successfully complete.
                Global.tempSyllabusAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 149) {
            if (resultCode == RESULT_OK) {
                // Add sub-title successfully complete.
                Global.tempSyllabusAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 151) {
            // Codes 151 to 159 mirror 141 to 149, but act on the resume list Global.tempResumeItems and
            // refresh Global.tempResumeAdapter.
            if (resultCode == RESULT_OK) {
                String selectedItem = data.getStringExtra("SelectedItem");
                if (selectedItem.equals("Edit")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddTitleResumeActivity.class);
                    intent.putExtra("CurrentId", Global.resumeTitleId);
                    intent.putExtra("Place", -1);
                    startActivityForResult(intent, 156);
                } else if (selectedItem.equals("Remove")) {
                    // Resume removal follows the syllabus rules: a title takes the rows whose
                    // parentId matches it, the remaining ids are renumbered from 1 and parentIds
                    // follow.
                    ArrayList<TempResumeItem> itemList = new ArrayList<>();
                    for (TempResumeItem item : Global.tempResumeItems) {
                        if (item.id != Global.resumeTitleId && item.parentId != Global.resumeTitleId)
                            itemList.add(new TempResumeItem(item.id, item.text, item.parentId));
                    }

                    for (int i = 0; i < itemList.size(); i++) {
                        int oldEntityId = itemList.get(i).id;

                        for (TempResumeItem item : itemList) {
                            if (item.id == oldEntityId)
                                item.id = i + 1;
                            if (item.parentId == oldEntityId)
                                item.parentId = i + 1;
                        }
                    }

                    Global.tempResumeItems.clear();
                    for (TempResumeItem item : itemList) {
                        Global.tempResumeItems.add(new TempResumeItem(item.id, item.text, item.parentId));
                    }

                    Global.tempResumeAdapter.notifyDataSetChanged();
                    updateResumeVisibility();
                    Global.profileChanged = true;
                } else if (selectedItem.equals("AddUp")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddTitleResumeActivity.class);
                    intent.putExtra("CurrentId", Global.resumeTitleId);
                    intent.putExtra("Place", 1);
                    startActivityForResult(intent, 153);
                } else if (selectedItem.equals("AddDown")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddTitleResumeActivity.class);
                    intent.putExtra("CurrentId", Global.resumeTitleId);
                    intent.putExtra("Place", 2);
                    startActivityForResult(intent, 154);
                } else if (selectedItem.equals("AddSubTitle")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddTitleResumeActivity.class);
                    intent.putExtra("CurrentId", Global.resumeTitleId);
                    intent.putExtra("Place", 0);
                    startActivityForResult(intent, 155);
                }
            }
        } else if (requestCode == 152) {
            if (resultCode == RESULT_OK) {
                String selectedItem = data.getStringExtra("SelectedItem");
                if (selectedItem.equals("Edit")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddSubTitleResumeActivity.class);
                    intent.putExtra("CurrentId", Global.resumeSubTitleId);
                    intent.putExtra("Place", -1);
                    startActivityForResult(intent, 157);
                } else if (selectedItem.equals("Remove")) {
                    // Only the resume row whose id equals Global.resumeSubTitleId is dropped; rows
                    // whose parentId matches it stay.
                    ArrayList<TempResumeItem> itemList = new ArrayList<>();
                    for (TempResumeItem item : Global.tempResumeItems) {
                        if (item.id != Global.resumeSubTitleId)
                            itemList.add(new TempResumeItem(item.id, item.text, item.parentId));
                    }

                    for (int i = 0; i < itemList.size(); i++) {
                        int oldEntityId = itemList.get(i).id;

                        for (TempResumeItem item : itemList) {
                            if (item.id == oldEntityId)
                                item.id = i + 1;
                            if (item.parentId == oldEntityId)
                                item.parentId = i + 1;
                        }
                    }

                    Global.tempResumeItems.clear();
                    for (TempResumeItem item : itemList) {
                        Global.tempResumeItems.add(new TempResumeItem(item.id, item.text, item.parentId));
                    }

                    Global.tempResumeAdapter.notifyDataSetChanged();
                    updateResumeVisibility();
                    Global.profileChanged = true;
                } else if (selectedItem.equals("AddUp")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddSubTitleResumeActivity.class);
                    intent.putExtra("CurrentId", Global.resumeSubTitleId);
                    // resumeTitleParent is the resume counterpart of
                    // titleParent above.
                    intent.putExtra("ParentId", Global.resumeTitleParent);
                    intent.putExtra("Place", 1);
                    startActivityForResult(intent, 158);
                } else if (selectedItem.equals("AddDown")) {
                    Intent intent = new Intent(this.getApplicationContext(), AddSubTitleResumeActivity.class);
                    intent.putExtra("CurrentId", Global.resumeSubTitleId);
                    intent.putExtra("ParentId", Global.resumeTitleParent);
                    intent.putExtra("Place", 2);
                    startActivityForResult(intent, 159);
                }
            }
        } else if (requestCode == 153) {
            // Like 143 to 149, codes 153 to 159 only redraw Global.tempResumeAdapter, hide the
            // keyboard and set profileChanged on RESULT_OK.
            if (resultCode == RESULT_OK) {
                // Add title successfully complete.
                Global.tempResumeAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 154) {
            if (resultCode == RESULT_OK) {
                // Add title successfully complete.
                Global.tempResumeAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 155) {
            if (resultCode == RESULT_OK) {
                // Add sub-title successfully complete.
                Global.tempResumeAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 156) {
            if (resultCode == RESULT_OK) {
                // Edit title successfully complete.
                Global.tempResumeAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 157) {
            if (resultCode == RESULT_OK) {
                // Edit sub-title successfully complete.
                Global.tempResumeAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 158) {
            if (resultCode == RESULT_OK) {
                // Add sub-title successfully complete.
                Global.tempResumeAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 159) {
            if (resultCode == RESULT_OK) {
                // Add sub-title successfully complete.
                Global.tempResumeAdapter.notifyDataSetChanged();
                adjustInputMode();
                Global.profileChanged = true;
            }
        } else if (requestCode == 184) {
            // Asks the server to remove one sample file. RowPosition is 0 when absent and is
            // handed to TeachSampleRemover. The non-cancelable dialog goes to both the success
            // and the error listener.
            if (resultCode == RESULT_OK) {
                // FolderName and FileName are read as given and go into the body without checks.
                int position = data.getIntExtra("RowPosition", 0);
                String serverSampleFolder = data.getStringExtra("FolderName");
                String fileName2Remove = data.getStringExtra("FileName");


                final ProgressDialog progressDialog = new ProgressDialog(TeachProfileDetailActivity.this);
                progressDialog.setMessage(TeachProfileDetailActivity.this.getResources().getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();

                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("Token", Global.sessionHolder.token);
                    jsonBody.put("OnlineUserId", Global.sessionHolder.userId);
                    jsonBody.put("FolderName", serverSampleFolder);
                    jsonBody.put("FileName", fileName2Remove);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorToaster.showError(e, TeachProfileDetailActivity.this.getApplicationContext(), 1);
                }

                Response.Listener<JSONObject> successListener = new TeachSampleRemover(this, position, progressDialog);

                final Response.ErrorListener errorListener = new TeachProfileProgressListener(TeachProfileDetailActivity.this, progressDialog);

                // Request a json response from the provided URL.
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://tutorapp.example/MobileApi/RemoveSample",
                        jsonBody, successListener, errorListener);

                // Uses the same 30000 ms timeout with one retry as the other two requests in this
                // class.
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        1,
                        1.0f));

                Global.getInstance().addToRequestQueue(jsonRequest);
            }
        }
    }

    /**
     * SOFT_INPUT_STATE_ALWAYS_HIDDEN asks the window to keep the soft keyboard hidden when it
     * takes focus. This runs after each add or edit screen returns with RESULT_OK.
     */
    public final void adjustInputMode() {
        TeachProfileDetailActivity.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Back does not call super, so it never finishes the activity directly; every exit goes
     * through confirmExit.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * With no recorded change, the activity finishes at once. Otherwise a yes/no dialog asks
     * whether to save the profile temporarily: the positive button gets
     * TeachProfileNewOnTemporarilyClickListener and the negative gets
     * TeachProfileCloseClickListener, each holding the activity and the dialog.
     */
    public final void confirmExit() {
        if (Global.profileChanged) {
            View dialogView = LayoutInflater.from(TeachProfileDetailActivity.this).inflate(R.layout.dialog_yes_no, null);

            TextView txtYesNo = (TextView) dialogView.findViewById(R.id.txtDialogYesNoMessage);
            TextView btnPositive = (TextView) dialogView.findViewById(R.id.btnDialogYesNoPositive);
            TextView btnNegative = (TextView) dialogView.findViewById(R.id.btnDialogYesNoNegative);

            txtYesNo.setText("این پروفایل ویرایش شده است. آیا قبل از خروج از این صفحه، پروفایل به صورت موقت ذخیره شود؟");

            AlertDialog.Builder builder = new AlertDialog.Builder(TeachProfileDetailActivity.this);
            builder.setView(dialogView);
            // Because the dialog is cancelable, back dismisses it and leaves the activity open
            // with its edits.
            builder.setCancelable(true);

            // The dialog is created before the listeners are set, so each listener can be given
            // the dialog it belongs to.
            final AlertDialog alertDialog = builder.create();

            btnPositive.setOnClickListener(new TeachProfileNewOnTemporarilyClickListener(TeachProfileDetailActivity.this, alertDialog));
            btnNegative.setOnClickListener(new TeachProfileCloseClickListener(TeachProfileDetailActivity.this, alertDialog));

            alertDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_teach_profile_detail_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btnTeachProfileDetailReturn) {
            confirmExit();
        } else if (item.getItemId() == R.id.btnTeachProfileDetailHelp) {
            // The help id comes from the current tab: 0 gives 2, 1 gives 3, 2 gives 4, and any
            // other position gives 5. On the sample tab at position 3 the default branch sends 5.
            int helpId = pager.getCurrentItem();
            Intent intent = new Intent(TeachProfileDetailActivity.this, ShowHelpActivity.class);

            switch (helpId) {
                case 0:
                    helpId = 2;  // Profile Info
                    break;
                case 1:
                    helpId = 3;  // Teach Title
                    break;
                case 2:
                    helpId = 4;  // Resume
                    break;
                default:
                    helpId = 5;  // Sample
                    break;
            }

            intent.putExtra("HelpId", helpId);
            startActivity(intent);
        }

        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows either the resume list or its empty placeholder, based on Global.tempResumeItems. Both
     * views are looked up through the window's decor view, which searches the whole hierarchy, so
     * both must be attached when this runs.
     */
    public final void updateResumeVisibility() {
        LinearLayout txtResumeInfo = (LinearLayout) TeachProfileDetailActivity.this.getWindow().getDecorView().findViewById(R.id.txtTeachProfileResume);
        RecyclerView schoolInfoRecyclerView = (RecyclerView) TeachProfileDetailActivity.this.getWindow().getDecorView().findViewById(R.id.teachProfileResumeRecyclerView);

        if (Global.tempResumeItems.size() == 0) {
            schoolInfoRecyclerView.setVisibility(View.GONE);
            txtResumeInfo.setVisibility(View.VISIBLE);
        } else {
            txtResumeInfo.setVisibility(View.GONE);
            schoolInfoRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same swap for the syllabus list: an empty Global.syllabusItems shows the placeholder and
     * hides the RecyclerView, and any row reverses that.
     */
    public final void updateSyllabusVisibility() {
        LinearLayout txtSyllabusInfo = (LinearLayout) TeachProfileDetailActivity.this.getWindow().getDecorView().findViewById(R.id.txtTeachProfileSyllabus);
        RecyclerView syllabusRecyclerView = (RecyclerView) TeachProfileDetailActivity.this.getWindow().getDecorView().findViewById(R.id.teachProfileSyllabusRecyclerView);

        if (Global.syllabusItems.size() == 0) {
            syllabusRecyclerView.setVisibility(View.GONE);
            txtSyllabusInfo.setVisibility(View.VISIBLE);
        } else {
            txtSyllabusInfo.setVisibility(View.GONE);
            syllabusRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
