/*
 * Declares lookup of an item's index and of whether it is present.
 */
package app.font;

public interface ItemLookup {

    int getIndex(Object item);

    boolean isPresent(Object item);
}
