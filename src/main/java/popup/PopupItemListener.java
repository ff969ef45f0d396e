package popup;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.parser.fragment.ParserPagerFragment;

import com.eldebex.smsparser.parser.R;

/**
 * Export menu of the history screen (kind 1): asks where to write the CSV file of the parser's
 * history (result: ExtensionAdapter 27) or of its variable periods (result: CallbackAdapter 1).
 */
public final class PopupItemListener implements PopupMenu.OnMenuItemClickListener {
    public final ParserPagerFragment fragment;
    public final int kind;

    public PopupItemListener(ParserPagerFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("text/csv");
        if (item.getItemId() == R.id.action_export_history) {
            intent.putExtra("android.intent.extra.TITLE", fragment.parser.getCaption() + "_history.csv");
            fragment.variableLauncher.launch(intent);
            return true;
        }
        if (item.getItemId() == R.id.action_export_variables) {
            intent.putExtra("android.intent.extra.TITLE", fragment.parser.getCaption() + "_variables.csv");
            fragment.groupLauncher.launch(intent);
            return true;
        }
        return false;
    }
}
