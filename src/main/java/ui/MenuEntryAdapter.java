package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.ui.items.ListItem;

/**
 * Rows of a popup list: one line per menu entry, its text or else its text resource.
 */
public final class MenuEntryAdapter extends ArrayAdapter<ListItem> {

    public MenuEntryAdapter(Context context, ListItem[] entries) {
        super(context, android.R.layout.simple_list_item_1, entries);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        ListItem entry = getItem(position);
        if (entry.text != null) {
            textView.setText(entry.text);
        } else {
            textView.setText(entry.textRes);
        }
        return textView;
    }
}
