/*
 * Base for the app's Robolectric tests. A @Before method rebuilds process-wide state: the server
 * data, Global's shared fields, FileProvider's cache, the payment gateway and the permissions.
 * Helpers then drive screens through host, type into views, click dialog buttons and list rows,
 * and wait for background work. Global's resettable static fields are recorded at the first reset.
 * Before each later test, lists become new empty ones, model holders become new instances and
 * everything else gets its recorded value. Helpers that touch lists lay them out at a fixed size
 * first, because rows exist only after layout.
 */
package ali.rezaee.teacherz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import ali.rezaee.teacherz.Activities.MainActivity;

import app.models.SmsPanelInfo;

import org.junit.Before;

import payment.PaymentGateway;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.Host;
import stub.StubServer;

/**
 * Runs each test on a fresh app: the stand-in server up with its seed data, Global's shared
 * fields as at the app's first start (Robolectric keeps static fields between tests), the storage
 * permission granted, and a Host to run the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Values recorded at the first reset; static so they outlive each test instance, and null
     * until that first call.
     */
    private static Map<Field, Object> firstValues;

    /**
     * A new host per test; subclasses open and click screens through it.
     */
    protected Host host;

    @Before
    public void freshApp() throws Exception {
        // Reset before start, so each test begins from the seed data even if an earlier test
        // changed it or stopped the server.
        StubServer.reset();
        StubServer.start();
        resetGlobal();
        // A new process has worked out no file provider's folders yet.
        Field fileProviderCache = FileProvider.class.getDeclaredField("sCache");
        fileProviderCache.setAccessible(true);
        ((Map<?, ?>) fileProviderCache.get(null)).clear();
        // As on a device, the public folders (Download, ...) lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Clears the payment gateway singleton so no test sees one created by another.
        PaymentGateway.instance = null;
        // Granted up front so screens that check storage permission go on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Created last so it starts against the reset state.
        host = new Host();
    }

    /** Starts the app past its first run, signed in with the token ("" for a guest). */
    protected MainActivity openMain(String token) {
        // apply() updates the in-memory preferences at once, so launch already reads IsFirstRun as
        // false along with the token; an empty token leaves the user a guest.
        Global.preferences.edit().putBoolean("IsFirstRun", false).putString("Token", token).apply();
        return (MainActivity) host.launch();
    }

    /**
     * setText fires the field's text watchers as typing would, though no key events are sent.
     */
    protected void type(int editTextId, String text) {
        ((EditText) host.top().findViewById(editTextId)).setText(text);
    }

    /** Clicks a button of the dialog shown last and lets the app settle. */
    protected Activity clickInDialog(int viewId) {
        // Works on the dialog shown last; the returned activity is the one on top after settling,
        // which may be a new screen.
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        host.settle();
        return host.top();
    }

    /** Lays out a list of the top screen and brings one of its rows into view. */
    protected View row(int recyclerId, int position) {
        RecyclerView list = host.top().findViewById(recyclerId);
        // Scrolling before layout binds the target row. A row that is still not laid out makes
        // findViewHolderForAdapterPosition return null, so this line throws NullPointerException.
        list.scrollToPosition(position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view with the given id in one row of a list of the top screen. */
    protected Activity clickRow(int recyclerId, int position, int viewId) {
        View row = row(recyclerId, position);
        (row.getId() == viewId ? row : row.findViewById(viewId)).performClick();
        host.settle();
        return host.top();
    }

    /** Lays out a list of the top screen and scrolls it to its end, as a user's fling would. */
    protected void scrollToEnd(int recyclerId) {
        RecyclerView list = host.top().findViewById(recyclerId);
        layOut(list);
        // scrollBy stops at the end of content, so the large offset only means the end; scroll
        // listeners fire as for a user's scroll.
        list.scrollBy(0, 1000000);
        host.settle();
    }

    private static void layOut(View view) {
        // Exact specs force a 1080 by 1920 size whatever the layout's own parameters, giving the
        // list room to place rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Lets the app settle until the condition holds (images load on their own threads). */
    protected void settleUntil(BooleanSupplier condition) {
        // At most 20 settles. The loop stops early once the condition holds and returns quietly if
        // it never does, leaving the caller's next assert to report the failure.
        for (int tries = 0; tries < 20 && !condition.getAsBoolean(); tries++) host.settle();
    }

    /** The title of the message box on top. */
    protected String boxTitle() {
        // Expects the message box on top; any other screen lacks this view, so findViewById
        // returns null and this throws.
        return ((TextView) host.top().findViewById(R.id.txtMessageTitle)).getText().toString();
    }

    private static void resetGlobal() throws Exception {
        // The first call only records values and resets nothing, since Global is still as the app
        // started.
        boolean first = firstValues == null;
        if (first) firstValues = new HashMap<>();
        for (Field field : Global.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Skips instance fields, constants and the fields the app sets on every start.
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || isSetAtStart(field)) continue;
            if (first) {
                firstValues.put(field, field.get(null));
            } else if (List.class.isAssignableFrom(field.getType())) {
                // Lists always get a new empty ArrayList, so items from one test never appear in
                // the next.
                field.set(null, new ArrayList<>());
            } else if (field.getType().getName().startsWith("app.models.") && field.get(null) != null) {
                field.set(null, field.getName().equals("smsPanelHolder") ? new SmsPanelInfo("", "", "")
                        : field.getType().getConstructor().newInstance());
            } else {
                // Everything else, including model fields that are null now, returns to the value
                // recorded at the first reset.
                field.set(null, firstValues.get(field));
            }
        }
    }

    private static boolean isSetAtStart(Field field) {
        String name = field.getName();
        // Resetting these four would undo the setup the new test's app has just done.
        return name.equals("instance") || name.equals("appContext") || name.equals("preferences") || name.equals("mainTypeface");
    }
}
