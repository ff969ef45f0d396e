/*
 * Binds each single-choice row to one item, and the mode fixed at construction picks the form. A
 * backup shows its caption over its creation time in the user's format, and any other item shows
 * its string form. Rows use the base class's single-choice item view.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldebex.smsparser.parser.entities.backup.Backup;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import adapters.SingleChoiceState;

import app.core.AppContextHolder;
import app.settings.DateFormatter;

import holders.BaseViewHolder;

import java.util.List;

/**
 * Single-choice list without a listener at construction; one may be set on listener later. mode 0
 * lists backups by caption and creation time, any other mode lists entities by toString().
 */
public final class ChoiceAdapter extends SingleChoiceState {
    public final int mode;

    public ChoiceAdapter(int mode, Context context, EmptyRecyclerView recyclerView, List items) {
        super(context, null, recyclerView, android.R.layout.simple_list_item_single_choice, items);
        this.mode = mode;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(this.createItemView());
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // The cast holds because rows are built from the platform's single-choice layout, whose
        // root is a text view.
        TextView textView = (TextView) holder.itemView;
        if (this.mode == 0) {
            Backup backup = (Backup) this.items.get(position);
            // A backup with no creation time keeps the two-line form with an empty second line, so
            // caption "Daily" is shown as "Daily" and a blank line.
            String created = backup.created != null
                    ? ((DateFormatter) DateFormatter.PROVIDER.getInstance(AppContextHolder.context)).formatDateTime(backup.created)
                    : "";
            textView.setText(backup.caption + "\n" + created);
        } else {
            textView.setText(String.valueOf(this.items.get(position)));
        }
    }
}
