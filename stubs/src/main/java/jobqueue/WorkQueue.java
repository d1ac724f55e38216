// Stand-in for WorkManager: unique work by name, run on the main looper after its initial delay and, when its
// constraints ask for it, once a network is connected; Retry runs the worker again after an exponential backoff.
package jobqueue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Operation;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import jobs.Failure;
import jobs.NetworkKind;
import jobs.OneTimeRequest;
import jobs.QueuePolicy;
import jobs.Retry;
import jobs.RunConstraints;
import jobs.WorkResult;

/**
 * Keeps work only in memory and runs each Worker.doWork on the main looper, whereas WorkManager
 * persists work and runs workers on a background executor. Unmet network constraints are rechecked
 * every 30 s, and the charging, idle, battery, storage and content-URI constraints are ignored.
 * The Retry delay is 30 s doubled per attempt, so attempts 0, 1 and 2 wait 30, 60 and 120 s,
 * capped at five hours.
 */
public final class WorkQueue {
    public static final long BACKOFF_MILLIS = 30_000L;
    public static final long MAX_BACKOFF_MILLIS = 5L * 60 * 60 * 1000;
    private static WorkQueue instance;

    public final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Unfinished work per unique name; the head is the one scheduled or running. */
    private final Map<String, ArrayDeque<OneTimeRequest>> chains = new HashMap<>();

    private WorkQueue(Context context) {
        this.context = context;
    }

    public static synchronized WorkQueue getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) instance = new WorkQueue(application);
        return instance;
    }

    /** KEEP leaves unfinished work of the same name alone; APPEND_OR_REPLACE runs the request after it. */
    public synchronized Operation enqueueUnique(String name, QueuePolicy policy, OneTimeRequest request) {
        ArrayDeque<OneTimeRequest> chain = chains.get(name);
        if (chain == null) {
            chain = new ArrayDeque<>();
            chains.put(name, chain);
        }
        if (chain.isEmpty()) {
            chain.add(request);
            schedule(name, request, 0, request.spec.initialDelayMillis);
        } else if (policy == QueuePolicy.APPEND_OR_REPLACE) {
            chain.add(request);
        }
        return new Operation() {
        };
    }

    public synchronized boolean isPending(String name) {
        ArrayDeque<OneTimeRequest> chain = chains.get(name);
        return chain != null && !chain.isEmpty();
    }

    private void schedule(String name, OneTimeRequest request, int attempt, long delayMillis) {
        handler.postDelayed(() -> run(name, request, attempt), delayMillis);
    }

    private void run(String name, OneTimeRequest request, int attempt) {
        if (!constraintsMet(request.spec.constraints)) {
            schedule(name, request, attempt, BACKOFF_MILLIS);
            return;
        }
        WorkResult result;
        try {
            Worker worker = (Worker) request.spec.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.spec.input, attempt));
            result = worker.doWork();
        } catch (Exception error) {
            result = new Failure();
        }
        if (result instanceof Retry) {
            schedule(name, request, attempt + 1, Math.min(BACKOFF_MILLIS << Math.min(attempt, 20), MAX_BACKOFF_MILLIS));
            return;
        }
        synchronized (this) {
            ArrayDeque<OneTimeRequest> chain = chains.get(name);
            chain.poll();
            // Work appended after a failed request does not run.
            if (result instanceof Failure) chain.clear();
            OneTimeRequest next = chain.peek();
            if (next != null) schedule(name, next, 0, next.spec.initialDelayMillis);
        }
    }

    private boolean constraintsMet(RunConstraints constraints) {
        if (constraints == null || constraints.networkKind != NetworkKind.CONNECTED) return true;
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
