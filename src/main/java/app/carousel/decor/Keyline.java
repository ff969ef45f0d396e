/*
 * Abstract base storing one integer position, fixed at construction.
 */
package app.carousel.decor;

public abstract class Keyline {
    public final int position;

    public Keyline(int position) {
        this.position = position;
    }
}
