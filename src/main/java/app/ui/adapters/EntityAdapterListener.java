package app.ui.adapters;

import android.view.MenuItem;
import android.view.View;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import recycler.BaseEntityAdapter;

/**
 * Callbacks of the entity adapters. ContentFragment implements it, so every screen can be handed
 * to an adapter as its listener; a screen overrides the callbacks its lists use, the others are
 * ignored.
 */
public interface EntityAdapterListener {

    /**
     * A row was tapped (item is null) or an item of the row's popup menu was chosen (item is that
     * menu item). position is the row's adapter position at that moment, view the row's view.
     */
    default void onItemClick(BaseEntityAdapter adapter, int position, MenuItem item, BaseEntity entity, View view) {
    }

    /**
     * An item of a group's popup menu in a GroupListAdapter was chosen.
     */
    default void onEntityAction(MenuItem item, BaseEntity entity) {
    }
}
