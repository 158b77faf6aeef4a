/*
 * Shows one teacher's profile from the launching intent's extras, loads more detail from the
 * server into three tabbed fragments, and offers bookmark, report, share, call and SMS buttons.
 * onCreate copies the extras into public fields, binds the views, fills the header, clears the
 * shared global lists and starts loadTeacherDetail. The callback objects get this activity as a
 * constructor argument, so they can reach its public fields and views. When the screen is left,
 * returnResult sends the row position, profile id, bookmark state and a changed flag back to the
 * caller.
 */
package ali.rezaee.teacherz.Activities;

import app.callbacks.ErrorToaster;
import app.callbacks.TeacherDetailErrorListener;
import app.callbacks.TeacherDetailLoader;
import app.callbacks.TeacherDetailProgressListener;
import app.callbacks.TeacherFlagToggler;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import fragments.ResumeFragment;
import fragments.SampleFragment;
import fragments.SyllabusFragment;

import app.ui.TabPagerAdapter;
import app.ui.UiUtils;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.toolbox.JsonObjectRequest;

import progress.ProgressDrawable;

import progress.CircleProgressDrawable;

import androidx.appcompat.app.AppCompatActivity;

import app.enums.UserKind;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is public, and the callback classes are built with this activity as an argument.
 * Renaming or hiding a field can therefore break code outside this class.
 */
