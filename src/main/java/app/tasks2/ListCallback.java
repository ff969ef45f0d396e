/*
 * Callback contract with one step that resets and one that receives a list of items.
 */
package app.tasks2;

import java.util.ArrayList;

public interface ListCallback {
    void reset();

    void setItems(ArrayList items);
}
