package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistry$1;

import java.util.Iterator;
import java.util.Map;

/**
 * Ties a SavedStateRegistry to an owner's lifecycle. restoreState must run once, during
 * initialization.
 */
public final class SavedStateController {
    public final SavedStateOwner owner;
    public final SavedStateRegistry savedStateRegistry;

    public SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        savedStateRegistry = new SavedStateRegistry();
    }

    public void restoreState(Bundle savedState) {
        final Lifecycle lifecycle = owner.getLifecycle();
        // Restoring is allowed only while the owner is still INITIALIZED, before any lifecycle
        // event has been dispatched.
        if (((LifecycleRegistry) lifecycle).mState != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during "
                    + "owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(owner));
        final SavedStateRegistry registry = savedStateRegistry;
        if (registry.mRestored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // A null savedState means a fresh start, and the restored state stays null.
        if (savedState != null) {
            registry.mRestoredState = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.addObserver(new SavedStateRegistry$1(registry));
        // Set even when there was no saved state, so a second call always throws.
        registry.mRestored = true;
    }

    public void saveState(Bundle outBundle) {
        final SavedStateRegistry registry = savedStateRegistry;
        final Bundle components = new Bundle();
        // Restored entries that were never consumed are carried forward. Live providers with the
        // same key overwrite them.
        final Bundle restoredState = registry.mRestoredState;
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        // collect the state of every registered provider
        final Iterator iterator = registry.mComponents.iteratorWithAdditions();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(), ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }
        // Same key that restoreState reads, so the bundle round-trips.
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
