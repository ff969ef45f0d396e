package app.charts;

/**
 * Told once when EntityViewModel has finished loading its history and variable lists. The one
 * implementation is DialogCallback, which EntitySorter calls back directly.
 */
public interface EntityListener {
}
