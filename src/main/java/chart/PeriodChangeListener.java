package chart;

import ui.UssdCallbackAdapter;

/**
 * Period change listener of the chart screen's period picker: kind 2 shows the chosen period.
 */
public final class PeriodChangeListener implements UssdCallbackAdapter {
    public final StatisticChartFragment fragment;
    public final int kind;

    public PeriodChangeListener(StatisticChartFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onPeriodChanged(int period) {
        fragment.showPage(period);
    }
}
