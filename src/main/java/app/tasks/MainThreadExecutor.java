package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor whose commands are posted to a Handler built on the main Looper.
 */
public final class MainThreadExecutor implements Executor {
    public final Handler handler = new Handler(
            Looper.getMainLooper());

    @Override
    public final void execute(Runnable command) {
        handler.post(command);
    }
}
