package app.offline;

import app.version.TypedHolder;

import java.io.FileNotFoundException;
import java.io.SyncFailedException;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/** Serialises actions behind a single fair lock so they never overlap. */
public final class SerializedRunner {
    public final TypedHolder config;
    public final RevocationTrigger handler;

    /** Held while an action runs; released in a finally clause on every path. */
    public static final ReentrantLock LOCK = new ReentrantLock(true);

    public SerializedRunner(TypedHolder config, RevocationTrigger handler) {
        this.config = config;
        this.handler = handler;
    }

    /** Runs {@code action} on the calling thread while holding {@link #LOCK}. */
    public static Object runLocked(final ThrowingAction action)
            throws FileNotFoundException, SyncFailedException, JSONException {
        // LOCK is static, so actions queue across every runner instance, and the fair lock grants
        // it in arrival order. Because it is reentrant, an action may call runLocked again.
        LOCK.lock();
        try {
            return action.run();
        } finally {
            LOCK.unlock();
        }
    }

}
