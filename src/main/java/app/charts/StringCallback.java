/*
 * Callback with a single onResult method that takes one string.
 */
package app.charts;

public interface StringCallback {
    void onResult(String str);
}
