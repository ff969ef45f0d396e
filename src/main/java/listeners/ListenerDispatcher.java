package listeners;

import android.view.MenuItem;
import android.view.View;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;

import app.backup.ParserListFragment;
import app.ui.adapters.EntityAdapterListener;

import recycler.BaseEntityAdapter;

/**
 * Listener of the single-parser export list: a tapped parser puts its caption into the name field
 * as the export name, which the user may still change.
 */
public final class ListenerDispatcher implements EntityAdapterListener {
    /**
     * The caller's listener kind; this class has a single behaviour.
     */
    public final int kind;
    public final ParserListFragment fragment;

    public ListenerDispatcher(int kind, ParserListFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseEntityAdapter adapter, int position, MenuItem item, BaseEntity entity, View view) {
        this.fragment.nameInput.setText(((Parser) entity).getCaption());
    }
}
