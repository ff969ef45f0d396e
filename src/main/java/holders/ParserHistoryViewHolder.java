/*
 * Holds references to the child views of one parser history row, so a list adapter can bind the
 * row's date, phone, message, parser, groups, variables and rows without searching the view tree
 * on each bind.
 */
package holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Parser history row. MainListAdapter looks the child views up once after creating it.
 */
public class ParserHistoryViewHolder extends BaseViewHolder {
    /**
     * Every field stays null until code outside this class assigns it.
     */
    public TextView textViewMsgDateTime;
    public TextView textViewPhoneNumber;
    public TextView textViewPhoneNumberCaption;
    public TextView textViewMessage;
    public TextView textViewParserCaption;
    public LinearLayout groupsContainer;
    public LinearLayout variablesContainer;
    public LinearLayout linearLayoutRows;
    public View messageDivider;
    public View groupsDivider;
    public View variablesDivider;
    public View rowsDivider;

    /**
     * Only the row view is stored here; no child view is looked up.
     */
    public ParserHistoryViewHolder(View itemView) {
        super(itemView);
    }
}
