package lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.PopupMenu;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import app.ui.adapters.EntityAdapterListener;

import java.util.ArrayList;

/**
 * Expandable list of entities (items are the groups). The caller sets the fields before handing
 * the adapter to the list. A tap on a group expands it; with menuRes set, the group row's menu
 * button (R.id.item_menu) opens that menu and the chosen item goes to owner.onEntityAction.
 * Subclasses say what the children of a group are and how rows are filled.
 */
public abstract class GroupListAdapter extends BaseExpandableListAdapter implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public Context context;
    public EntityAdapterListener owner;
    public int groupLayout;
    public int childLayout;
    public int menuRes;
    /**
     * Set by the caller; no display option reads it.
     */
    public int flags;
    public ArrayList items;
    /**
     * The group whose menu is open.
     */
    public BaseEntity menuEntity;

    public abstract void bindGroup(View view, int groupPosition);

    public abstract void bindChild(View view, int groupPosition, int childPosition);

    @Override
    public int getGroupCount() {
        return this.items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(this.groupLayout, parent, false);
        bindGroup(view, groupPosition);
        if (this.menuRes != 0) {
            // Rows are reused for other groups, so the button carries the group it was bound to.
            View menuButton = view.findViewById(R.id.item_menu);
            menuButton.setTag(Integer.valueOf(groupPosition));
            menuButton.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(this.childLayout, parent, false);
        bindChild(view, groupPosition, childPosition);
        return view;
    }

    @Override
    public final void onClick(View view) {
        this.menuEntity = (BaseEntity) this.items.get((Integer) view.getTag());
        PopupMenu popupMenu = new PopupMenu(this.context, view);
        popupMenu.inflate(this.menuRes);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (this.owner != null) {
            this.owner.onEntityAction(item, this.menuEntity);
        }
        return true;
    }
}
