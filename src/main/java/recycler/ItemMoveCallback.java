/*
 * Turns each step of a long-press drag into a BaseEntityAdapter.moveItem call, so the list order
 * follows the dragged row.
 */
package recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag callback of a draggable BaseEntityAdapter: rows move up and down, nothing is swiped.
 */
public final class ItemMoveCallback extends ItemTouchHelper.SimpleCallback {
    public final BaseEntityAdapter adapter;

    public ItemMoveCallback(BaseEntityAdapter adapter) {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.adapter = adapter;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Positions are read at each step, so dragging row 0 down past two rows calls moveItem(0,
        // 1), then moveItem(1, 2).
        this.adapter.moveItem(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
