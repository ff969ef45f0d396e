package app.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.database.EntityStore;
import app.widget.WidgetBuilder;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Widget;

/**
 * Rebuilds every home-screen widget that is not deleted. WidgetBuilder.refreshWidget skips the
 * deleted ones and logs its own failures, so the work always succeeds.
 */
public final class WidgetRefreshWorker extends Worker {

    public WidgetRefreshWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public Result doWork() {
        WidgetBuilder widgetBuilder = App.services.getWidgetBuilder();
        for (Object item : EntityStore.getInstance().getAllWidgets()) {
            Widget widget = (Widget) item;
            if (widget.getIdWidget() != null) {
                widgetBuilder.refreshWidget(widget.getIdWidget());
            }
        }
        return Result.success();
    }
}
