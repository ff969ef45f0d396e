/*
 * Listener for list position changes: an item removed at one position, or moved from one position
 * to another.
 */
package app.charts;

public interface IndexChangeListener {

    void onItemRemoved(int position);

    void onItemMoved(int fromPosition, int toPosition);
}
