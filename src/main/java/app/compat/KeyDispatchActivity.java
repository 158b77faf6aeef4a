/*
 * Key events and key shortcuts go to the decor view first. If it does not consume a key event,
 * KeyEventDispatcher calls back superDispatchKeyEvent, which runs the default Activity dispatch
 * without re-entering the override.
 */
package app.compat;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.KeyEventDispatcher;

/**
 * Activity that lets the decor view handle key events before the regular dispatch.
 */
public class KeyDispatchActivity extends Activity implements KeyEventDispatcher.Component {
	@Override public boolean dispatchKeyEvent(final KeyEvent event) {
		final View decor = getWindow().getDecorView();
		// A null decor skips the pre-hierarchy step.
		return (decor != null && KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) || KeyEventDispatcher.dispatchKeyEvent(this, decor, this, event);
	}

	@Override public boolean dispatchKeyShortcutEvent(final KeyEvent event) {
		final View decor = getWindow().getDecorView();
		return (decor != null && KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) || super.dispatchKeyShortcutEvent(event);
	}

	@Override public boolean superDispatchKeyEvent(final KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
}
