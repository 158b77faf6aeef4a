package stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): brings up the stand-in server, launches the app's launcher activity under
 * Robolectric as Android's launcher would, lets the app settle, and prints the screen it reached
 * with its visible texts. The user's part is played as little as it can be: the storage permission
 * the splash asks for is granted, as on the system's dialog. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Host host = new Host();
        host.launch();
        Activity screen = host.top();
        System.out.println("Screen: " + (screen == null ? "(the app has closed)" : screen.getClass().getSimpleName()));
        for (String text : host.texts()) System.out.println("  " + text);
        StubServer.stop();
    }
}
