package app.savedstate;

import androidx.savedstate.SavedStateRegistry;
import app.lifecycle.LifecycleOwner;

/**
 * A lifecycle owner that also provides a saved-state registry.
 */
public interface SavedStateOwner extends LifecycleOwner {

    SavedStateRegistry getSavedStateRegistry();
}
