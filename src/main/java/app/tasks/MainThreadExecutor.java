package app.tasks;

import android.os.Looper;

import androidx.loader.content.j_2;

import java.util.concurrent.Executor;

/**
 * Executor whose commands are posted to a j_2 built on the main Looper.
 */
public final class MainThreadExecutor implements Executor {
    public final j_2 handler = new j_2(
            Looper.getMainLooper(), 3);

    @Override
    public final void execute(Runnable command) {
        handler.post(command);
    }
}
