/*
 * Opens a BackgroundPageFragment from the widget editor to edit a widget's extension. It first
 * asks the editor for its widget with the on-screen operands written back, and gives that widget
 * an empty Extension if it has none. The extension goes to the dialog as its entity argument, and
 * the result is routed through a DispatchCallback of kind 11 that carries the editor and the same
 * widget.
 */
package app.widgetui;

import android.os.Bundle;

import app.dialog.BackgroundPageFragment;
import app.backup.DispatchCallback;
import app.parser.ui3.ButtonActionListener;

import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Widget;

public final class ExtensionDialogListener implements ButtonActionListener {
    public final WidgetEditorFragment editor;

    public ExtensionDialogListener(WidgetEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void onAction() {
        int i = WidgetEditorFragment.DEFAULT_VALUE;
        WidgetEditorFragment widgetEditorFragment = this.editor;
        Widget widgetWithExpression = widgetEditorFragment.getWidgetWithExpression();
        // Creating the Extension before reading it means the dialog never receives a null entity.
        if (widgetWithExpression.getExtension() == null) {
            widgetWithExpression.setExtension(new Extension());
        }
        Extension extension = widgetWithExpression.getExtension();
        BackgroundPageFragment backgroundPageFragment = new BackgroundPageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", extension);
        backgroundPageFragment.setArguments(bundle);
        backgroundPageFragment.listener = new DispatchCallback(widgetEditorFragment, widgetWithExpression, 11);
        backgroundPageFragment.showIn(widgetEditorFragment.getActivity());
    }
}
