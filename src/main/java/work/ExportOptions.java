package work;

/**
 * Choices of the export tab: the backup caption and which sections go into the backup file.
 */
public final class ExportOptions {
    public String name;
    public boolean parsers;
    /** Parser histories; the export tab only allows it together with parsers. */
    public boolean history;
    /** Profiles and tasks, which are always exported together. */
    public boolean profiles;
    public boolean widgets;
    public boolean statistics;
    public boolean settings;
}
