package ui;

import android.view.View;

import app.parser.ui2.ParserEditFragment;

import com.eldebex.smsparser.parser.entities.models.Parser;

/**
 * Image label of the parser editor (kind 7): the form is written into the parser, then the host
 * opens the image picker for it. Nothing happens without a host.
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
        if (fragment.parserListener != null) {
            fragment.parserListener.openMediaPicker((Parser) fragment.getEntity());
        }
    }
}
