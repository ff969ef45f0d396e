/*
 * Receives an outcome as a date together with a message.
 */
package app.widget;

import java.util.Date;

public interface ResultCallback {
    void onResult(Date date, String message);
}
