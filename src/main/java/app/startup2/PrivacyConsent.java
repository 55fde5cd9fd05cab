/*
 * Records privacy consent under "app_prefs"/"privacy_accepted" and reads it lazily once. Actions
 * that are queued before consent run once accept() changes the state.
 */
package app.startup2;

import app.keyvalue.KeyValueStorage;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PrivacyConsent {
    public final KeyValueStorage storage;
    public volatile boolean accepted;
    /**
     * Copy-on-write, so runWhenAccepted can add or remove entries while accept() iterates over its
     * snapshot.
     */
    public final CopyOnWriteArrayList<Runnable> pendingActions = new CopyOnWriteArrayList<>();
    public final Object lock = new Object();

    public PrivacyConsent(KeyValueStorage kv) {
        this.storage = kv;
    }

    /**
     * Stores the consent; returns true only when this call changed the state.
     */
    public final boolean accept() {
        if (isAccepted()) {
            return false;
        }
        boolean changed;
        try {
            storage.put("app_prefs", "privacy_accepted", "1");
            synchronized (lock) {
                // changed is computed inside the lock, so only one concurrent accept() sees the
                // false-to-true change and drains the queue.
                changed = !accepted;
                accepted = true;
                loaded = true;
            }
            if (changed) {
                ArrayList actions = new ArrayList(pendingActions);
                for (Object action : actions) {
                    // A failed remove means runWhenAccepted's recheck already claimed this action,
                    // so removing before running keeps each action to at most one run.
                    if (!pendingActions.remove(action)) {
                        continue;
                    }
                    try {
                        ((Runnable) action).run();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            return changed;
        } catch (Exception e) {
            // If the storage write throws, the in-memory state stays unchanged and false is
            // returned.
            return false;
        }
    }

    public final boolean isAccepted() {
        if (loaded) {
            return accepted;
        }
        synchronized (lock) {
            if (!loaded) {
                boolean value = false;
                try {
                    String stored = storage.get("app_prefs", "privacy_accepted");
                    value = stored != null && ("1".equals(stored) || "true".equalsIgnoreCase(stored));
                } catch (Exception ignored) {
                }
                accepted = value;
                loaded = true;
            }
            return accepted;
        }
    }

    public final void runWhenAccepted(Runnable action) {
        if (isAccepted()) {
            action.run();
            return;
        }
        pendingActions.add(action);
        // This recheck covers an accept() that finished between the first check and the add. Only
        // the caller whose remove succeeds runs the action.
        if (isAccepted() && pendingActions.remove(action)) {
            action.run();
        }
    }

    public volatile boolean loaded;
}
