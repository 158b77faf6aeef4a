/*
 * Holds app-wide state in static fields. These include preferences, holders for settings, version,
 * date and session data, cached lists with their adapters, and paging counters. They also hold the
 * texts read by the title and subtitle editors in edit mode. When Android calls onCreate, it
 * stores the instance and application context, opens the TeacherzInfo preferences and loads fonts,
 * and the statics set there stay null until then. Network requests go through the instance method
 * addToRequestQueue, reached through getInstance, which builds a single Volley queue on first use
 * and reuses it.
 */
package ali.rezaee.teacherz;

import ali.rezaee.teacherz.Activities.AppExit;
import ali.rezaee.teacherz.Activities.RegisterGetSmsActivity;
import ali.rezaee.teacherz.Activities.RegisterSendMobileActivity;
import ali.rezaee.teacherz.Activities.SampleAddFieldsActivity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.StrictMode;

import app.adapters.ResumeAdapter;
import app.adapters.SampleAdapter;
import app.adapters.SyllabusAdapter;
import app.adapters.TeachSampleAdapter;
import app.adapters.TempResumeAdapter;
import app.adapters.TempSyllabusAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.Request;

import com.android.volley.toolbox.Volley;

import app.ui.CompatUtils;

import app.models.DateSettings;
import app.models.Lesson;
import app.models.Message;
import app.models.SmsPanelInfo;
import app.models.Resume;
import app.models.Sample;
import app.models.SettingsData;
import app.models.Syllabus;
import app.models.SyllabusItem;
import app.models.TeacherItem;
import app.models.TempResumeItem;
import app.models.UserInfo;
import app.models.VersionInfo;

import java.util.ArrayList;
import java.util.List;

public class Global extends Application {

    public static TempSyllabusAdapter tempSyllabusAdapter;

    public static Context appContext;

    /**
     * Set in onCreate and returned by getInstance; null before that.
     */
    public static Global instance;

    /**
     * Null until onCreate opens it.
     */
    public static SharedPreferences preferences;

    public static SettingsData settingsHolder = new SettingsData();
    public static VersionInfo versionHolder = new VersionInfo();
    public static DateSettings dateHolder = new DateSettings();
    public static UserInfo sessionHolder = new UserInfo();

    public static RegisterSendMobileActivity sendMobileActivity = null;
    public static RegisterGetSmsActivity getSmsActivity = null;
    public static SampleAddFieldsActivity addFieldsActivity = null;
    public static SmsPanelInfo smsPanelHolder = new SmsPanelInfo("", "", "");

    public static Bitmap pendingBitmap = null;

    public static int activeCategoryId = 0;

    public static String activeCategoryName = "";
    /**
     * Eleven semicolon-separated fields, each the text null to begin with.
     */
    public static String searchFilter = "null;null;null;null;null;null;null;null;null;null;null";

    public static int activeOrder = 0;
    public static long creditMonthCount = 0;
    public static long creditPrice = 0;
    public static String profileTeachTitle = "";
    public static int profileCategoryId = 0;

    public static String profileCategoryName = "";
    public static boolean profileOnline = false;

    public static List<TeacherItem> itemList = new ArrayList<>();
    public static List<Message> messageList = new ArrayList<>();

    public static int loadingRowIndex = 0;
    public static int loadedTeacherCount = 0;
    public static int teacherPageSize = 20;
    public static int teacherLoadThreshold = 10;
    public static int removedTeacherCount = 0;
    public static int loadedMessageCount = 0;
    public static int messagePageSize = 20;
    public static int messageLoadThreshold = 10;
    public static boolean userChanged = false;
    public static boolean secondFlag = false;
    public static boolean profileLoaded = false;
    public static boolean profileChanged = false;
    public static boolean profileSaved = false;
    public static int largeTextSize = 16;
    public static int smallTextSize = 15;

    public static Typeface mainTypeface;

    public static List<Syllabus> syllabusList = new ArrayList<>();

    public static List<Resume> resumeList = new ArrayList<>();
    public static List<Sample> sampleList = new ArrayList<>();

    /**
     * Rewritten in place by AddSubTitleSyllabusActivity, which moves ids from the edit point on to
     * 1-based positions.
     */
    public static List<SyllabusItem> syllabusItems = new ArrayList<>();

    /**
     * Rewritten in place by AddTitleResumeActivity and AddSubTitleResumeActivity; both clear and
     * refill this same object rather than replacing it.
     */
    public static List<TempResumeItem> tempResumeItems = new ArrayList<>();
    public static List<Lesson> teachSampleList = new ArrayList<>();

    /**
     * Per-instance, unlike the statics; created on the first addToRequestQueue call.
     */
    public RequestQueue requestQueue;

    public static int titleId = 0;

    public static String titleText = "";
    public static int titleParent = 0;

    /**
     * Prefills the field of AddSubTitleSyllabusActivity in edit mode (Place -1).
     */
    public static String subTitleText = "";
    public static int subTitleId = 0;

    /**
     * Prefills AddTitleResumeActivity in edit mode.
     */
    public static String resumeTitleText = "";
    public static int resumeTitleId = 0;
    public static int resumeTitleParent = 0;
    public static int resumeSubTitleId = 0;

    /**
     * Prefills AddSubTitleResumeActivity in edit mode.
     */
    public static String resumeSubTitleText = "";

    public static TeachSampleAdapter teachSampleAdapter;
    public static SampleAdapter sampleAdapter;
    public static SyllabusAdapter syllabusAdapter;
    public static TempResumeAdapter tempResumeAdapter;
    public static ResumeAdapter resumeAdapter;

    /**
     * The queue is built from the application context, not a screen. Because the queue is not
     * static, this must be called on the object from getInstance.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    /**
     * Synchronized only around the read; returns null if called before onCreate has run.
     */
    public static synchronized Global getInstance() {
        return instance;
    }

    /**
     * Returns true whenever an active network is reported.
     */
    public boolean isNetworkAvailable() {
        // Only the presence of an active NetworkInfo is tested; its connected state is not read.
        return (((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A builder with no detections enabled gives a VM policy that checks nothing, replacing
        // whatever VM policy was in place.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // From here, getInstance and appContext return non-null values.
        instance = this;
        appContext = getApplicationContext();
        AppExit.track(this);

        // MODE_PRIVATE keeps the TeacherzInfo file readable only by this app.
        preferences = appContext.getSharedPreferences("TeacherzInfo", Context.MODE_PRIVATE);

        // Passes the SERIF and SANS_SERIF typeface field names with asset font paths to
        // CompatUtils.
        CompatUtils.overrideTypefaceField(getApplicationContext(), "SERIF", "Fonts/IRANSansMobile(FaNum)_Light.ttf");
        CompatUtils.overrideTypefaceField(getApplicationContext(), "SANS_SERIF", "Fonts/Dalal St_MRT.ttf");

        Typeface.createFromAsset(getAssets(), "Fonts/IRANSansMobile(FaNum)_UltraLight.ttf");
        Typeface.createFromAsset(getAssets(), "Fonts/IRANSansMobile(FaNum)_Light.ttf");
        // The regular weight is stored in mainTypeface for shared use.
        mainTypeface = Typeface.createFromAsset(getAssets(), "Fonts/IRANSansMobile(FaNum).ttf");
        Typeface.createFromAsset(getAssets(), "Fonts/IRANSansMobile(FaNum)_Medium.ttf");
        Typeface.createFromAsset(getAssets(), "Fonts/IRANSansMobile(FaNum)_Bold.ttf");
        Typeface.createFromAsset(getAssets(), "Fonts/Dalal St_MRT.ttf");
    }
}
