package app.worker;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public final class WorkerLauncher {
    /**
     * Unique name of the widget refresh work, so that a new request replaces a pending one.
     */
    public static final String WORK_NAME = "com.eldebex.smsparser.parser.REFRESH_WIDGETS";

    private WorkerLauncher() {
    }

    /**
     * Queues one run of WidgetRefreshWorker on WorkManager, which must be initialized for the
     * process.
     */
    public static void enqueue(Context context) {
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(WidgetRefreshWorker.class));
    }
}
