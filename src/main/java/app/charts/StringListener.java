/*
 * Listener interface with one onResult method that receives a string.
 */
package app.charts;

public interface StringListener {
    void onResult(String str);
}
