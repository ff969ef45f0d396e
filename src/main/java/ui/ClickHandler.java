package ui;

import android.view.View;
import android.widget.PopupMenu;

import app.input.ActionListener2;
import app.lifecycle.PopupHolder;
import app.parser.ui2.ParserEditFragment;

import com.eldebex.smsparser.parser.R;

/**
 * Image label of the parser editor (kind 7): opens the image menu, whose items (choose an image
 * from the gallery, remove the image) ActionListener2 handles for the fragment.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final ParserEditFragment fragment;

    public ClickHandler(int kind, ParserEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.inflate(R.menu.menu_parser_image);
        popup.setOnMenuItemClickListener(new ActionListener2(kind, new PopupHolder(fragment)));
        popup.show();
    }
}
