/*
 * Backs a RecyclerView showing one of three item kinds chosen by viewType: 0 for parse history
 * records, 1 for parsers with their results and image, and other values for widget items rendered
 * from RemoteViews. createHolder builds the matching holder and caches its child views, and
 * onBindViewHolder fills it from the item at the position. dataSource supplies what each kind
 * needs beyond the item. Holders are reused across items, so each bind first clears the child
 * views and visibility it may change. Widget taps go through ItemClickListener to the adapter's
 * listener.
 */
package app.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.RowResult;
import com.eldebex.smsparser.parser.entities.comparators.GroupOrderNumberComparator;
import com.eldebex.smsparser.parser.entities.comparators.RowComparator;
import com.eldebex.smsparser.parser.entities.comparators.RowHistoryComparator;
import com.eldebex.smsparser.parser.entities.comparators.VariableOrderNumberComparator;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.RowHistory;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;
import com.eldebex.smsparser.parser.entities.models.Widget;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import recycler.BaseEntityAdapter;

import holders.BaseViewHolder;
import holders.ParserHistoryViewHolder;
import holders.ParserViewHolder;
import holders.WidgetViewHolder;

import app.export.AppSettings;
import app.export.BackupFiles;
import app.settings.DateFormatter;
import app.settings.FileChecker;
import app.settings.FileManager;

import app.core.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;

public final class MainListAdapter extends BaseEntityAdapter {
    /**
     * Fixed per instance. It selects the holder type, the item view inflation and the bind branch
     * for every row, because onCreateViewHolder ignores RecyclerView's own view type argument.
     */
    public final int viewType;
    /**
     * Its type depends on the constructor and viewType: a FileManager for images, a LayoutInflater
     * for widgets, or the parser list for histories. Each branch casts it to the type it expects.
     */
    public final Object dataSource;

    /**
     * Builds a parser or widget list. Any viewType other than 2 stores the file storage service as
     * dataSource, which the parser bind later casts to FileManager. viewType 2 stores a
     * LayoutInflater, which the widget holder branch uses.
     */
    public MainListAdapter(Context context, EntityAdapterListener listener, EmptyRecyclerView recyclerView, int menuId, int layoutId, ArrayList entities, int viewType) {
        super(context, listener, recyclerView, menuId, false, layoutId, entities);
        this.viewType = viewType;
        if (viewType != 2) {
            this.dataSource = App.services.getFileStorage();
        } else {
            this.dataSource = LayoutInflater.from(context);
        }
    }

    /**
     * Builds a history list. viewType is forced to 0 and 0 is passed as the menu id. The parser
     * list kept in dataSource is walked on each bind to caption the values stored in each history.
     */
    public MainListAdapter(Context context, EntityAdapterListener listener, EmptyRecyclerView recyclerView, ArrayList histories, ArrayList parsers) {
        // 2131493018: layout of a history item
        super(context, listener, recyclerView, 0, false, 2131493018, histories);
        this.viewType = 0;
        this.dataSource = parsers;
    }

