/*
 * Keeps the parsers and tasks from a ParserEntityLoader for a list screen, along with the profile,
 * selected expression and applied index that the screen sets. onLoadComplete splits each load
 * result by type, sets loaded, and fires the pending RefreshListener once. The getters return the
 * live lists, so callers see them cleared and refilled by each completion.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Profile;
import com.eldebex.smsparser.parser.entities.models.Task;

import app.listeners.RefreshListener;
import app.parser.loader.ParserEntityLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParserListViewModel extends AndroidViewModel implements Loader.OnLoadCompleteListener {
    /**
     * False until the first load completes; the code shown here never sets it back to false.
     */
    public boolean loaded;
    public ParserEntityLoader loader;
    public Profile profile;
    public ExpressionOperand selectedExpression;
    public RefreshListener loadCallback;
    /**
     * Starts at 0 until setAppliedIndex changes it.
     */
    public int appliedIndex;
    public final ArrayList parsers = new ArrayList<>();
    public final ArrayList tasks = new ArrayList<>();

    @Override
    public final void onLoadComplete(Loader loader, Object data) {
        // The cast comes before the null check, so a null result passes the cast and then fails at
        // checkNotNull with NullPointerException.
        List data2 = (List) data;
        Intrinsics.checkNotNullParameter(loader, "loader");
        // Clearing first makes each completion replace, not add to, the previous lists.
        this.parsers.clear();
        this.tasks.clear();
        Intrinsics.checkNotNull(data2);
        Iterator it = data2.iterator();
        while (it.hasNext()) {
            BaseEntity e = (BaseEntity) it.next();
            // Entities that are neither Parser nor Task are dropped; e.g. parser, profile, task
            // leaves one parser and one task.
            if (e instanceof Parser) {
                this.parsers.add(e);
            } else if (e instanceof Task) {
                this.tasks.add(e);
            }
        }
        this.loaded = true;
        RefreshListener refreshListener = this.loadCallback;
        if (refreshListener != null) {
            refreshListener.onRefresh();
            // One-shot: the callback is dropped after firing, so a later load refreshes nothing
            // unless setLoadCallback is called again.
            this.loadCallback = null;
        }
    }

    public ParserListViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }

    public final Profile getProfile() {
        return this.profile;
    }

    public final void setProfile(Profile profile) {
        this.profile = profile;
    }

    public final void setLoadCallback(RefreshListener loadCallback) {
        this.loadCallback = loadCallback;
    }

    public final ArrayList getParsers() {
        return this.parsers;
    }

    public final ArrayList getTasks() {
        return this.tasks;
    }

    public final ParserEntityLoader getLoader() {
        return this.loader;
    }

    public final ExpressionOperand getSelectedExpression() {
        return this.selectedExpression;
    }

    public final void setSelectedExpression(ExpressionOperand selectedExpression) {
        this.selectedExpression = selectedExpression;
    }

    public final int getAppliedIndex() {
        return this.appliedIndex;
    }

    public final void setAppliedIndex(int appliedIndex) {
        this.appliedIndex = appliedIndex;
    }
}
