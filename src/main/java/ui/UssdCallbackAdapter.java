package ui;

/**
 * Period change listener of a StatisticPeriodPickerView (the name is the one the view imports):
 * told the new period after a previous/next click.
 */
public interface UssdCallbackAdapter {
    void onPeriodChanged(int period);
}
