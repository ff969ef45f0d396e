/*
 * Plain holder of six boolean flags and a title string, with no logic; the fields default to false
 * and null.
 */
package app.charts;

public final class ParserFlags {
    public boolean isEnabled;
    public boolean isVisible;
    public boolean isNew;
    public boolean isLocked;
    public boolean isDirty;
    public boolean isSelected;
    public String title;
}