public class TeacherDetailActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    public Long profileId;
    public String firstName, lastName, mobile, teachTitle, photoFileName;
    public int gender, rowPosition;
    /**
     * originalBookmark is a snapshot of isBookmark at launch and is never reassigned here.
     * returnResult compares against it to set the Changed flag.
     */
    public boolean hasPhoto, originalBookmark, isBookmark;
    public TextView nameText, teachTitleText, bookmarkText, retryText, retryButton;
    public ImageView photoImage, bookmarkIcon;
    public LinearLayout bookmarkButton, reportButton, shareButton, callButton, smsButton, retryLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ProgressBar progressBar;
    /**
     * Each activity instance creates its own three fragments when its fields are initialized. They
     * are added to the pager adapter in onCreate.
     */
    public SyllabusFragment syllabusFragment = new SyllabusFragment();
    public ResumeFragment schoolInfoFragment = new ResumeFragment();
    public SampleFragment sampleLessonFragment = new SampleFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teacher_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getExtras() is dereferenced with no null check, so the activity must be started with an
        // extras bundle. Missing primitive keys read as 0 or false, and missing strings read as
        // null.
        rowPosition = getIntent().getExtras().getInt("RowPosition");
        getIntent().getExtras().getLong("UserId");
        profileId = getIntent().getExtras().getLong("ProfileId");
        firstName = getIntent().getExtras().getString("FirstName");
        lastName = getIntent().getExtras().getString("LastName");
        mobile = getIntent().getExtras().getString("Mobile");
        teachTitle = getIntent().getExtras().getString("TeachTitle");
        gender = getIntent().getExtras().getInt("Gender");
        hasPhoto = getIntent().getExtras().getBoolean("HasPhoto");
        photoFileName = getIntent().getExtras().getString("PhotoFileName");
        isBookmark = getIntent().getExtras().getBoolean("IsBookmark");
        // The starting value is kept so a later toggle can be detected as a change.
        originalBookmark = isBookmark;

        nameText = findViewById(R.id.txtName);
        teachTitleText = findViewById(R.id.txtTeachTitle);
        photoImage = findViewById(R.id.imgTeacherDetailPhoto);
        bookmarkIcon = findViewById(R.id.iconTeacherBookmark);
        bookmarkText = findViewById(R.id.txtTeacherBookmark);
        retryLayout = findViewById(R.id.linearRetryLoadTeacherDetail);
        retryText = findViewById(R.id.txtRetryLoadTeacherDetail);
        retryButton = findViewById(R.id.btnRetryLoadTeacherDetail);
        progressBar = findViewById(R.id.pbLoadTeacherDetail);
        viewPager = findViewById(R.id.teacherDetailViewPager);
        tabLayout = findViewById(R.id.teacherDetailTabLayout);
        bookmarkButton = findViewById(R.id.btnTeacherBookmark);
        reportButton = findViewById(R.id.btnTeacherReport);
        shareButton = findViewById(R.id.btnTeacherShare);
        callButton = findViewById(R.id.btnTeacherCall);
        smsButton = findViewById(R.id.btnTeacherSms);

        // If the caller passes no FirstName or LastName, string concatenation shows the literal
        // text null for that part.
        nameText.setText(firstName + " " + lastName);
        teachTitleText.setText(teachTitle);
        if (hasPhoto)
            Picasso.get().load("https://lessons.example/Images/Teachers/" + photoFileName).into(photoImage, null);
        else {
            // The default photo is used only when hasPhoto is false. Gender 1 selects the man
            // picture, and any other value, including the 0 of a missing extra, keeps the woman
            // picture.
            int defaultImage = R.drawable.photo_woman;
            if (gender == 1) defaultImage = R.drawable.photo_man;
            photoImage.setImageResource(defaultImage);
        }
        updateBookmarkIcon();

        // A circular drawable tinted with the primary color replaces the progress bar's built-in
        // indeterminate animation.
        ProgressDrawable progressDrawable = new CircleProgressDrawable();
        progressDrawable.setColor(getResources().getColor(R.color.colorPrimary));
        progressBar.setIndeterminateDrawable(progressDrawable);

        // These lists are static shared state. Clearing them before the load removes entries left
        // over from a previously viewed teacher.
        Global.syllabusList.clear();
        Global.resumeList.clear();
        Global.sampleList.clear();
        // The load runs asynchronously, so it is started before the tabs exist. Its response is
        // handled after onCreate has finished wiring the pager.
        loadTeacherDetail();

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls sets the tab order: syllabus, teacher info, sample
        // lesson.
        adapter.addFragment(syllabusFragment, "عناوین تدریس");
        adapter.addFragment(schoolInfoFragment, "اطلاعات مدرس");
        adapter.addFragment(sampleLessonFragment, "نمونه تدریس");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every action button except retry makes this guest check, so guests only see a
                // message box.
                if (Global.sessionHolder.userKind == UserKind.Guest.value)
                    UiUtils.showMessageBox(TeacherDetailActivity.this, getResources().getString(R.string.guest_no_access_title), getResources().getString(R.string.guest_no_access_text));
                else {
                    // The dialog cannot be cancelled and is passed to both callbacks. It stays up
                    // until one of them handles the response.
                    final ProgressDialog dialog = new ProgressDialog(TeacherDetailActivity.this);
                    dialog.setMessage(getResources().getString(R.string.please_wait));
                    dialog.setCancelable(false);
                    dialog.show();

                    // body parameters
                    final JSONObject params = new JSONObject();
                    // If put throws, the error is logged and toasted but execution continues, and
                    // the request is still sent with whatever parameters were already added.
                    try {
                        params.put("Token", Global.sessionHolder.token);
                        params.put("UserId", Global.sessionHolder.userId + "");
                        params.put("ProfileId", profileId + "");
                        // The request asks for the opposite of the current state. isBookmark
                        // itself is not changed in this handler.
                        params.put("Value", !isBookmark);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorToaster.showError(e, getApplicationContext(), 1);
                    }

                    TeacherFlagToggler teacherFlagToggler = new TeacherFlagToggler(TeacherDetailActivity.this, dialog);
                    TeacherDetailErrorListener teacherDetailErrorListener = new TeacherDetailErrorListener(TeacherDetailActivity.this, dialog);
                    Request request = new JsonObjectRequest(Request.Method.POST, "https://lessons.example/MobileApi/SetBookmark", params, teacherFlagToggler, teacherDetailErrorListener);
                    // DefaultRetryPolicy(30000, 1, 1f) means a 30 s timeout, one retry and a
                    // backoff multiplier of 1. Volley grows the timeout by timeout times
                    // multiplier per retry, so the retry waits up to 30000 + 30000 = 60000 ms.
                    request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
                    Global.getInstance().addToRequestQueue(request);
                }
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Global.sessionHolder.userKind == UserKind.Guest.value)
                    UiUtils.showMessageBox(TeacherDetailActivity.this, getResources().getString(R.string.guest_no_access_title), getResources().getString(R.string.guest_no_access_text));
                else {
                    Intent intent = new Intent(TeacherDetailActivity.this, ReportActivity.class);
                    // profileId is a Long, so this puts a long extra that the target activity must
                    // read by the same key.
                    intent.putExtra("ProfileId", profileId);
                    startActivity(intent);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Global.sessionHolder.userKind == UserKind.Guest.value)
                    UiUtils.showMessageBox(TeacherDetailActivity.this, getResources().getString(R.string.guest_no_access_title), getResources().getString(R.string.guest_no_access_text));
                else {
                    Intent intent = new Intent(TeacherDetailActivity.this, ShareProfileActivity.class);
                    intent.putExtra("ProfileId", profileId);
                    startActivity(intent);
                }
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Global.sessionHolder.userKind == UserKind.Guest.value)
                    UiUtils.showMessageBox(TeacherDetailActivity.this, getResources().getString(R.string.guest_no_access_title), getResources().getString(R.string.guest_no_access_text));
                else {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed. The user still has to press call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }
            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Global.sessionHolder.userKind == UserKind.Guest.value)
                    UiUtils.showMessageBox(TeacherDetailActivity.this, getResources().getString(R.string.guest_no_access_title), getResources().getString(R.string.guest_no_access_text));
                else {
                    // This opens the messaging app addressed to the teacher's mobile number with
                    // an empty body, using the address and sms_body extras.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("address", mobile);
                    smsIntent.putExtra("sms_body", "");
                    startActivity(smsIntent);
                }
            }
        });

        // what happens when the retry button is clicked on bad network
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry controls are hidden and the spinner shown first, so the user sees
                // progress during the 2000 ms wait before the reload.
                retryText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the network is still unavailable, loadTeacherDetail shows the retry
                        // controls again and hides the spinner.
                        loadTeacherDetail();
                    }
                }, 2000);
            }
        });
    }

    /**
     * The request is sent only if Global reports a network. Otherwise the retry controls are shown
     * with the connection message. The response and error go to TeacherDetailLoader and
     * TeacherDetailProgressListener, both built with this activity.
     */
    public final void loadTeacherDetail() {
        // The application context is cast to Global, so the app's Application class must be
        // Global.
        Global global = (Global) getApplicationContext();
        if (global.isNetworkAvailable()) {
            // The text is changed here but its visibility is left as it is.
            retryText.setText(getResources().getString(R.string.txt_retry_loading_text));

            // body parameters
            final JSONObject params = new JSONObject();
            try {
                // Unlike the bookmark request, these ids are added as numbers, not strings.
                params.put("UserId", Global.sessionHolder.userId);
                params.put("ProfileId", profileId);
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorToaster.showError(e, getApplicationContext(), 1);
            }

            TeacherDetailLoader teacherDetailLoader = new TeacherDetailLoader(TeacherDetailActivity.this);
            TeacherDetailProgressListener teacherDetailProgressListener = new TeacherDetailProgressListener(TeacherDetailActivity.this);
            Request request = new JsonObjectRequest(Request.Method.POST, "https://lessons.example/MobileApi/GetTeacherDetail", params, teacherDetailLoader, teacherDetailProgressListener);
            // This uses the same timeout and retry settings as the bookmark request.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
            Global.getInstance().addToRequestQueue(request);
        } else {
            retryText.setText(getResources().getString(R.string.txt_retry_connecting_text));
            retryText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. returnResult sets the result and calls finish itself.
        returnResult();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_teacher_detail_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After returnResult, the call still falls through to super, which returns false for an
        // item it does not handle.
        if (item.getItemId() == R.id.btnTeacherDetailReturn)
            returnResult();
        return super.onOptionsItemSelected(item);
    }

    /**
     * This sets RESULT_OK and finishes the activity. Changed is true only when the final state
     * differs from the launch state. For example, starting bookmarked and toggling twice ends with
     * isBookmark true again, so Changed is false.
     */
    public final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("RowPosition", rowPosition);
        intent.putExtra("ProfileId", profileId);
        intent.putExtra("IsBookmark", isBookmark);
        intent.putExtra("Changed", originalBookmark != isBookmark);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The icon and the label color both follow isBookmark. Call this after any change to
     * isBookmark so the button matches the state.
     */
    public final void updateBookmarkIcon() {
        if (isBookmark) {
            bookmarkIcon.setImageResource(R.drawable.icon_colored_bookmark);
            // The colored icon is paired with a light colored label. The gray icon below is paired
            // with a dark label.
            bookmarkText.setTextColor(Color.parseColor("#5db2ff"));
        } else {
            bookmarkIcon.setImageResource(R.drawable.icon_gray_bookmark);
            bookmarkText.setTextColor(Color.parseColor("#222222"));
        }
    }
}
