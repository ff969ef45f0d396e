/*
 * Pairs a MainActivity with an int position. MenuItemClickHandler kind 0 reads its activity to
 * launch tasks and show dialogs.
 */
package app.parser.actions;

import com.eldebex.smsparser.parser.activity.MainActivity;

public final class MenuTarget {
    public final int position;
    public final MainActivity activity;

    public MenuTarget(final MainActivity activity,
               final int position
    ){
        this.position = position;
        this.activity = activity;
    }

}
