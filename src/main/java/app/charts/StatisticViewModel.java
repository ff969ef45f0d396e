/*
 * Collects the parsers from a ParserEntityLoader result and tracks whether a load has completed.
 * On each completion the parser list is cleared and refilled, other entity types are ignored,
 * loaded is set, and a pending RefreshListener fires once and is cleared.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Statistic;

import app.listeners.RefreshListener;
import app.parser.loader.ParserEntityLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StatisticViewModel extends AndroidViewModel implements Loader.OnLoadCompleteListener {
    public boolean loaded;
    public ParserEntityLoader loader;
    public RefreshListener loadCallback;
    public Statistic statistic;
    public final ArrayList parsers = new ArrayList<>();

    @Override
    public final void onLoadComplete(Loader loader, Object data) {
        List data2 = (List) data;
        Intrinsics.checkNotNullParameter(loader, "loader");
        this.parsers.clear();
        // A null result throws NullPointerException here, after the list has already been cleared.
        Intrinsics.checkNotNull(data2);
        Iterator it = data2.iterator();
        while (it.hasNext()) {
            BaseEntity e = (BaseEntity) it.next();
            if (e instanceof Parser) {
                this.parsers.add(e);
            }
        }
        this.loaded = true;
        RefreshListener refreshListener = this.loadCallback;
        if (refreshListener != null) {
            refreshListener.onRefresh();
            // Cleared after firing, so the callback runs for one completion only.
            this.loadCallback = null;
        }
    }

    public StatisticViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }
}
