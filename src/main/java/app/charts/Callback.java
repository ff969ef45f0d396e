/*
 * Callback interface with one no-argument method, onDone, for notifying a caller.
 */
package app.charts;

public interface Callback {
    void onDone();
}
