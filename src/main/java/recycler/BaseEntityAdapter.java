package recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import app.ui.adapters.EntityAdapterListener;

import holders.BaseViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * Base of the entity list adapters. It holds the caller's list itself, not a copy, so the caller
 * and the adapter see the same changes. With a menu resource, a tap on the row's menu button
 * (R.id.item_menu, or the row itself in layouts without one) opens that menu and the chosen item
 * goes to listener.onItemClick. With draggable set, a long press drags a row up or down and the
 * list order changes with it.
 */
public abstract class BaseEntityAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public final Context context;
    public EntityAdapterListener listener;
    public final EmptyRecyclerView recyclerView;
    public final int menuId;
    public final int layoutId;
    public final List<BaseEntity> items;
    /**
     * Attached while the adapter is set on a RecyclerView, so an adapter that is replaced no
     * longer moves rows.
     */
    public final ItemTouchHelper dragHelper;

    public BaseEntityAdapter(Context context, EntityAdapterListener listener, EmptyRecyclerView recyclerView, int menuId, boolean draggable, int layoutId, List items) {
        this.context = context;
        this.listener = listener;
        this.recyclerView = recyclerView;
        this.menuId = menuId;
        this.layoutId = layoutId;
        this.items = items;
        this.dragHelper = draggable ? new ItemTouchHelper(new ItemMoveCallback(this)) : null;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Inflates layoutId with the list as parent, so the root's layout_* attributes apply.
     */
    public View createItemView() {
        return LayoutInflater.from(this.context).inflate(this.layoutId, this.recyclerView.getRecyclreView(), false);
    }

    /**
     * Called with the row's menu before it is shown; subclasses hide items that do not apply.
     */
    public void updateMenuItems(Menu menu, int position) {
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        this.onBindViewHolder(holder, position);
        if (this.menuId != 0) {
            View menuButton = holder.itemView.findViewById(R.id.item_menu);
            (menuButton != null ? menuButton : holder.itemView).setOnClickListener(new EntityMenuListener(this, holder));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (this.dragHelper != null) {
            this.dragHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (this.dragHelper != null) {
            this.dragHelper.attachToRecyclerView(null);
        }
    }

    /**
     * Moves the row at from to to; rows in between shift by one.
     */
    public final void moveItem(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(this.items, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(this.items, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    /**
     * Replaces the row holding the same entity (same class and id) and redraws it. An entity that
     * is not listed is ignored.
     */
    public final void update(BaseEntity entity) {
        int position = this.items.indexOf(entity);
        if (position >= 0) {
            this.items.set(position, entity);
            notifyItemChanged(position);
        }
    }

    /**
     * Removes the row holding the same entity (same class and id). An entity that is not listed is
     * ignored.
     */
    public final void remove(BaseEntity entity) {
        int position = this.items.indexOf(entity);
        if (position >= 0) {
            this.items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
