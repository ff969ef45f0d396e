package recycler;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import holders.BaseViewHolder;

/**
 * Opens a row's popup menu on tap and hands the chosen item to the adapter's listener. The
 * position is read when the row is tapped, so it stays right after rows were dragged.
 */
public final class EntityMenuListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final BaseEntityAdapter adapter;
    public final BaseViewHolder holder;
    public int position = RecyclerView.NO_POSITION;

    public EntityMenuListener(BaseEntityAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        this.position = this.holder.getBindingAdapterPosition();
        if (this.position == RecyclerView.NO_POSITION) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(this.adapter.context, view);
        popupMenu.inflate(this.adapter.menuId);
        this.adapter.updateMenuItems(popupMenu.getMenu(), this.position);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (this.adapter.listener != null) {
            BaseEntity entity = this.adapter.items.get(this.position);
            this.adapter.listener.onItemClick(this.adapter, this.position, item, entity, this.holder.itemView);
        }
        return true;
    }
}