    /**
     * Returns the holder for this adapter's viewType and looks up each child view once here, so
     * binds don't search the view tree. The history and parser branches inflate through
     * createItemView. The widget branch inflates against the parent with attachToRoot false, so
     * the view gets the parent's layout params without being added to it.
     */
    public final BaseViewHolder createHolder(ViewGroup parent) {
        switch (this.viewType) {
            case 0:
                View view = this.createItemView();
                ParserHistoryViewHolder holder = new ParserHistoryViewHolder(view);
                holder.textViewMsgDateTime = view.findViewById(R.id.textviewmsgdatetime);
                holder.textViewPhoneNumber = view.findViewById(R.id.textviewphonenumber);
                holder.textViewMessage = view.findViewById(R.id.textviewmessage);
                holder.textViewParserCaption = view.findViewById(R.id.textviewtype);
                holder.groupsContainer = view.findViewById(R.id.linearlayout_groups);
                holder.variablesContainer = view.findViewById(R.id.linearlayout_variables);
                holder.linearLayoutRows = view.findViewById(R.id.linearlayout_rows);
                holder.messageDivider = view.findViewById(R.id.divider_message);
                holder.groupsDivider = view.findViewById(R.id.divider_groups);
                holder.variablesDivider = view.findViewById(R.id.divider_variables);
                holder.rowsDivider = view.findViewById(R.id.divider_rows);
                holder.textViewPhoneNumberCaption = view.findViewById(R.id.textviewphonenumbertitle);
                return holder;
            case 1:
                View view2 = this.createItemView();
                ParserViewHolder parserViewHolder = new ParserViewHolder(view2);
                parserViewHolder.textViewParserCaption = view2.findViewById(R.id.textviewparsercaption);
                parserViewHolder.linearLayoutResults = view2.findViewById(R.id.linearlayout_results);
                parserViewHolder.imageView = view2.findViewById(R.id.imageview);
                parserViewHolder.viewFlipper = view2.findViewById(R.id.viewflipper);
                // The resize listener is needed only while images are shown; after the first
                // layout it sets the image height to a quarter of the image width.
                if (!AppSettings.getInstance().isHideImages()) {
                    parserViewHolder.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthAdjuster(this, 0, parserViewHolder));
                }
                return parserViewHolder;
            default:
                // The cast holds only when the first constructor ran with viewType 2, since that
                // is the only case that stores a LayoutInflater.
                View view3 = ((LayoutInflater) this.dataSource).inflate(this.layoutId, parent, false);
                WidgetViewHolder widgetVH = new WidgetViewHolder(view3);
                widgetVH.frameLayout = view3.findViewById(R.id.framelayout);
                widgetVH.viewFlipper = view3.findViewById(R.id.viewflipper);
                return widgetVH;
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent);
    }

    /**
     * Parser items inflate with no parent, so the root's layout attributes get no params from the
     * RecyclerView. The other kinds use the base class inflation.
     */
    @Override
    public final View createItemView() {
        View result;
        switch (this.viewType) {
            case 1:
                result = LayoutInflater.from(this.context).inflate(this.layoutId, null);
                break;
            default:
                result = super.createItemView();
                break;
        }

        return result;
    }

    /**
     * For parser lists only, hides move actions that cannot apply to the row: a single item hides
     * both, the first row hides move up, and the last row hides move down. Example: with 4 items,
     * position 3 hides only move down and position 1 hides nothing. The method never sets an item
     * visible, so other rows keep whatever visibility the menu already had.
     */
    @Override
    public final void updateMenuItems(Menu menu, int position) {

        switch (this.viewType) {
            case 1:
                MenuItem itemMoveUp = menu.findItem(R.id.action_menu_up);
                MenuItem itemMoveDown = menu.findItem(R.id.action_menu_down);

                if (this.items.size() == 1) {
                    itemMoveUp.setVisible(false);
                    itemMoveDown.setVisible(false);
                    break;
                } else if (position == 0) {
                    itemMoveUp.setVisible(false);
                    break;
                } else if (position == this.items.size() - 1) {
                    itemMoveDown.setVisible(false);
                    break;
                }
        }
    }

    /**
     * Fills the holder from the item at the position, using the branch for this adapter's
     * viewType. Each branch casts both the holder and the item to that kind's types, so the holder
     * must come from this adapter's createHolder.
     */
    @Override
    public final void onBindViewHolder(BaseViewHolder holder, final int position) {

        switch (this.viewType) {
            case 0:
                final ParserHistoryViewHolder parserHistoryHolder = (ParserHistoryViewHolder) holder;
                ParserHistory parserHistory = (ParserHistory) this.items.get(position);

                // Dividers and containers are reset first because a recycled holder still shows
                // the previous history's lines. Each section below turns its divider back on when
                // it applies.
                parserHistoryHolder.messageDivider.setVisibility(View.GONE);
                parserHistoryHolder.groupsDivider.setVisibility(View.GONE);
                parserHistoryHolder.variablesDivider.setVisibility(View.GONE);
                parserHistoryHolder.rowsDivider.setVisibility(View.GONE);

                parserHistoryHolder.groupsContainer.removeAllViews();
                parserHistoryHolder.variablesContainer.removeAllViews();
                parserHistoryHolder.linearLayoutRows.removeAllViews();

                // Shown by default, then hidden again below unless this history has a number to
                // show.
                parserHistoryHolder.textViewPhoneNumberCaption.setVisibility(View.VISIBLE);
                parserHistoryHolder.textViewPhoneNumber.setVisibility(View.VISIBLE);

                if (parserHistory != null) {
                    Context context = AppContextHolder.context;
                    String msgDateTimeString = ((DateFormatter) DateFormatter.PROVIDER.getInstance(context)).formatDateTime(parserHistory.getDate());
                    parserHistoryHolder.textViewMsgDateTime.setText(msgDateTimeString);

                    // Types outside 1 to 4 set no caption, so the holder keeps the text from its
                    // previous binding.
                    switch (parserHistory.getType()) {
                        case 1:
                            parserHistoryHolder.textViewParserCaption.setText(this.context.getResources().getString(R.string.text_receive));
                            break;

                        case 2:
                            parserHistoryHolder.textViewParserCaption.setText(this.context.getResources().getString(R.string.text_send));
                            break;

                        case 3:
                            parserHistoryHolder.textViewParserCaption.setText(this.context.getResources().getString(R.string.text_read));
                            break;

                        case 4:
                            parserHistoryHolder.textViewParserCaption.setText(this.context.getResources().getString(R.string.text_receivetreated));
                            break;
                    }

                    // The divider shows only for a non-empty message. The text is set either way,
                    // so an empty message clears the old text.
                    if (!parserHistory.getMessage().isEmpty()) {
                        parserHistoryHolder.messageDivider.setVisibility(View.VISIBLE);
                    }

                    parserHistoryHolder.textViewMessage.setText(parserHistory.getMessage());

                    // Se phone number for recebido, exibe
                    String phoneNumber = null;

                    // Only type 1 histories show a number. For any other type, or a null number,
                    // the caption and number views are hidden and the text is set to null.
                    if (parserHistory.getType() == 1 && parserHistory.getPhoneNumber() != null) {
                        phoneNumber = parserHistory.getPhoneNumber();
                    } else {
                        parserHistoryHolder.textViewPhoneNumberCaption.setVisibility(View.GONE);
                        parserHistoryHolder.textViewPhoneNumber.setVisibility(View.GONE);
                    }

                    parserHistoryHolder.textViewPhoneNumber.setText(phoneNumber);

                    LayoutInflater inflater = LayoutInflater.from(this.context);

                    // Every parser in dataSource is walked, and each section adds one line per
                    // entity whose final value is non-empty. Values are matched by id from this
                    // history, so a parser whose entities have no entries here still adds lines
                    // for its non-empty default values.
                    for (Parser parser : (ArrayList<Parser>) this.dataSource) {
                        // Exibe os valores dos grupos
                        String value;
                        // The divider turns on whenever both lists exist and the history holds
                        // group values, even if no line ends up being added.
                        if (parser.getGroups() != null && parserHistory.getGroupHistories() != null && parserHistory.getGroupHistories().size() > 0) {
                            parserHistoryHolder.groupsDivider.setVisibility(View.VISIBLE);

                            ArrayList<Group> groups = new ArrayList<>();
                            groups.addAll(parser.getGroups());
                            // Sorted on a copy, so the order of the parser's own group list stays
                            // unchanged.
                            Collections.sort(groups, new GroupOrderNumberComparator());

                            for (Group group : groups) {
                                value = group.getDefaultValue();

                                // Obtem o valor para o grupo
                                if (parserHistory.getGroupHistories() != null) {
                                    // The default value stands unless a group history carries the
                                    // same group id; the first match wins.
                                    for (GroupHistory groupHistory : parserHistory.getGroupHistories()) {
                                        if (groupHistory.getIdGroup().equals(group.getId())) {
                                            value = groupHistory.getValue();
                                            break;
                                        }
                                    }
                                }

                                if (value != null && !value.isEmpty()) {
                                    // Type 3 values hold a long that is formatted with the group's
                                    // date-time format. Text that doesn't parse, such as "abc", is
                                    // formatted as 0.
                                    if (group.getType() == 3) {
                                        long dateTime = 0;

                                        try {dateTime = Long.parseLong(value);} catch (Exception parseLongEx) { dateTime = 0; }

                                        Context appContext = AppContextHolder.context;
                                        value = ((DateFormatter) DateFormatter.PROVIDER.getInstance(appContext)).format(dateTime, group.getDateTimeFormat());
                                    }

                                    // Checked again because the formatted text has replaced the
                                    // stored value.
                                    if (value != null && !value.isEmpty()) {
                                        View viewItem = inflater.inflate(R.layout.item_variablevalue_layout, parserHistoryHolder.groupsContainer, false);
                                        TextView textCaption = viewItem.findViewById(R.id.caption);
                                        TextView textValue = viewItem.findViewById(R.id.value);

                                        textCaption.setText(group.getCaption());
                                        textValue.setText(value);

                                        parserHistoryHolder.groupsContainer.addView(viewItem);
                                    }
                                }
                            }
                        }

                        // Exibe os valores das variaveis
                        if (parser.getVariables() != null && parserHistory.getVariableHistories() != null && parserHistory.getVariableHistories().size() > 0) {
                            // Same steps as the groups section, but it matches variable histories
                            // by variable id and adds the lines to variablesContainer.
                            parserHistoryHolder.variablesDivider.setVisibility(View.VISIBLE);

                            ArrayList<Variable> variables = new ArrayList<>();
                            variables.addAll(parser.getVariables());
                            Collections.sort(variables, new VariableOrderNumberComparator());

                            for (Variable variable : variables) {
                                value = variable.getDefaultValue();

                                // Obtem o valor para a variavel
                                if (parserHistory.getVariableHistories() != null) {
                                    for (VariableHistory variableHistory : parserHistory.getVariableHistories()) {
                                        if (variableHistory.getIdVariable().equals(variable.getId())) {
                                            value = variableHistory.getValue();
                                            break;
                                        }
                                    }
                                }

                                if (value != null && !value.isEmpty()) {
                                    // Type 3 variables get the same long parsing and formatting as
                                    // groups, using the variable's own date-time format.
                                    if (variable.getType() == 3) {
                                        long dateTime = 0;

                                        try {dateTime = Long.parseLong(value);} catch (Exception parseLongEx) { dateTime = 0; }

                                        Context appContext = AppContextHolder.context;
                                        value = ((DateFormatter) DateFormatter.PROVIDER.getInstance(appContext)).format(dateTime, variable.getDateTimeFormat());
                                    }

                                    if (value != null && !value.isEmpty()) {
                                        View viewItem = inflater.inflate(R.layout.item_variablevalue_layout, parserHistoryHolder.groupsContainer, false);
                                        TextView textCaption = viewItem.findViewById(R.id.caption);
                                        TextView textValue = viewItem.findViewById(R.id.value);

                                        textCaption.setText(variable.getCaption());
                                        textValue.setText(value);

                                        parserHistoryHolder.variablesContainer.addView(viewItem);
                                    }
                                }
                            }
                        }

                        // Exibe os valores das linhas
                        if (parser.getRows() != null && parserHistory.getRowHistories() != null && parserHistory.getRowHistories().size() > 0) {
                            // Rows differ from groups and variables: each row can have many
                            // entries, so every entry is listed under a caption line instead of a
                            // single value.
                            parserHistoryHolder.rowsDivider.setVisibility(View.VISIBLE);

                            ArrayList<Row> rows = new ArrayList<>();
                            rows.addAll(parser.getRows());
                            Collections.sort(rows, new RowComparator());

                            for (Row row : rows) {
                                // Collects every history entry with this row's id, not only the
                                // first one.
                                ArrayList<RowHistory> rowHistories = new ArrayList<>();

                                if (parserHistory.getRowHistories() != null) {
                                    for (RowHistory rowHistory : parserHistory.getRowHistories()) {
                                        if (rowHistory.getIdRow().equals(row.getId())) {
                                            rowHistories.add(rowHistory);
                                        }
                                    }
                                }

                                // The caption line is added only for rows with at least one entry,
                                // so a row with no entries leaves no header.
                                if (rowHistories.size() > 0) {
                                    View viewTitle = inflater.inflate(R.layout.item_rowvalue_layout, parserHistoryHolder.linearLayoutRows, false);
                                    TextView textCaptionLayout = viewTitle.findViewById(R.id.caption);
                                    textCaptionLayout.setText(row.getCaption());
                                    parserHistoryHolder.linearLayoutRows.addView(viewTitle);
                                }

                                // Entries are ordered by RowHistoryComparator. Each one shows its
                                // own formatted date as the caption and its stored value.
                                Collections.sort(rowHistories, new RowHistoryComparator());

                                for (RowHistory rowHistory : rowHistories) {
                                    View viewItem = inflater.inflate(R.layout.item_variablevalue_layout, parserHistoryHolder.groupsContainer, false);
                                    TextView textDateTime = viewItem.findViewById(R.id.caption);
                                    TextView textValue = viewItem.findViewById(R.id.value);

                                    Context appContext = AppContextHolder.context;
                                    String dateTimeText = ((DateFormatter) DateFormatter.PROVIDER.getInstance(appContext)).formatDateTime(rowHistory.getDate());
                                    textDateTime.setText(dateTimeText);
                                    textValue.setText(rowHistory.getValue());

                                    parserHistoryHolder.linearLayoutRows.addView(viewItem);
                                }
                            }
                        }
                    }
                }

                break;

            case 1:
                // Parser branch: it sets the caption, then shows either a flipper placeholder or
                // one line per RowResult, then sets the image.
                final ParserViewHolder parserVH = (ParserViewHolder) holder;
                Parser parser = (Parser) this.items.get(position);

                if (parser != null) {
                    parserVH.textViewParserCaption.setText(parser.getCaption());

                    // Cleared on each bind so a recycled holder doesn't keep the previous parser's
                    // results.
                    parserVH.linearLayoutResults.removeAllViews();

                    // Hidden values take precedence over results: the flipper shows child 1
                    // whether or not the parser is prepared. An unprepared parser shows child 0
                    // instead of results.
                    if (AppSettings.getInstance().isHideValues()) {
                        parserVH.viewFlipper.setDisplayedChild(1);
                        parserVH.viewFlipper.setVisibility(View.VISIBLE);
                    } else if (parser.isPrepared()) {
                        parserVH.viewFlipper.setVisibility(View.GONE);

                        LayoutInflater inflater = LayoutInflater.from(this.context);

                        // Results are added in list order, one TextView each. An empty list leaves
                        // the area blank with the flipper hidden.
                        for (int x = 0; x < parser.getRowResults().size(); x++) {
                            String resultValue = ((RowResult) parser.getRowResults().get(x)).getValue();

                            TextView txtviewResult = (TextView) inflater.inflate(R.layout.parser_result_layout, parserVH.linearLayoutResults, false);
                            txtviewResult.setText(resultValue);

                            parserVH.linearLayoutResults.addView(txtviewResult);
                        }
                    } else {
                        parserVH.viewFlipper.setDisplayedChild(0);
                        parserVH.viewFlipper.setVisibility(View.VISIBLE);
                    }

                    // The default image is set first, so a parser with no image, or one whose file
                    // fails to load, doesn't keep a recycled holder's picture.
                    if (AppSettings.getInstance().isHideImages()) {
                        parserVH.imageView.setVisibility(View.GONE);
                    } else {
                        parserVH.imageView.setVisibility(View.VISIBLE);
                        parserVH.imageView.setImageResource(R.drawable.default_image);
                    }

                    // The stored image reference is checked with FileChecker before a Uri is
                    // built, and a missing file keeps the default image. This runs whether or not
                    // images are hidden.
                    if (parser.getImage() != null && !parser.getImage().isEmpty()) {
                        // Se o arquivo existe, exibe
                        Context context = AppContextHolder.context;
                        if (((FileChecker) FileChecker.PROVIDER.getInstance(context)).exists(parser.getImage())) {
                            try {
                                Uri imageUri = BackupFiles.getImageUri((FileManager) this.dataSource, parser.getImage());

                                if (imageUri != null) {
                                    // Clearing first forces a reload: ImageView ignores a call
                                    // with the Uri it already shows, so a changed file behind the
                                    // same Uri would otherwise keep showing the old picture.
                                    parserVH.imageView.setImageURI(null);
                                    parserVH.imageView.setImageURI(imageUri);
                                }

                            } catch (Exception ex) {
                                // A failure here is only logged, and the default image set above
                                // stays.
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                break;

            default:
                final WidgetViewHolder widgetVH = (WidgetViewHolder) holder;
                Widget widget = (Widget) this.items.get(position);
                Widget widget2 = widget;
                // Cleared so the previous widget's applied view isn't kept when the holder is
                // reused.
                widgetVH.frameLayout.removeAllViews();

                // A widget with RemoteViews shows flipper child 1, and its view is built by apply
                // with the application context and added to frameLayout. Without RemoteViews,
                // child 0 is shown.
                if (widget2.getView() != null) {
                    widgetVH.viewFlipper.setDisplayedChild(1);

                    RemoteViews remoteVw = widget2.getView();
                    RemoteViews rv = remoteVw;
                    View widgetView = rv.apply(this.context.getApplicationContext(), widgetVH.frameLayout);
                    widgetVH.frameLayout.addView(widgetView);
                } else {
                    widgetVH.viewFlipper.setDisplayedChild(0);
                    widgetVH.viewFlipper.setVisibility(View.VISIBLE);
                }

                // Kind 1 makes the listener cast this adapter to MainListAdapter and the item to
                // Widget when tapped. The position passed is the one bound now. In this adapter,
                // only widget rows get a click listener.
                ItemClickListener onClick1 = new ItemClickListener(this, position, widget, holder, 1);
                ItemClickListener click = onClick1;

                widgetVH.clickableView.setOnClickListener(click);

                break;
        }
    }
}
