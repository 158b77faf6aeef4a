/*
 * Checks the message box under Robolectric: a bare host activity calls UiUtils.showMessageBox, and
 * the start intent it records is replayed to build MessageBoxActivity. The tests then check the
 * title, whether the body is visible, and what the return button does.
 */
package ali.rezaee.teacherz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ali.rezaee.teacherz.Activities.MessageBoxActivity;
import app.ui.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    /**
     * Robolectric records the intent instead of launching it. The class-name check fails early if
     * some other activity was started. buildActivity reuses that same intent, so the box gets
     * exactly what showMessageBox put into it.
     */
    private MessageBoxActivity showBox(String title, String text) {
        Activity host = Robolectric.setupActivity(Activity.class);
        UiUtils.showMessageBox(host, title, text);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageBoxActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MessageBoxActivity.class, started).setup().get();
    }

    @Test
    public void appStartsAndMessageBoxShowsTitleAndTextThenCloses() {
        assertSame(RuntimeEnvironment.getApplication(), Global.getInstance());
        assertNotNull(Global.mainTypeface);

        MessageBoxActivity box = showBox("عنوان", "متن پیام");
        assertEquals("عنوان", ((TextView) box.findViewById(R.id.txtMessageTitle)).getText().toString());
        TextView text = box.findViewById(R.id.txtMessageText);
        assertEquals("متن پیام", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());

        box.findViewById(R.id.btnMessageReturn).performClick();
        assertTrue(box.isFinishing());
    }

    @Test
    public void emptyTextHidesTheBody() {
        MessageBoxActivity box = showBox("عنوان", "");
        assertEquals(View.GONE, box.findViewById(R.id.txtMessageText).getVisibility());
    }
}
