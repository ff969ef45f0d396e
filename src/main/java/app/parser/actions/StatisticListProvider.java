package app.parser.actions;

import com.eldebex.smsparser.parser.activity.StatisticActivity;

import java.util.ArrayList;

public final class StatisticListProvider {

    // Selects which of the provider variants this instance acts as
    public final int mode;
    public final StatisticActivity activity;

    public StatisticListProvider(StatisticActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Type 1 returns a copy of the parsers. Types 2 and 3 return the activity's own lists. Any
     * other type returns an empty list.
     */
    public final ArrayList getItems(int type) {
        StatisticActivity host = activity;
        return switch (type) {
            case 1 -> {
                ArrayList statistics = new ArrayList<>();
                statistics.addAll(host.viewModel.parsers);
                yield statistics;
            }
            case 2 -> host.getStatisticGroups();
            case 3 -> host.getStatisticVariables();
            default -> new ArrayList();
        };
    }
}
